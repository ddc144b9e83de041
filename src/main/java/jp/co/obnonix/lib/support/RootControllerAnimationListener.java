/*
 * Runs on the push-in animation. It tells the controller on top of the owner's stack that its view
 * will appear when the slide starts, and that it has appeared when the slide ends. PushRunnable
 * and ReplaceStackRunnable also call it directly when the new view is the only child.
 */
package jp.co.obnonix.lib.support;

import android.view.animation.Animation;

final class RootControllerAnimationListener
 implements		Animation.AnimationListener
{
		final UINavigationController owner;

		RootControllerAnimationListener(UINavigationController owner)
		{
			this.owner = owner;
		}

		@Override
		public final void onAnimationEnd(Animation animation)
		{
			animation.getDuration();
			((UIViewController)owner.viewStack.getLast()).viewDidAppear();	// post.
		}

		@Override
		public final void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public final void onAnimationStart(Animation animation)
		{
			animation.getDuration();
			((UIViewController)owner.viewStack.getLast()).viewWillAppear();	// before.
		}
	}
