/*
 * Replaces the whole navigation stack on the owner's handler thread. It empties the stack, removes
 * every view, including TransitionView's placeholder, and drops any pending popped controller. It
 * then adds the given controllers in order using the same steps as PushRunnable, all without
 * animation, because animated is fixed false.
 */
package jp.co.obnonix.lib.support;

import java.util.LinkedList;

final class ReplaceStackRunnable
 implements		Runnable
{
	final UINavigationController owner;

	private final LinkedList controllers;
	private final boolean animated;

	ReplaceStackRunnable(UINavigationController controller_, LinkedList stack_)
	{
		owner = controller_;
		controllers = stack_;
		animated = false;
	}

	@Override
	public final void run()
	{
		// ------------------------------
		owner.viewStack.clear();
		final UINavigationController object = owner;
		final TransitionView transitionView = object.transitionView;
		object.transitionView.removeAllViews();
		// A controller recorded by an earlier pop is dropped, because its view went with
		// removeAllViews.
		owner.poppedController = null;

		final int stackCount = controllers.size();
		for(int i = 0; i < stackCount; ++i)
		{
			// Every list entry must be a UIViewController, or the cast throws ClassCastException.
			final UIViewController controller = (UIViewController)controllers.get(i);

			// The last entry is the one checked against animated. Every other entry always gets
			// zero-length animations.
			if(i == stackCount - 1)
			{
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
						// Marking the view as loaded keeps a controller's view from being built
						// twice if it is later pushed again.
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
					// animated is false, so the durations set to 0 above stay in force and the
					// switch is immediate.
					if(animated)
					{
						transitionDuration = 300;
						transitionView.pushInAnimation.setDuration(transitionDuration);
						transitionView.pushOutAnimation.setDuration(transitionDuration);
					}//if()

					{
						final int childCount;
						// Example for the list [A, B]: A becomes the only child, so the push-in
						// listener is called directly and A gets viewWillAppear and viewDidAppear.
						// B then makes childCount 2 with child 0 displayed, so showNext switches
						// to B with zero-length animations.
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
			}
			else
			{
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
					// Entries before the last always keep the zero durations set above.
					if(false)
					{
						transitionDuration = 300;
						transitionView.pushInAnimation.setDuration(transitionDuration);
						transitionView.pushOutAnimation.setDuration(transitionDuration);
					}//if()

					{
						final int childCount;
						// The first entry always lands here with childCount 1, because
						// removeAllViews emptied the view. The direct listener call is therefore
						// what gives it its appear callbacks.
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
			}
		}
	}

}
