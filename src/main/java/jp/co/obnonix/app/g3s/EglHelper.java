/*
 * Owns the EGL objects of one GL thread and the order they must be used in: start opens the
 * display and context, createSurface binds a window surface for drawing, swap presents each frame,
 * and finish releases the context and display. The config chooser, context factory, window surface
 * factory and optional GL wrapper are read from the owning G3SGLSurfaceView.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

import android.view.SurfaceHolder;

/**
 * EGL for a GLThread: display, config and context from the view's installed chooser and
 * factories, and the window surface that frames are swapped to.
 */
final class EglHelper {
    EGL10 egl;
    EGLDisplay eglDisplay;
    EGLConfig eglConfig;
    EGLContext eglContext;
    EGLSurface eglSurface;
    final G3SGLSurfaceView surfaceView;

    EglHelper(G3SGLSurfaceView view) {
        this.surfaceView = view;
    }

    /**
     * Opens the display and makes the context. Throws when either fails.
     */
    final void start() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize requires the version array, but its values are not read afterwards.
        if (eglDisplay == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(eglDisplay, new int[2])) {
            throw new RuntimeException("eglInitialize failed");
        }
        eglConfig = surfaceView.eglConfigChooser.chooseConfig(egl, eglDisplay);
        if (eglConfig == null) {
            throw new RuntimeException("no EGL config matches");
        }
        eglContext = surfaceView.eglContextFactory.createContext(egl, eglDisplay, eglConfig);
        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
            // Reset so finish does not pass a failed context to destroyContext.
            eglContext = null;
            throw new RuntimeException("createContext failed");
        }
        // No surface exists yet; createSurface must follow before drawing.
        eglSurface = null;
    }

    /**
     * Makes a window surface for the holder current and returns its GL, or null when no surface
     * can be made.
     */
    final GL createSurface(SurfaceHolder holder) {
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
            // The old surface is unbound from the context before it is destroyed, so the context
            // is never left current on a destroyed surface.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceView.eglWindowSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
        }
        eglSurface = surfaceView.eglWindowSurfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            // Returns null here, unlike the other failures in this class, which throw.
            return null;
        }
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        GL gl = eglContext.getGL();
        if (surfaceView.glWrapper != null) {
            // When the view has a GL wrapper, its GL replaces the context's GL.
            gl = surfaceView.glWrapper.getGL();
        }
        return gl;
    }

    /**
     * Shows the frame. false when the context was lost and has to be made again.
     */
    final boolean swap() {
        if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
            // Only a lost context returns false; any other swap failure is treated as a shown
            // frame and returns true.
            return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
        }
        return true;
    }

    final void finish() {
        if (eglContext != null) {
            surfaceView.eglContextFactory.destroyContext(egl, eglDisplay, eglContext);
            eglContext = null;
        }
        // Both fields are cleared, so a second finish does nothing.
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }
}
