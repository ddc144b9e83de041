/*
 * Creates EGL contexts that share with no other context, and destroys them, logging and throwing
 * when eglDestroyContext fails.
 */
package jp.co.obnonix.app.g3s;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * EGLコンテキストを生成・破棄するファクトリ。
 *
 */
final class DefaultContextFactory implements ContextFactory {

	final G3SGLSurfaceView surfaceView;

	DefaultContextFactory(G3SGLSurfaceView surfaceview) {
		this.surfaceView = surfaceview;
		this.contextClientVersion = 12440; // EGL_CONTEXT_CLIENT_VERSION
	}

	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display,EGLConfig config) {
		// Key/value pairs closed by EGL_NONE; with client version 2 this is the context-version
		// key, 2, EGL_NONE.
		int[] attrib_list = { this.contextClientVersion, surfaceView.eglContextClientVersion, EGL10.EGL_NONE };
		// A client version of 0 passes null, so EGL applies its default attributes.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, (surfaceView.eglContextClientVersion != 0) ? attrib_list : null);
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) {
		if (!egl.eglDestroyContext(display, context)) {
			Log.e("DefaultContextFactory", "display:" + display
					+ " context: " + context);

			throw new RuntimeException("eglDestroyContext failed: ");
		}
	}

	/**
	 * Holds the attribute key set in the constructor, not a version number.
	 */
	private int contextClientVersion;

}
