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
    if (animation == this.controller.fadeInAnimation)
    {
      if (this.controller.pendingUrl != null)
        ApplicationViewController.access$500(this.controller);
      else
        ApplicationViewController.access$600(this.controller);
    }
    else if (animation == this.controller.fadeOutAnimation)
    {
    	this.controller.callbacks.enqueue(203, null, false, false);
    	this.controller.callbacks.drain();
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
