/*
 * Chains the logo and splash animations on the background view, with the end of each step starting
 * the next. The order is logo fade-in, hold, logo fade-out, splash fade-in, hold, splash fade-out.
 * After the last step the listener is sent "doTitle", and the logo view is hidden and its
 * animations and views are released. Starting any fade sets an opaque black background.
 */
package jp.co.obnonix.app.g3s;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

final class LogoAnimationListener implements Animation.AnimationListener {
    final LogoView view;

    LogoAnimationListener(LogoView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Swaps the logo group for the brand view (0 is View.VISIBLE) before the splash fade-in is
        // started further down.
        if (animation == view.fadeOutLogo) {
            view.logoGroupView.setVisibility(View.INVISIBLE);
            view.logoBrandView.setVisibility(0);
        }
        if (animation == view.fadeInLogo) {
            view.backgroundView.startAnimation(view.holdLogo);
        }
        if (animation == view.holdLogo) {
            view.backgroundView.startAnimation(view.fadeOutLogo);
        }
        if (animation == view.fadeOutLogo) {
            view.backgroundView.startAnimation(view.fadeInSplash);
        }
        if (animation == view.fadeInSplash) {
            view.backgroundView.startAnimation(view.holdSplash);
        }
        if (animation == view.holdSplash) {
            view.backgroundView.startAnimation(view.fadeOutSplash);
        }
        if (animation == view.fadeOutSplash) {
            // With no listener, the view is still hidden and released.
            if (view.listener != null) {
                view.listener.handleEvent("doTitle");
            }
            view.hideLogo();
            view.releaseAnimations();
            view.releaseViews();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    /**
     * The two hold animations leave the background color as it is.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
        if (animation == view.fadeInLogo) {
            view.backgroundView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        }
        if (animation == view.fadeOutLogo) {
            view.backgroundView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        }
        if (animation == view.fadeInSplash) {
            view.backgroundView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        }
        if (animation == view.fadeOutSplash) {
            view.backgroundView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        }
    }
}
