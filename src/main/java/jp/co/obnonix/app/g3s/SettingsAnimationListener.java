/*
 * Reacts to the end of the settings view's two list animations.
 */
package jp.co.obnonix.app.g3s;

import android.view.animation.Animation;

final class SettingsAnimationListener implements Animation.AnimationListener {
    final SettingsView settingsView;

    SettingsAnimationListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The end of listAnimation unlocks the screen. The end of pendingListAnimation notifies
        // the callback, but only if one is set.
        if (animation == this.settingsView.listAnimation) {
            this.settingsView.setScreenLocked(false);
        } else if (animation == this.settingsView.pendingListAnimation && this.settingsView.callback != null) {
            this.settingsView.callback.onAnimationDone();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
