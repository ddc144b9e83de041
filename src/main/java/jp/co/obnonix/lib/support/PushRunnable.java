/*
 * Pushes one controller on the owner's handler thread. If no transition is running, it appends the
 * controller to the stack, loads its view once, and adds that view to the transition view. It then
 * slides to the view, or calls the push-in listener directly when the view is the only child.
 */
package jp.co.obnonix.lib.support;

final class PushRunnable
 implements		Runnable
{
	final UINavigationController owner;

	private final UIViewController controller;
	private final boolean animated;

	PushRunnable(UINavigationController controller_, UIViewController controller)
	{
		owner = controller_;
		this.controller = controller;
		animated = true;
	}

	@Override
	public final void run()
	{
		// ------------------------------
		final TransitionView transitionView = owner.transitionView;

		// ------------------------------
		// アニメ中は何もしない
		if(!transitionView.isAnimating())
		{
			owner.viewStack.add(controller);

			// 親設定
			controller.navigationController = owner;

			// 生成
			if(!controller.isViewLoaded())
			{
				controller.loadView();
				// viewLoaded is set here, so loadView runs only on a controller's first push.
				controller.viewLoaded = true;
			}

			owner.prepareView(controller.getView());

			// ==============================
			transitionView.owner.setContentView(transitionView);

			// ==============================
			transitionView.addView(controller.getView());

			// ==============================
			transitionView.pushInAnimation.setDuration(0);
			transitionView.pushOutAnimation.setDuration(0);

			// ==============================
			int transitionDuration = 0;
			// animated is always true, set by the constructor, so pushes slide for 300 ms.
			if(animated)
			{
				transitionDuration = 300;
				transitionView.pushInAnimation.setDuration(transitionDuration);
				transitionView.pushOutAnimation.setDuration(transitionDuration);
			}//if()

			{
				final int childCount;
				// A single child means ReplaceStackRunnable has cleared the views, so there is
				// nothing to slide from. Example: right after setRoot the view holds 1 child. The
				// next push makes childCount 2 with child 0 displayed, so showNext slides from 0
				// to 1.
				if((childCount = transitionView.getChildCount()) <= 1)
				{
					if(null != transitionView.pushInListener)
					{
						// 遷移アニメーションが実行されないので、リスナーを直接呼ぶ。
						transitionView.pushInListener.onAnimationStart(transitionView.pushInAnimation);
						transitionView.pushInListener.onAnimationEnd(transitionView.pushInAnimation);
					}
				}
				else if(transitionView.getDisplayedChild() < childCount - 1)
				{
					transitionView.setInAnimation(transitionView.pushInAnimation);
					transitionView.setOutAnimation(transitionView.pushOutAnimation);
					transitionView.showNext();
				}
			}
		}
		return;
	}
}
