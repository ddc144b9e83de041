/*
 * Picks the first EGL config whose depth and stencil sizes are at least the requested ones and
 * whose red, green, blue and alpha sizes equal them exactly. The constructor turns the six sizes
 * into a spec for the base chooser's query and also keeps them for this finer filter.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ComponentSizeChooser extends BaseConfigChooser {

	final G3SGLSurfaceView surfaceView2;

	public ComponentSizeChooser(G3SGLSurfaceView surfaceview, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		super(surfaceview, new int[] { EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE,
				blueSize, EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE,
				stencilSize, EGL10.EGL_NONE });
		this.surfaceView2 = surfaceview;
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	/**
	 * Reads one attribute through the shared one-element buffer; a failed query counts as 0, which
	 * passes only a request of 0.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config, int attribute) {
		if (egl.eglGetConfigAttrib(display, config, attribute, this.tmpValue)) {
			return this.tmpValue[0];
		} else {
			return 0;
		}
	}

	@Override
	public final EGLConfig filterConfigs(EGL10 egl, EGLDisplay display,EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = this.getConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE);
			int s = this.getConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE);
			if ((d >= this.depthSize) && (s >= this.stencilSize)) {
				int r = this.getConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE);
				int g = this.getConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE);
				int b = this.getConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE);
				int a = this.getConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE);
				// Example: asking 8,8,8,0 with depth 16 and stencil 0 accepts a config of 8,8,8,0
				// with depth 24 and stencil 8, but rejects one with alpha 8. Returning null means
				// no config matched.
				if ((r == this.redSize) && (g == this.greenSize)
						&& (b == this.blueSize) && (a == this.alphaSize)) {
					return config;
				}
			}
		}
		return null;
	}

	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;

	private int[] tmpValue = new int[1];

}
