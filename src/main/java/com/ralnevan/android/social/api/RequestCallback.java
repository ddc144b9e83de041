/*
 * Single no-argument completion hook, registered with requests such as showBankUi.
 */
package com.ralnevan.android.social.api;

public interface RequestCallback {
	void onComplete();

}
