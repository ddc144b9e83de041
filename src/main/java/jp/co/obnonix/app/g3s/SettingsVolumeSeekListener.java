/*
 * Maps the BGM seek bar onto the sound player's master volume. The BGM volume is saved when the
 * drag ends.
 */
package jp.co.obnonix.app.g3s;

import android.widget.SeekBar;

import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;

final class SettingsVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsListView listView;

    SettingsVolumeSeekListener(SettingsListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the same mapping as the effect slider: progress / 100, clamped to 0–1, so 40 gives
        // 0.4.
        float vol = progress / 100.0f;
        vol = Math.min(vol, 1.0f);
        vol = Math.max(0.0f, vol);
        SoundPlayer.getInstance().SetMasterVolume(vol);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saved once per drag; unlike the effect slider, no sample is played.
        SettingsListView.saveBgmVolume();
    }
}
