/*
 * Completion hook registered when a JP document is opened.
 */
package com.ralnevan.android.social.jp;

public interface JpCallback {
	void onComplete();
}
