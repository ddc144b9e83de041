/*
 * Creates and destroys the GL rendering context. The attribute list requests client version 2, and
 * EAGLView.checkEglError reports any EGL error both before and after creation.
 */
package jp.co.obnonix.app.g3s;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglContextFactory implements ContextFactory
{
  private static int EGL_CONTEXT_CLIENT_VERSION = 12440;

  EglContextFactory()
  {
  }

  @Override
  public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
  {
    int[] attribList = { EGL_CONTEXT_CLIENT_VERSION, 2, 12344 };

    Log.w("EAGLView", "creating OpenGL ES 2.0 context");
    EAGLView.checkEglError("Before eglCreateContext", egl);
    // Passing EGL_NO_CONTEXT means the new context shares its objects with no other context.
    EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);

    EAGLView.checkEglError("After eglCreateContext", egl);
    return context;
  }

  @Override
  public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
  {
    egl.eglDestroyContext(display, context);
  }
}
