/*
 * Runs on the push-out animation. When a push slides the old view away, it tells the controller
 * just below the new top that its view will disappear, and later that it has. If the stack holds
 * one controller, nothing is called.
 */
package jp.co.obnonix.lib.support;

import android.view.animation.Animation;

final class PreviousControllerAnimationListener
 implements		Animation.AnimationListener
{
		final UINavigationController owner;

		PreviousControllerAnimationListener(UINavigationController owner)
		{
			this.owner = owner;
		}

		@Override
		public final void onAnimationEnd(Animation animation)
		{
			animation.getDuration();
			UIViewController controller;
			if(null != (controller = owner.getPreviousController()))
			{
				controller.viewDidDisappear();	// post.
			}
		}

		@Override
		public final void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public final void onAnimationStart(Animation animation)
		{
			animation.getDuration();
			UIViewController controller;
			if(null != (controller = owner.getPreviousController()))
			{
				controller.viewWillDisappear();	// before.
			}
		}
	}
