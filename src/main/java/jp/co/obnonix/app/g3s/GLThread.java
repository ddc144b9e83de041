/*
 * Runs a render loop on its own thread for a surface view, with every flag guarded by the monitor
 * of the shared defaultConfig manager. UI-side methods set request flags and call notifyAll, and
 * most of them then wait until the render thread acts on the change. guardedRun waits on the same
 * monitor until it has an event to run or a frame to draw. It carries that decision out of the
 * lock into locals and draws without the lock: it creates the surface, tells the renderer about a
 * new context or size, calls onDrawFrame and swaps. The manager decides whether this thread may
 * hold an EGL context and whether pausing also terminates EGL.
 */
package jp.co.obnonix.app.g3s;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

final class GLThread extends Thread {
    /**
     * Set by the manager's threadExited when run ends. Every blocking wait loop below stops once
     * it is true, so callers cannot hang on a finished thread.
     */
    boolean exited;
    /**
     * Set by requestRenderPass, setSize and onResume, and cleared after a pass with no size
     * change. In render mode 0, a frame is drawn only while this is set.
     */
    private boolean requestRender;
    private Renderer renderer;
    /**
     * Set on the render thread one pass after the first frame that followed a size change; setSize
     * and onResume wait on it.
     */
    private boolean renderComplete;
    private EglHelper eglHelper;
    /**
     * Runnables from queueEvent, taken from the front one per pass, before any state is processed.
     */
    private ArrayList eventQueue;
    private boolean haveEglContext;
    private boolean exitRequested;
    private boolean hasSurface;
    /**
     * True while the render thread has acknowledged that there is no surface. surfaceDestroyed
     * waits for it to become true, and surfaceCreated waits for it to clear.
     */
    private boolean waitingForSurface;
    private boolean paused;
    /**
     * Written by onPause and onResume; paused only follows it when the render thread next holds
     * the lock.
     */
    private boolean requestPaused;
    private boolean haveEglSurface;
    private int width;
    private int height;
    /**
     * 1 draws on every pass and 0 draws only on request; setRenderMode accepts no other value.
     */
    private int renderMode;
    final G3SGLSurfaceView view;

    GLThread(G3SGLSurfaceView view, Renderer renderer) {
        super();
        this.eventQueue = new ArrayList();
        this.width = 0;
        this.height = 0;
        // Starts true so the first frame is drawn as soon as a surface and a positive size exist.
        this.requestRender = true;
        this.renderMode = 1;
        this.view = view;
        this.renderer = renderer;
    }

    /**
     * Destroys the window surface but keeps the context. The context is unbound first so the
     * surface is not current when it is destroyed. Does nothing unless haveEglSurface is set.
     */
    private void stopEglSurface() {
        if (this.haveEglSurface) {
            this.haveEglSurface = false;
            EglHelper helper = this.eglHelper;
            if ((helper.eglSurface != null) && (helper.eglSurface != EGL10.EGL_NO_SURFACE)) {
                helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                helper.surfaceView.eglWindowSurfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
                helper.eglSurface = null;
                return;
            }
        }
    }

    /**
     * Finishes the EGL context and returns the context slot to the manager so another thread can
     * claim it. Does nothing unless haveEglContext is set.
     */
    private void releaseEglContext() {
        if (this.haveEglContext) {
            this.eglHelper.finish();
            this.haveEglContext = false;
            G3SGLSurfaceView.defaultConfig.releaseThread(this);
            return;
        }
    }

