/*
 * Abstract image button that callers size through updateBounds and redraw through refresh;
 * concrete region subclasses decide how both work, and each constructor only passes its arguments
 * up to ImageButton.
 */
package com.ralnevan.android.social;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class BalanceButton extends ImageButton {
	public BalanceButton(Context context) {
		super(context);
	}

	public BalanceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BalanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public abstract void updateBounds(Rect bounds);
	
	public abstract void refresh();
}
