/*
 * Runs on the pop-in animation. When a pop slides the earlier view back, it tells the new top of
 * the stack that its view will appear, then that it has. PopRunnable has already shortened the
 * stack, so that top is the revealed controller.
 */
package jp.co.obnonix.lib.support;

import android.view.animation.Animation;

final class TopControllerAnimationListener
 implements		Animation.AnimationListener
{
		final UINavigationController owner;

		TopControllerAnimationListener(UINavigationController owner)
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
