/*
 * Geometry of one button block in 148-wide design units: a start value, size, text size and
 * padding on four sides. scale turns all of them into pixels in place. Example: size 85 with s = 2
 * becomes 170.
 */
package com.ralnevan.android.jp.widget;

import android.graphics.RectF;

public final class LayoutMetrics {
	public float start;
	public float size;
	public float textSize;
	public RectF padding;

	public LayoutMetrics(ButtonLayout layout) {
		this.owner = layout;
		this.start = 0.0f;
		this.size = 0.0f;
		this.textSize = 0.0f;
		this.padding = new RectF();
	}

	/**
	 * Works in place, so calling it twice multiplies by s squared.
	 */
	public final void scale(float s) {
		this.start *= s;
		this.size *= s;
		this.textSize *= s;
		this.padding.top *= s;
		this.padding.left *= s;
		this.padding.bottom *= s;
		this.padding.right *= s;
	}

	private ButtonLayout owner;
}
