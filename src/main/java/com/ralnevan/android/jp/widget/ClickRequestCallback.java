/*
 * Runs when the bank screen completes, reaching the button through the click listener's field and
 * asking it to refresh the balance.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.social.api.RequestCallback;

final class ClickRequestCallback implements RequestCallback{

	private BalanceClickListener clickListener;

	ClickRequestCallback(BalanceClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onComplete() {
		clickListener.button.refresh();
	}

}
