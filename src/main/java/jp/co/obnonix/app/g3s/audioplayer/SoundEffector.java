/*
 * Exposes native sound-effect calls through one instance created when the class loads. The
 * constructor is private, so callers reach it only through getInstance. Every native method except
 * GetMasterVolume returns a boolean.
 */
package jp.co.obnonix.app.g3s.audioplayer;

public class SoundEffector {

   /**
    * Created eagerly, so getInstance never returns null.
    */
   private static SoundEffector instance = new SoundEffector();

    public native float GetMasterVolume();

    public native boolean Initialize(int arg0);

    public native boolean LoadEffects(String filePath, String fileTypeName);

    public native boolean SetMasterVolume(float volume);

    public native boolean StartEffect(int arg0);

    public native boolean StopEffects();

    public native boolean UnloadEffects();

    private SoundEffector() {
    }

    public static SoundEffector getInstance() {
        return instance;
    }
}
