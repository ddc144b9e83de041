/*
 * Picks one EGLConfig for a display; BaseConfigChooser implements this with a two-pass query.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ConfigChooser {
	EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay);
}
