/*
 * Holds the four block specs plus the corner and stroke values that drawContent fills in, scales
 * and uses to split the button area.
 */
package com.ralnevan.android.jp.widget;

final class ButtonLayout {
	public LayoutMetrics balanceSpec;
	public LayoutMetrics iconSpec;
	public LayoutMetrics labelSpec;
	public LayoutMetrics valueSpec;
	public float cornerRadius;
	public int strokeWidth;

	/**
	 * Every spec starts at zero, so each drawContent call begins from a fresh layout.
	 */
	ButtonLayout(JPBalanceButton button) {
		this.owner = button;
		this.balanceSpec = new LayoutMetrics(this);
		this.iconSpec = new LayoutMetrics(this);
		this.labelSpec = new LayoutMetrics(this);
		this.valueSpec = new LayoutMetrics(this);
	}

	private JPBalanceButton owner;
}
