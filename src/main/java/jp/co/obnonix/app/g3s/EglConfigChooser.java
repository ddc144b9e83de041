/*
 * Picks an EGLConfig for the GL surface in two stages. chooseConfig asks EGL for every config that
 * matches the fixed static attribute list. chooseMatchingConfig then scans those for one whose
 * red, green, blue and alpha sizes equal the requested ones exactly, and whose depth and stencil
 * are at least the requested ones. The result is the first such config in EGL's order, or null
 * when none qualifies.
 */
package jp.co.obnonix.app.g3s;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglConfigChooser implements ConfigChooser
{
  protected int redSize;
  protected int greenSize;
  protected int blueSize;
  protected int alphaSize;
  protected int depthSize;
  protected int stencilSize;
  private static int rendererType = 4;
  /**
   * This one-element output buffer is reused by every getConfigAttrib call, so two threads should
   * not query the same chooser at once.
   */
  private int[] configValue = new int[1];
  private static int[] configSpec = { 12324, 4, 12323, 4, 12322, 4, 12352, rendererType, 12344 };

  public EglConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize)
  {
    this.redSize = redSize;
    this.greenSize = greenSize;
    this.blueSize = blueSize;
    this.alphaSize = alphaSize;
    this.depthSize = depthSize;
    this.stencilSize = stencilSize;
  }

  /**
   * Returns 0 when the query fails. That counts as too small for any positive depth or stencil
   * requirement and as a mismatch for any nonzero color size.
   */
  private int getConfigAttrib(EGL10 egl, EGLDisplay egldisplay, EGLConfig eglconfig, int attribute) {
    if (egl.eglGetConfigAttrib(egldisplay, eglconfig, attribute, this.configValue))
    {
      return this.configValue[0];
    }
    return 0;
  }

  private EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
    int count = configs.length;
    for (int j = 0; j < count; ++j)
    {
      EGLConfig eglconfig = configs[j];
      int depth = getConfigAttrib(egl, display, eglconfig, 12325);
      int stencil = getConfigAttrib(egl, display, eglconfig, 12326);
      if ((depth < this.depthSize) || (stencil < this.stencilSize))
        continue;
      int red = getConfigAttrib(egl, display, eglconfig, 12324);
      int green = getConfigAttrib(egl, display, eglconfig, 12323);
      int blue = getConfigAttrib(egl, display, eglconfig, 12322);
      int alpha = getConfigAttrib(egl, display, eglconfig, 12321);
      if ((red == this.redSize) && (green == this.greenSize) && (blue == this.blueSize) && (alpha == this.alphaSize))
      {
        return eglconfig;
      }
    }
    return null;
  }

  @Override
  public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp)
  {
    int[] num_config = new int[1];
    // The first call passes a null array only to learn how many configs match. The second call
    // fills an array of exactly that size.
    egl.eglChooseConfig(disp, configSpec, null, 0, num_config);

    int numConfigs = num_config[0];

    if (numConfigs <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }

    EGLConfig[] configs = new EGLConfig[numConfigs];
    egl.eglChooseConfig(disp, configSpec, configs, numConfigs, num_config);
    return chooseMatchingConfig(egl, disp, configs);
  }
}
