/*
 * Process-wide singleton stack of activities whose peek yields null when empty.
 */
package com.ralnevan.android;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack extends Stack {
	private static ActivityStack instance = null;

	private ActivityStack() {
		
	}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		
		return instance;
	}
	
	@Override
	public Object peek() {
		// Returns null instead of throwing EmptyStackException; a non-Activity top element throws
		// ClassCastException.
		if (this.isEmpty()) return null;
		return (Activity)super.peek();
	}

}
