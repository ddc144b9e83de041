/*
 * Receives named events from views, with an optional parameter object.
 */
package jp.co.obnonix.app.g3s;

/**
 * Viewsのイベントリスナ。
 *
 */
interface ViewEventListener {
    public void handleEvent(String name);
    public void handleEvent(String name, Object param);
}
