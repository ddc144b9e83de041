/*
 * A FrameLayout whose two addChildView methods pass straight to addView. One keeps the child's own
 * layout params and the other uses the given FrameLayout.LayoutParams.
 */
package jp.co.obnonix.lib.support;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
	Android View Class
*/
public class UIView
 extends		FrameLayout
{
	// ==============================
	final public void addChildView(View childView)
	{
		addView(childView);
	}

	// ==============================
	final public void addChildView(View childView, FrameLayout.LayoutParams params)
	{
		addView(childView, params);
	}

	// ------------------------------
	public UIView(Context context)
	{
		super(context);
	}
}
