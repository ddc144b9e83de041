/*
 * Receives the outcome of one balance request. An error is only logged, while a successful reply
 * is logged and its balance is redrawn as text on the owning button.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.ApiError;
import com.ralnevan.android.util.Logger;

final class BalanceFetchListener implements BalanceListener {

	BalanceFetchListener(JPBalanceButton button) {
		this.button = button;
	}

	private JPBalanceButton button;

	@Override
	public final void onError(ApiError apiError) {
		Logger.error("JPBalanceButton", "getBalance error:" + apiError.toString());
	}

	@Override
	public final void onBalance(BalanceInfo balanceInfo) {

		Logger.debug(
				"JPBalanceButton",
				"getBalance is successed! balance=" + balanceInfo.balance
						+ ", limitation=" + balanceInfo.limitation + ", state="
						+ balanceInfo.state);

		// Only the balance number reaches the screen; limitation and state appear in the log
		// alone.
		String balance = Integer.toString(balanceInfo.balance);
		
		button.drawContent(balance);
		
	}

}
