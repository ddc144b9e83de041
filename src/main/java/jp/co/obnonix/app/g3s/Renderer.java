package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the frames of a {@link G3SGLSurfaceView} on its GL thread.
 */
public interface Renderer {
    
    /**
     * Called on the GL thread after a new EGL context has been created.
     * 
     * @param gl The GL10 instance associated with the surface
     */
    void onSurfaceCreated(GL10 gl);
    
    /**
     * Called on the GL thread when a surface has been created or its size changes.
     */
    void onSurfaceChanged(int width, int height);
    
    /**
     * Called on the GL thread to draw the next frame.
     */
    void onDrawFrame();
}
