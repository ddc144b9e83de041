/*
 * Strategy for creating and destroying an EGL context; DefaultContextFactory requests the surface
 * view's client version and throws when destruction fails.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ContextFactory {
	 EGLContext createContext(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig);
	 void destroyContext(EGL10 egl10, EGLDisplay egldisplay, EGLContext eglcontext);
}
