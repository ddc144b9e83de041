/*
 * Shared monitor and arbiter for GL threads. It gives one thread at a time the context slot unless
 * multiple contexts are allowed, and records thread exits. It reads the GL renderer string once to
 * decide whether a pausing thread must terminate EGL. GLThread calls requestContextSlot and
 * releaseThread while already holding this object's lock, which the notifyAll calls in those
 * unsynchronized methods require.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.opengles.GL10;

final class GLThreadManager {
    private static String TAG = "GLThreadManager";
    private boolean multipleContextsAllowed;
    private boolean checked;
    private int glesVersion;
    private boolean initialized;
    private GLThread ownerThread;

    GLThreadManager() {
        this.glesVersion = 0;
    }

    private void markChecked() {
        if (!this.checked) {
            this.checked = true;
        }
    }

    /**
     * Only the first call has an effect. Until it runs, multipleContextsAllowed is false, so other
     * threads are refused a slot and pausing terminates EGL.
     */
    public final synchronized void checkRenderer(GL10 gl) {
        if (!initialized) {
            markChecked();
            if (glesVersion < 131072) {
                multipleContextsAllowed = !gl.glGetString(GL10.GL_RENDERER).startsWith("Q3Dimension MSM7500 ");
                notifyAll();
            }
            initialized = true;
        }
    }

    public final synchronized void threadExited(GLThread thread) {
        thread.exited = true;
        if (ownerThread == thread) {
            ownerThread = null;
        }
        notifyAll();
    }

    public final synchronized boolean shouldReleaseContextWhenPausing() {
        return true;
    }

    public final synchronized boolean shouldTerminateEglWhenPausing() {
        markChecked();
        return !this.multipleContextsAllowed;
    }

    /**
     * Example: if thread A owns the slot and B asks, B gets true only when multiple contexts are
     * allowed, and A stays the owner.
     */
    public final boolean requestContextSlot(GLThread thread) {
        boolean result = true;
        if ((ownerThread == thread) || (ownerThread == null)) {
            ownerThread = thread;
            notifyAll();
            return result;
        }
        markChecked();
        if (!multipleContextsAllowed) {
            result = false;
        }
        return result;
    }

    public final void releaseThread(GLThread thread) {
        if (ownerThread == thread) {
            ownerThread = null;
        }
        notifyAll();
    }
}
