/*
 * Closes the settings view on a touch release, but not while it is locked.
 */
package jp.co.obnonix.app.g3s;

import android.view.MotionEvent;
import android.view.View;

final class SettingsTouchListener implements View.OnTouchListener {
    final SettingsView settingsView;

    SettingsTouchListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Action 1 is ACTION_UP. The lock is cleared when listAnimation ends, so taps during that
        // animation are ignored.
        if (e.getAction() == 1 && !this.settingsView.screenLocked) {
            SettingsView.closeSettings(this.settingsView);
        }
        return true;
    }
}
