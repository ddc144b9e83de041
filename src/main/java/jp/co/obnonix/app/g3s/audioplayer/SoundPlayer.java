/*
 * Exposes native playback calls through one instance created when the class loads. The constructor
 * is private, so callers reach it only through getInstance. The set adds Pause, Restart and
 * GetEffectState to the effect, volume and initialization calls. GetEffectState returns an int and
 * GetMasterVolume returns a float.
 */
package jp.co.obnonix.app.g3s.audioplayer;

public class SoundPlayer {

    private static final SoundPlayer instance = new SoundPlayer();

    public native int GetEffectState(int arg0);

    public native float GetMasterVolume();

    public native boolean Initialize(int arg0);

    public native boolean LoadEffect(String arg0, int arg1);

    public native boolean Pause();

    public native boolean Restart();
    
    public native boolean SetMasterVolume(float volume);

    public native boolean StartEffect(int arg0);

    public native boolean StopEffects();

    public native boolean UnloadEffects();

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }
}
