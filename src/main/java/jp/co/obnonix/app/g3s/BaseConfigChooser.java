/*
 * Chooses an EGLConfig in two passes. The spec array is passed to eglChooseConfig once to count
 * the matches and again to fetch them, and a subclass's filterConfigs then picks one. When the
 * surface view's client version is 2, the spec is first extended to request ES 2 rendering. Every
 * failure path throws IllegalArgumentException.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements ConfigChooser {

	final G3SGLSurfaceView surfaceView;
	
	public BaseConfigChooser(G3SGLSurfaceView surfaceview, int[] configSpec) {
		this.surfaceView = surfaceview;
		if (this.surfaceView.eglContextClientVersion == 2) {
			int len = configSpec.length;
			int[] configSpec2 = new int[len + 2];
			// Copies all but the final EGL_NONE, so configSpec must end with that terminator; a
			// 13-entry spec yields 15 entries: 12 copied, then the key, the value and a new
			// terminator.
			System.arraycopy(configSpec, 0, configSpec2, 0, len - 1);
			configSpec2[len - 1] = 12352; // EGL_RENDERABLE_TYPE
			configSpec2[len] = 4; // EGL_OPENGL_ES2_BIT
			configSpec2[len + 1] = EGL10.EGL_NONE;
			configSpec = configSpec2;
		}
		this.configSpec = configSpec;
	}
	
	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];
		if (!egl.eglChooseConfig(display, this.configSpec, null, 0,num_config)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}

		int numConfigs = num_config[0];

		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		EGLConfig config = this.filterConfigs(egl, display, configs);
		if (config != null) {
			return config;
		} else {
			throw new IllegalArgumentException("No config chosen");
		}
	}

	abstract EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs);

	protected int[] configSpec;
}
