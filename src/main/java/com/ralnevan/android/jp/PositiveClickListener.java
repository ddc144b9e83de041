/*
 * Forwards the yes-button click of a two-button confirm dialog to the ConfirmListener's onClickYes
 * and logs it first. The pressed index is not consulted.
 */
package com.ralnevan.android.jp;

import android.content.DialogInterface;

import com.ralnevan.android.ConfirmListener;
import com.ralnevan.android.util.Logger;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	private AlertDialogFactory factory;
	private ConfirmListener callback;
	PositiveClickListener(AlertDialogFactory factory, ConfirmListener callback) {
		this.factory = factory;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger.info("OnClickListener", "positive");
		this.callback.onClickYes();
	}
	
}
