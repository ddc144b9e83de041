/*
 * Maps the sound-effect seek bar onto the effector's master volume. The volume updates on every
 * change, and the volume is saved and a sample effect played once the drag ends.
 */
package jp.co.obnonix.app.g3s;

import android.widget.SeekBar;

import jp.co.obnonix.app.g3s.audioplayer.SoundDevice;
import jp.co.obnonix.app.g3s.audioplayer.SoundEffector;

final class SettingsEffectSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsListView listView;

    SettingsEffectSeekListener(SettingsListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 100 and clamped to the range 0–1. For example, 75 gives 0.75 and
        // 150 gives 1.0.
        float vol = progress / 100.0f;
        vol = Math.min(vol, 1.0f);
        vol = Math.max(0.0f, vol);
        SoundEffector.getInstance().SetMasterVolume(vol);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Play a sample effect at the new volume
        SoundEffector.getInstance().StartEffect(0);
        // The volume is saved only when the touch ends, not on every progress step.
        SoundDevice.Pronounce();
        SettingsListView.saveSeVolume();
    }
}
