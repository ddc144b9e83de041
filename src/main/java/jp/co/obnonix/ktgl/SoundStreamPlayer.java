/*
 * Carries no fields, and its empty dummy() returns without doing anything.
 */
package jp.co.obnonix.ktgl;

/**
 * Sound class whose static methods only the native core calls; Jni refers to dummy() so that
 * the class is kept in the build.
 */
public class SoundStreamPlayer {
	public static void dummy() { }
}
