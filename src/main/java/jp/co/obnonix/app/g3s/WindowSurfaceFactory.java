/*
 * Strategy for creating and destroying the EGL window surface for a native window object;
 * DefaultWindowSurfaceFactory passes no attributes.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public interface WindowSurfaceFactory {
	 EGLSurface createWindowSurface(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig, Object obj);
	 void destroySurface(EGL10 egl10, EGLDisplay egldisplay, EGLSurface eglsurface);
}
