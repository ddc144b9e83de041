/*
 * Declares a native static call that returns a String for a Jni and a kind.
 */
package jp.co.obnonix.app.gl2;

import jp.co.obnonix.ktgl.Jni;

/**
 * KTGLライブラリの補助ネイティブメソッドを提供する.
 *
 */
public class KTGLSupport {
	public static native String getPath( Jni gl2, int jobDataKind );
}