    /**
     * The inner loop only breaks when there is an event to run or a frame ready to draw; otherwise
     * it waits on the manager's monitor. The locals carry each decision made under the lock into
     * the unlocked drawing section, and each is cleared once acted on.
     */
    private void guardedRun() throws InterruptedException {
        this.eglHelper = new EglHelper(this.view);
        haveEglContext = false;
        haveEglSurface = false;
        try {
            GL10 gl = null;
            boolean createEglContext = false;
            boolean createEglSurface = false;
            boolean sizeChanged = false;
            boolean lostEglContext = false;
            boolean wantRenderNotification = false;
            boolean doRenderNotification = false;
            int w = 0;
            int h = 0;
            Runnable event = null;
            for (;;) {
                synchronized (G3SGLSurfaceView.defaultConfig) {
                    for (;;) {
                        // Exit is checked before events, so requestExit wins over pending work;
                        // the finally block then releases the surface and the context.
                        if (exitRequested) {
                            return;
                        }
                        if (!eventQueue.isEmpty()) {
                            event = (Runnable) eventQueue.remove(0);
                            break;
                        }
                        // Publishes the release request and wakes callers blocked in
                        // onPause or onResume.
                        if (paused != requestPaused) {
                            paused = requestPaused;
                            G3SGLSurfaceView.defaultConfig.notifyAll();
                        }
                        // the previous swap failed, so the context has to be rebuilt
                        if (lostEglContext) {
                            // The surface goes before the context it was made with.
                            stopEglSurface();
                            releaseEglContext();
                            lostEglContext = false;
                        }
                        // A pause with a live surface drops the surface and the context. EGL is
                        // finished once more if the manager does not allow multiple contexts.
                        if (haveEglSurface && paused) {
                            stopEglSurface();
                            G3SGLSurfaceView.defaultConfig.shouldReleaseContextWhenPausing();
                            releaseEglContext();
                            if (G3SGLSurfaceView.defaultConfig.shouldTerminateEglWhenPausing()) {
                                eglHelper.finish();
                            }
                        }
                        // Losing the surface drops the EGL surface and sets waitingForSurface,
                        // which releases a caller blocked in surfaceDestroyed.
                        if (!hasSurface && !waitingForSurface) {
                            if (haveEglSurface) {
                                stopEglSurface();
                            }
                            waitingForSurface = true;
                            G3SGLSurfaceView.defaultConfig.notifyAll();
                        }
                        // Releases a caller blocked in surfaceCreated.
                        if (hasSurface && waitingForSurface) {
                            waitingForSurface = false;
                            G3SGLSurfaceView.defaultConfig.notifyAll();
                        }
                        // Set one pass after a frame that followed a size change, so
                        // renderComplete is published only after that frame was swapped.
                        if (doRenderNotification) {
                            wantRenderNotification = false;
                            doRenderNotification = false;
                            renderComplete = true;
                            G3SGLSurfaceView.defaultConfig.notifyAll();
                        }
                        // Example: after surfaceCreated but before setSize, width is still 0, so
                        // the thread keeps waiting even in continuous mode.
                        if (!paused && hasSurface && (width > 0) && (height > 0) && (requestRender || renderMode == 1)) {
                            // If the manager refuses a slot, no context is made and the loop waits
                            // for the next notify.
                            if (!haveEglContext && G3SGLSurfaceView.defaultConfig.requestContextSlot(this)) {
                                try {
                                    eglHelper.start();
                                } catch (RuntimeException exception) {
                                    // On a failed start the slot is returned before rethrowing, so
                                    // the manager is not left owned by a thread without a context.
                                    G3SGLSurfaceView.defaultConfig.releaseThread(this);
                                    throw exception;
                                }
                                haveEglContext = true;
                                createEglContext = true;
                                G3SGLSurfaceView.defaultConfig.notifyAll();
                            }
                            // A new surface forces onSurfaceChanged on its first frame as well as
                            // creation.
                            if (haveEglContext && !haveEglSurface) {
                                haveEglSurface = true;
                                createEglSurface = true;
                                sizeChanged = true;
                            }
                            if (haveEglSurface) {
                                // sizeChanged is set by setSize. w and h are copied under the lock so
                                // a resize during drawing takes effect on the next pass.
                                if (view.sizeChanged) {
                                    sizeChanged = true;
                                    w = width;
                                    h = height;
                                    wantRenderNotification = true;
                                    view.sizeChanged = false;
                                } else {
                                    // The request is consumed, so mode 0 draws nothing more until
                                    // the next request.
                                    requestRender = false;
                                }
                                G3SGLSurfaceView.defaultConfig.notifyAll();
                                break;
                            }
                        }
                        // wait releases the monitor; every setter notifies, so the loop
                        // re-evaluates all conditions after any change.
                        G3SGLSurfaceView.defaultConfig.wait();
                    }
                }
                // The event runs outside the lock, and no frame is drawn on that pass.
                if (event != null) {
                    event.run();
                    event = null;
                    continue;
                }
                if (createEglSurface) {
                    // A null GL ends the loop, and the finally block releases the context.
                    gl = (GL10) eglHelper.createSurface(view.getHolder());
                    if (gl == null) {
                        return;
                    }
                    // The first surface lets the manager read the renderer string once to decide
                    // on context sharing.
                    G3SGLSurfaceView.defaultConfig.checkRenderer(gl);
                    createEglSurface = false;
                }
                if (createEglContext) {
                    renderer.onSurfaceCreated(gl);
                    createEglContext = false;
                }
                if (sizeChanged) {
                    renderer.onSurfaceChanged(w, h);
                    sizeChanged = false;
                }
                renderer.onDrawFrame();
                // A failed swap only sets a flag; the surface and context are rebuilt on the next
                // locked pass.
                if (!eglHelper.swap()) {
                    lostEglContext = true;
                }
                // Deferred to the next locked pass so waiters are notified under the monitor.
                if (wantRenderNotification) {
                    doRenderNotification = true;
                }
            }
        } finally {
            // Taken under the lock so waiting callers see the release consistently.
            synchronized (G3SGLSurfaceView.defaultConfig) {
                stopEglSurface();
                releaseEglContext();
            }
        }
    }

