/*
 * Creates a window surface for the given native window with no attribute list. It destroys the
 * surface without checking the boolean result, so a failed destroy raises nothing.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class DefaultWindowSurfaceFactory implements WindowSurfaceFactory {

	DefaultWindowSurfaceFactory() {
	}

	@Override
	public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
	}

	@Override
	public final void destroySurface(EGL10 egl, EGLDisplay display,EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}

}
