package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * An implementation of SurfaceView that hands OpenGL rendering to a
 * dedicated render thread.
 */
public class G3SGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * One instance shared by every G3SGLSurfaceView in the process.
     */
    static final GLThreadManager defaultConfig = new GLThreadManager();

    public G3SGLSurfaceView(Context context) {
        super(context);
        setupHolder();
    }

    public G3SGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHolder();
    }

    private void setupHolder() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // The surface pixel format is requested before any EGL config is chosen.
        holder.setFormat(PixelFormat.RGB_565);
    }

    /**
     * A non-null renderThread means setRenderer has already run. Every EGL setting that guards
     * with this must therefore come before setRenderer.
     */
    private void checkRendererNotSet() {
        if (renderThread != null) {
            throw new IllegalStateException(
                    "setRenderer has already been called for this instance.");
        }
    }

    /**
     * Installs a config chooser which will be used to
     * choose an EGLConfig. This method must
     * be called before setRenderer.
     * @param redSize
     * @param greenSize
     * @param blueSize
     * @param alphaSize
     * @param depthSize
     * @param stencilSize
     */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize,
            int alphaSize, int depthSize, int stencilSize) {
        setEGLConfigChooser(new ComponentSizeChooser(this, 
            redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize));
    }

    /**
     * Installs a config chooser which will be used to
     * choose an EGLConfig. This method must
     * be called before setRenderer.
     * @param needDepth
     */
    public void setEGLConfigChooser(boolean needDepth) {
        setEGLConfigChooser(new DepthConfigChooser(this, needDepth));
    }

    /**
     * Install a config chooser which will be used to choose an EGLConfig.
     * Must be called before setRenderer.
     *
     * @param configChooser
     */
    public void setEGLConfigChooser(ConfigChooser configChooser) {
        // The chooser is only read when the render thread is created, so changing it later would
        // have no effect. This guard refuses that.
        checkRendererNotSet();
        eglConfigChooser = configChooser;
    }

    /**
     * Specifies the version of the OpenGL ES Context to use.
     *
     * Must be called before {@link #setRenderer(Renderer)}.
     *
     * @param version: The EGLContext client version to choose.
     */
    public void setEGLContextClientVersion(int version) {
        checkRendererNotSet();
        // Left at 0 unless set here.
        eglContextClientVersion = version;
    }

    /**
     * Install an EGL rendering context factory object. This method
     * must be called before setRenderer.
     *
     * @param factory
     */
    public void setEGLContextFactory(ContextFactory factory) {
        checkRendererNotSet();
        eglContextFactory = factory;
    }

    /**
     * Install an EGL rendering surface factory object. This method
     * must be called before setRenderer.
     *
     * @param factory
     */
    public void setEGLWindowSurfaceFactory(WindowSurfaceFactory factory) {
        checkRendererNotSet();
        eglWindowSurfaceFactory = factory;
    }

    /**
     * Install a GL provider.
     *
     * Defaults to null.
     *
     * @param glWrapper - the wrapper to install
     */
    public void setGLWrapper(GLProvider glWrapper) {
        // Not guarded, so this may also be called after setRenderer.
        this.glWrapper = glWrapper;
    }

    /**
     * Set the debug flags to configure the renderer. Defaults to 0.
     *
     * @param debugFlags the new debug flags
     */
    public void setDebugFlags(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    /**
     * Set the rendering mode of the render thread.
     *
     * @param renderMode the rendering mode
     */
    public void setRenderMode(int renderMode) {
        // Requires setRenderer first; renderThread is null until then.
        renderThread.setRenderMode(renderMode);
    }

    /**
     * Set the renderer associated with this view. Also starts the thread that
     * will call the renderer.
     * <p>This method should be called once and only once in the life-cycle of
     * a G3SGLSurfaceView.
     *
     * @param renderer the renderer to use to perform OpenGL drawing.
     */
    public void setRenderer(Renderer renderer) {
        // Can run only once per view. onDetachedFromWindow stops the thread, and this guard means
        // a new thread can never be started for the same view.
        checkRendererNotSet();

        // Set defaults if we haven't specified
        if (eglConfigChooser == null)
            eglConfigChooser = new DepthConfigChooser(this, true);

        if (eglContextFactory == null)
            eglContextFactory = new DefaultContextFactory(this);

        if (eglWindowSurfaceFactory == null)
            eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();

        renderThread = new GLThread(this, renderer);
        // The thread starts immediately, so every EGL setting must already be in place.
        renderThread.start();
    }

    /**
     * Queue a runnable to be run on the GL rendering thread. This can be used
     * to communicate with the Renderer on the rendering thread.
     *
     * @param r the runnable to be run on the GL rendering thread.
     */
    public final void queueEvent(Runnable r) {
        // Same precondition as setRenderMode: setRenderer must have been called.
        renderThread.queueEvent(r);
    }

    /**
     * This method is part of the SurfaceHolder.Callback interface, and is
     * not normally called or subclassed by clients of G3SGLSurfaceView.
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderThread.surfaceCreated();
    }

    /**
     * This method is part of the SurfaceHolder.Callback interface, and is
     * not normally called or subclassed by clients of G3SGLSurfaceView.
     *
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderThread.surfaceDestroyed();
    }

    /**
     * This method is part of the SurfaceHolder.Callback interface, and is
     * not normally called or subclassed by clients of G3SGLSurfaceView.
     *
     * @param holder
     * @param format
     * @param w
     * @param h
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
      renderThread.setSize(w, h);
    }

    /**
     * Notifies the rendering thread that the view is paused.
     *
     * Must not be called before a renderer has been set.
     */
    public void onPause() {
        renderThread.onPause();
    }

    /**
     * Notifies the rendering thread that the view is resumed.
     *
     * Must not be called before a renderer has been set.
     */
    public void onResume() {
        renderThread.onResume();
    }

  
    public final void requestRender() {
        renderThread.requestRenderPass();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Called after the superclass detach. The render thread is asked to exit and is not waited
        // for here.
        renderThread.requestExit();
    }

    private int debugFlags;
    /**
     * Stays 0 unless setEGLContextClientVersion is called.
     */
    int eglContextClientVersion; // GLES version
    boolean sizeChanged = true;
    GLProvider glWrapper;
    ContextFactory eglContextFactory;
    ConfigChooser eglConfigChooser;
    WindowSurfaceFactory eglWindowSurfaceFactory;
    private GLThread renderThread;
}