    /**
     * Does not wait for the frame to be drawn.
     */
    public final void requestRenderPass() {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            requestRender = true;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            return;
        }
    }

    public final void setRenderMode(int renderMode) {
        if ((renderMode < 0) || (renderMode > 1)) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (G3SGLSurfaceView.defaultConfig) {
            this.renderMode = renderMode;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            return;
        }
    }

    /**
     * Blocks the caller until a frame at the new size has been swapped, or until the thread pauses
     * or exits. An interrupt is re-asserted rather than ending the wait.
     */
    public final void setSize(int newWidth, int newHeight) {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            width = newWidth;
            height = newHeight;
            view.sizeChanged = true;
            requestRender = true;
            renderComplete = false;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            while (!exited && !paused && !renderComplete) {
                try {
                    G3SGLSurfaceView.defaultConfig.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * The runnable runs later on this thread, in the order it was queued.
     */
    public final void queueEvent(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (G3SGLSurfaceView.defaultConfig) {
            eventQueue.add(runnable);
            G3SGLSurfaceView.defaultConfig.notifyAll();
            return;
        }
    }

    /**
     * Returns once the thread has cleared waitingForSurface, or has exited.
     */
    public final void surfaceCreated() {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            hasSurface = true;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            while (waitingForSurface && !exited) {
                try {
                    G3SGLSurfaceView.defaultConfig.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Returns once the thread has set waitingForSurface, or has exited.
     */
    public final void surfaceDestroyed() {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            hasSurface = false;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            while (!waitingForSurface && !exited) {
                try {
                    G3SGLSurfaceView.defaultConfig.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until the render thread has set paused, by which point any surface and context have
     * been released, or until it exits.
     */
    public final void onPause() {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            requestPaused = true;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            while (!exited && !paused) {
                try {
                    G3SGLSurfaceView.defaultConfig.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Returns once the render thread has cleared paused, a frame has completed, or the thread has
     * exited.
     */
    public final void onResume() {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            requestPaused = false;
            requestRender = true;
            renderComplete = false;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            while (!exited && paused && !renderComplete) {
                try {
                    G3SGLSurfaceView.defaultConfig.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until threadExited has run for this thread.
     */
    public final void requestExit() {
        synchronized (G3SGLSurfaceView.defaultConfig) {
            exitRequested = true;
            G3SGLSurfaceView.defaultConfig.notifyAll();
            while (!exited) {
                try {
                    G3SGLSurfaceView.defaultConfig.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void run() {
        setName("GLThread " + getId());
        try {
            guardedRun();
        } catch (InterruptedException e) {
            return;
        }
        finally {
            G3SGLSurfaceView.defaultConfig.threadExited(this);
        }
    }
}
