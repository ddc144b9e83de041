/*
 * Notice handed to the connection alert and run when the user confirms it.
 */
package com.ralnevan.android.jp.widget;

public interface CompletionCallback {
	public void onComplete();
}
