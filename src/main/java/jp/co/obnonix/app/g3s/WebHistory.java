/*
 * Keeps a bounded list of visited URLs for SocialWebViewController, newest last, with at most 50
 * entries. push appends a URL and evicts the oldest when the list is full. removeCurrent drops the
 * newest entry and current reads it.
 */
package jp.co.obnonix.app.g3s;

import java.util.ArrayList;
import java.util.List;

public final class WebHistory {
    final SocialWebViewController controller;
    private List entries;
    /**
     * Holds one past the index of the current entry. With only these methods, it always equals
     * entries.size().
     */
    private int currentIndex;
    private int maxSize;

    public WebHistory(SocialWebViewController controller) {
        this.controller = controller;
        this.entries = new ArrayList();
        this.currentIndex = 0;
        this.maxSize = 50;
    }

    /**
     * Needs at least one entry. On an empty history, remove(-1) throws IndexOutOfBoundsException.
     */
    public final void removeCurrent() {
        this.entries.remove(this.currentIndex - 1);
        this.currentIndex--;
    }

    public final void push(String url) {
        // Drop the oldest entry once the history is full
        if (this.maxSize <= this.currentIndex) {
            this.entries.remove(0);
            this.currentIndex--;
        }
        this.entries.add(url);
        this.currentIndex++;
    }

    public final String current() {
        // Returns null when the history is empty.
        if (this.entries.size() <= 0 || this.currentIndex <= 0) {
            return null;
        }
        return (String) this.entries.get(this.currentIndex - 1);
    }

    public final int size() {
        return this.entries.size();
    }
}
