/*
 * Pairs a PopupWebView with a Context; it has no behaviour beyond holding them.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;

final class PopupWebViewHolder {
    final PopupWebView webView;
    private final Context context;

    PopupWebViewHolder(PopupWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }
}
