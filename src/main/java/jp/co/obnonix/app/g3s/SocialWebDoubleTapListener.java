/*
 * Double-tap hooks for the social web view. Each of the three returns false, reporting the event
 * as not handled.
 */
package jp.co.obnonix.app.g3s;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SocialWebDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final SocialWebView socialWebView;

    SocialWebDoubleTapListener(SocialWebView socialWebView) {
        this.socialWebView = socialWebView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
