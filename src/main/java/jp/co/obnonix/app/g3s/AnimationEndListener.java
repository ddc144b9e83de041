/*
 * Reacts to the end of the controller's two fade animations. After the fade-in it opens the popup
 * web view if a URL is pending, and otherwise the settings view. After the fade-out it sends
 * request 203 and then asks the callbacks to stop.
 */
package jp.co.obnonix.app.g3s;

import android.view.animation.Animation;

final class AnimationEndListener
  implements Animation.AnimationListener
{
  final ApplicationViewController controller;

  AnimationEndListener(ApplicationViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // Animations are compared by identity, so any animation other than these two instances ends
    // with no effect.
    if (animation == this.controller.fadeInAnimation)
    {
      if (this.controller.pendingUrl != null)
        ApplicationViewController.showPopupWebView(this.controller);
      else
        ApplicationViewController.showSettingsView(this.controller);
    }
    else if (animation == this.controller.fadeOutAnimation)
    {
    	this.controller.callbacks.notifyRequest(203, null, false, false);
    	this.controller.callbacks.notifyStop();
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
