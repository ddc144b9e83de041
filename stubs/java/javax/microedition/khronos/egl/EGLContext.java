/*
 * Every getEGL call gives the same HostEgl instance; getGL is left to subclasses.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the platform's EGL entry point on the host, which has no GPU driver: getEGL()
 * answers with the host renderer stand-in (stubs.HostEgl) instead of the native EGL.
 */
public abstract class EGLContext {
    public static EGL getEGL() {
        return stubs.HostEgl.INSTANCE;
    }

    public abstract GL getGL();
}
