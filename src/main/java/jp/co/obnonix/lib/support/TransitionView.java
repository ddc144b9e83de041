/*
 * A ViewAnimator that holds one child view per stacked controller. It also holds the four slide
 * animations and their listeners, which the push, pop and replace runnables share. isAnimating
 * lets those runnables skip a request while any slide is in progress.
 */
package jp.co.obnonix.lib.support;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

final class TransitionView
 extends		ViewAnimator
{
	final UINavigationController owner;

	Animation pushInAnimation = null;
	Animation pushOutAnimation = null;
	Animation popInAnimation = null;
	Animation popOutAnimation = null;
	Animation.AnimationListener pushInListener = null;
	Animation.AnimationListener pushOutListener = null;
	Animation.AnimationListener popInListener = null;
	Animation.AnimationListener popOutListener = null;

	TransitionView(UINavigationController owner, Context content)
	{
		super(content);
		this.owner = owner;

		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		// Example with w = 1080: push-in moves from x 1080 to 0 and push-out from 0 to -1080.
		// Pop-in moves from -1080 to 0 and pop-out from 0 to 1080.
		final int w = content.getResources().getDisplayMetrics().widthPixels;

		pushInAnimation = new TranslateAnimation(w, 0, 0, 0);
		pushOutAnimation = new TranslateAnimation(0, -w, 0, 0);
		popInAnimation = new TranslateAnimation(-w, 0, 0, 0);
		popOutAnimation = new TranslateAnimation(0, w, 0, 0);

		// This placeholder is child 0 until ReplaceStackRunnable calls removeAllViews. Until then,
		// the first pushed view becomes child 1 and slides in with showNext.
		addView(new View(content));
	}

	/**	いずれかの遷移アニメーションが実行中かどうかを返します。 */
	boolean isAnimating()
	{
		// An animation counts as running only between its start and its end. One never started, or
		// already ended, does not count.
		return (pushInAnimation.hasStarted() && !pushInAnimation.hasEnded())
			|| (pushOutAnimation.hasStarted() && !pushOutAnimation.hasEnded())
			|| (popInAnimation.hasStarted() && !popInAnimation.hasEnded())
			|| (popOutAnimation.hasStarted() && !popOutAnimation.hasEnded());
	}
}
