/*
 * Finishes a pop from the pop-out animation. When the animation starts, it warns the controller
 * recorded by PopRunnable that its view will disappear. When it ends, it reports the
 * disappearance, detaches that controller and clears the record.
 */
package jp.co.obnonix.lib.support;

import android.view.animation.Animation;

final class PoppedControllerAnimationListener
 implements		Animation.AnimationListener
{
		final UINavigationController owner;

		PoppedControllerAnimationListener(UINavigationController owner)
		{
			this.owner = owner;
		}

		@Override
		public final void onAnimationEnd(Animation animation)
		{
			animation.getDuration();

			owner.poppedController.viewDidDisappear();
			owner.poppedController.navigationController = null;	// post.
			owner.poppedController = null;	// post.

			// ==============================
			final int childCount = owner.transitionView.getChildCount();
			// The popped view is the last child because pushes append views. It is removed only
			// here, so it stays visible while it slides out.
			owner.transitionView.removeViewAt(childCount - 1);
		}

		@Override
		public final void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public final void onAnimationStart(Animation animation)
		{
			animation.getDuration();
			owner.poppedController.viewWillDisappear();	// before.
		}
	}
