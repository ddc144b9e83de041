/*
 * Pairs a SocialWebViewController with a Context; it has no behaviour beyond holding them.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;

final class SocialWebViewHolder {
    final SocialWebViewController controller;
    private final Context context;

    SocialWebViewHolder(SocialWebViewController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }
}
