/*
 * Turns button clicks in the social web view into named events for its listener.
 */
package jp.co.obnonix.app.g3s;

import android.view.View;

final class SocialWebClickListener implements View.OnClickListener {
    final SocialWebView socialWebView;

    SocialWebClickListener(SocialWebView socialWebView) {
        this.socialWebView = socialWebView;
    }

    @Override
    public final void onClick(View v) {
        // The two checks are independent. Each sends its event only when the clicked view matches
        // and a listener is set.
        if (v == this.socialWebView.ralnevanButton && this.socialWebView.listener != null) {
            this.socialWebView.listener.handleEvent("openPortal");
        }
        if (v == this.socialWebView.balanceButton && this.socialWebView.listener != null) {
            this.socialWebView.listener.handleEvent("openBank");
        }
    }
}
