/*
 * Keeps a stack of UIViewControllers and shows their views in one TransitionView. push, pop and
 * setRoot only post a runnable to a Handler bound to the constructing thread's Looper, so the
 * stack changes later. The getters called right after one of these still see the old stack.
 * onCreate must run before any posted runnable does, because every runnable uses transitionView,
 * which onCreate builds.
 */
package jp.co.obnonix.lib.support;

import android.os.Bundle;
import android.os.Handler;

import java.util.LinkedList;

/**
	ナビゲーションコントローラー
*/
public class UINavigationController
 extends		UIViewController
{
	// ==============================
	final public void push(UIViewController controller)
	{
		final Runnable pusher = new PushRunnable(this, controller);
		handler.post(pusher);
	}

	// ==============================
	public final void setRoot(UIViewController controller)
	{
		final LinkedList controllers = new LinkedList();
		controllers.add(controller);

		// The one-entry list makes ReplaceStackRunnable clear everything and show this controller
		// as the only entry, without animation.
		final Runnable replacer = new ReplaceStackRunnable(this, controllers);
		handler.post(replacer);
	}

	// ==============================
	public final void pop()
	{
		final Runnable popper = new PopRunnable(this);
		handler.post(popper);
	}

	// ==============================
	public final UIViewController getTopController()
	{
		// getTopController and getCurrentController give the same result: the last stack entry, or
		// null when the stack is empty.
		if(viewStack.size() <= 0) return null;

		return (UIViewController)viewStack.getLast();
	}

	// ==============================
	public final UIViewController getCurrentController()
	{
		if(viewStack.size() <= 0) return null;

		return (UIViewController)viewStack.getLast();
	}

	// ==============================
	protected final UIViewController getPreviousController()
	{
		// Unlike the getters above, this has no empty check. On an empty stack, getLast throws
		// NoSuchElementException.
		final UIViewController currentController = (UIViewController)viewStack.getLast();
		final int index = viewStack.lastIndexOf(currentController);

		// Example: for the stack [A, B, C], index is 2 and B is returned. For [A], index is 0 and
		// null is returned.
		if(index > 0) return (UIViewController)viewStack.get(index - 1);
		return null;
	}

	// ==============================
	public final int getControllerCount()
	{
		return viewStack.size();
	}

	// ==============================
	LinkedList viewStack = new LinkedList();
	/**
	 * transitionView stays null until onCreate runs.
	 */
	TransitionView transitionView = null;

	// ==============================
	UIViewController poppedController = null;	// 削除される予定のコントローラー

	// ==============================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		transitionView = new TransitionView(this, this);
		// Push-in is wired to the root listener, push-out to the previous listener, pop-in to the
		// top listener, and pop-out to the popped listener. Each listener reads this controller's
		// stack.
		transitionView.pushInListener = new RootControllerAnimationListener(this);
		transitionView.pushInAnimation.setAnimationListener(transitionView.pushInListener);
		transitionView.pushOutListener = new PreviousControllerAnimationListener(this);
		transitionView.pushOutAnimation.setAnimationListener(transitionView.pushOutListener);
		transitionView.popInListener = new TopControllerAnimationListener(this);
		transitionView.popInAnimation.setAnimationListener(transitionView.popInListener);
		transitionView.popOutListener = new PoppedControllerAnimationListener(this);
		transitionView.popOutAnimation.setAnimationListener(transitionView.popOutListener);
	}

	// ==============================
	public UINavigationController()
	{
	}

	// ------------------------------
	private Handler handler = new Handler();
}
