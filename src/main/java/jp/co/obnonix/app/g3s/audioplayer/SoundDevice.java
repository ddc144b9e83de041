/*
 * Declares a single static native method, Pronounce, whose body lies outside Java.
 */
package jp.co.obnonix.app.g3s.audioplayer;

public class SoundDevice {

    public static native void Pronounce();
}
