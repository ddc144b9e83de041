/*
 * Passes the sizes 5, 6, 5, 0 and 0 to the chooser, plus 16 or 0 depending on the flag.
 */
package jp.co.obnonix.app.g3s;

final class DepthConfigChooser extends ComponentSizeChooser {
    final G3SGLSurfaceView surfaceView;

    public DepthConfigChooser(G3SGLSurfaceView view, boolean flag) {
        super(view, 5, 6, 5, 0, (flag ? 16 : 0), 0);
        surfaceView = view;
    }
}
