/*
 * Forwards a positive-button click from a single-button confirm dialog to the caller's
 * ConfirmCallback. The pressed index and the dialog are not consulted.
 */
package com.ralnevan.android.jp;

import android.content.DialogInterface;

import com.ralnevan.android.ConfirmCallback;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private AlertDialogFactory factory;
	private ConfirmCallback callback;
	ConfirmClickListener(AlertDialogFactory factory, ConfirmCallback callback) {
		this.factory = factory;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.callback.onConfirm();
	}
	
}
