/*
 * Opens the bank screen when the balance button is tapped, and has the button fetch its balance
 * again once that screen reports completion.
 */
package com.ralnevan.android.jp.widget;

import android.view.View;

import com.ralnevan.android.social.api.BalanceService;

final class BalanceClickListener implements View.OnClickListener {

	final JPBalanceButton button;

	BalanceClickListener(JPBalanceButton button) {
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		BalanceService.showBankUi(new ClickRequestCallback(this));
	}
}
