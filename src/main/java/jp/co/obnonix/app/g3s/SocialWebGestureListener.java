/*
 * Gesture hooks for the social web view that act on nothing. Each boolean callback returns false.
 * Because onDown returns false, a GestureDetector built on this listener returns false from
 * onTouchEvent for a press, and the other gestures are reported as not handled.
 */
package jp.co.obnonix.app.g3s;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SocialWebGestureListener implements GestureDetector.OnGestureListener {
    final SocialWebView socialWebView;

    SocialWebGestureListener(SocialWebView socialWebView) {
        this.socialWebView = socialWebView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
