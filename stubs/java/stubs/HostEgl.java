package stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's EGL and OpenGL ES renderer: one display with two configs
 * (RGBA 8888 with depth 24 and stencil 8, RGB 565 with depth 16), contexts whose GL draws nothing
 * and names itself in glGetString, and window surfaces that take every swap. It keeps which
 * surface and context are current.
 */
public final class HostEgl implements EGL10 {
    public static final HostEgl INSTANCE = new HostEgl();
    public static final String RENDERER = "Host renderer stand-in";

    private static final class Display extends EGLDisplay {
        boolean initialized;
    }

    private static final class Config extends EGLConfig {
        final int red, green, blue, alpha, depth, stencil;

        Config(int red, int green, int blue, int alpha, int depth, int stencil) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.depth = depth;
            this.stencil = stencil;
        }
    }

    private static final class Context extends EGLContext {
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("glGetString")) {
                            int name = (Integer) args[0];
                            return name == GL10.GL_RENDERER ? RENDERER : name == GL10.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
                        }
                        Class<?> type = method.getReturnType();
                        // Every GL call other than glGetString does nothing and returns false, 0
                        // or null. So glGetError always reads 0, and array-filling calls such as
                        // glGetIntegerv leave their arrays untouched.
                        return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                    }
                });

        public GL getGL() {
            return gl;
        }
    }

    private static final class Surface extends EGLSurface {
    }

    private final Display display = new Display();
    private final Config[] configs = {
        new Config(8, 8, 8, 8, 24, 8), new Config(5, 6, 5, 0, 16, 0)
    };
    private EGLContext current = EGL_NO_CONTEXT;
    private EGLSurface currentSurface = EGL_NO_SURFACE;

    private HostEgl() {
    }

    public synchronized boolean eglChooseConfig(EGLDisplay dpy, int[] spec, EGLConfig[] out, int size, int[] num) {
        // Unlike EGL, the attribute list is ignored: every call reports both configs in the same
        // order, whatever was asked, and num[0] is 2 even when out is null or size is smaller.
        num[0] = configs.length;
        for (int i = 0; out != null && i < Math.min(size, configs.length); i++) out[i] = configs[i];
        return true;
    }

    public synchronized boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] out, int size, int[] num) {
        return eglChooseConfig(dpy, null, out, size, num);
    }

    public synchronized boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig config, int attribute, int[] value) {
        Config c = (Config) config;
        switch (attribute) {
        case EGL_RED_SIZE: value[0] = c.red; return true;
        case EGL_GREEN_SIZE: value[0] = c.green; return true;
        case EGL_BLUE_SIZE: value[0] = c.blue; return true;
        case EGL_ALPHA_SIZE: value[0] = c.alpha; return true;
        case EGL_DEPTH_SIZE: value[0] = c.depth; return true;
        case EGL_STENCIL_SIZE: value[0] = c.stencil; return true;
        case EGL_RENDERABLE_TYPE: value[0] = 4; return true;
        default: return false;
        }
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public synchronized boolean eglInitialize(EGLDisplay dpy, int[] version) {
        display.initialized = true;
        if (version != null && version.length >= 2) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public synchronized boolean eglTerminate(EGLDisplay dpy) {
        display.initialized = false;
        return true;
    }

    public synchronized EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext share, int[] attribs) {
        return display.initialized && config instanceof Config ? new Context() : EGL_NO_CONTEXT;
    }

    public synchronized boolean eglDestroyContext(EGLDisplay dpy, EGLContext context) {
        if (current == context) current = EGL_NO_CONTEXT;
        return context instanceof Context;
    }

    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object nativeWindow, int[] attribs) {
        return display.initialized && nativeWindow != null ? new Surface() : EGL_NO_SURFACE;
    }

    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attribs) {
        return new Surface();
    }

    public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig config, Object pixmap, int[] attribs) {
        return new Surface();
    }

    public synchronized boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) {
        if (currentSurface == surface) currentSurface = EGL_NO_SURFACE;
        return surface instanceof Surface;
    }

    public synchronized boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext context) {
        current = context;
        currentSurface = draw;
        return true;
    }

    public synchronized boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        return surface instanceof Surface && surface == currentSurface;
    }

    public synchronized EGLContext eglGetCurrentContext() {
        return current;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return display;
    }

    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
        return currentSurface;
    }

    public int eglGetError() {
        // This always returns EGL_SUCCESS, even after a call that returned false or
        // EGL_NO_CONTEXT, where EGL would report the error.
        return EGL_SUCCESS;
    }

    public boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay dpy, int name) {
        return name == EGL_VENDOR ? RENDERER : "1.4";
    }

    public boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value) {
        // This reports nothing, not even a window surface's width and height, which EGL gives.
        return false;
    }

    public boolean eglCopyBuffers(EGLDisplay dpy, EGLSurface surface, Object pixmap) {
        return false;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
