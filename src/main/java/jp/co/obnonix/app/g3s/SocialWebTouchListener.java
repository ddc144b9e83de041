/*
 * Handles raw touches on the social web view's buttons: a release on the reload button asks the
 * listener to reload.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;
import android.view.View;

final class SocialWebTouchListener implements View.OnTouchListener {
    final SocialWebView socialWebView;

    SocialWebTouchListener(SocialWebView socialWebView) {
        this.socialWebView = socialWebView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Action 1 is ACTION_UP. The event is sent only when a listener is set.
        if (v == this.socialWebView.reloadButton && e.getAction() == 1 && this.socialWebView.listener != null) {
            this.socialWebView.listener.handleEvent("doReload");
        }
        // Touches on the points button are fed to the gesture detector. Its return value changes
        // nothing here.
        if (v == this.socialWebView.pointsButton && this.socialWebView.gestureDetector.onTouchEvent(e)) {
        }
        // Returning true consumes every touch on these views.
        return true;
    }
}
