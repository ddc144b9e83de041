/*
 * Closes the popup web view on a touch release over its close button.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    final PopupWebView webView;

    PopupTouchListener(PopupWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Action 1 is ACTION_UP. Returning true consumes every touch on the view.
        if (v == this.webView.closeButton && e.getAction() == 1) {
            this.webView.close();
        }
        return true;
    }
}
