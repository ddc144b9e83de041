/*
 * Pops the top controller on the owner's handler thread. If no transition is running, it removes
 * the top entry from the stack and records it for PoppedControllerAnimationListener. It then
 * readies the controller below it and slides back to that controller's view.
 */
package jp.co.obnonix.lib.support;

final class PopRunnable
 implements		Runnable
{
	final UINavigationController owner;

	private final boolean animated;

	PopRunnable(UINavigationController owner_)
	{
		owner = owner_;
		animated = true;
	}

	@Override
	public final void run()
	{
		// ------------------------------
		final TransitionView transitionView = owner.transitionView;
		final boolean animated = this.animated;

		// ------------------------------
		// アニメ中は何もしない
		if(!transitionView.isAnimating())
		{
			// The stack must hold at least two controllers here, because LinkedList throws
			// NoSuchElementException on removeLast or getLast when it is empty. The removed view
			// stays in the transition view until the pop-out listener removes it.
			owner.poppedController = (UIViewController)owner.viewStack.removeLast();
			UIViewController controller = (UIViewController)owner.viewStack.getLast();

			// 親設定
			controller.navigationController = owner;

			// 生成
			if(!controller.isViewLoaded())
			{
				controller.loadView();
				controller.viewLoaded = true;
			}

			owner.prepareView(controller.getView());
			controller.getView();

			// ==============================
			transitionView.popInAnimation.setDuration(0);
			transitionView.popOutAnimation.setDuration(0);

			// ==============================
			int transitionDuration = 0;
			// animated is always true, set by the constructor, so both pop animations run for 300
			// ms.
			if(animated)
			{
				transitionDuration = 300;
				transitionView.popInAnimation.setDuration(transitionDuration);
				transitionView.popOutAnimation.setDuration(transitionDuration);
			}

			{
				// showPrevious runs only when a child after index 0 is displayed. A displayed
				// index of 0 means there is nothing earlier to go back to.
				if(0 < transitionView.getDisplayedChild() && 1 < transitionView.getChildCount())
				{
					transitionView.setInAnimation(transitionView.popInAnimation);
					transitionView.setOutAnimation(transitionView.popOutAnimation);
					transitionView.showPrevious();
				}
			}

		}
		return;
	}
}
