package com.ralnevan.android.jp;

import android.content.DialogInterface;

import com.ralnevan.android.ConfirmListener;
import com.ralnevan.android.util.Logger;

/**
 * A cancelled dialog reports the same No answer as the negative button, so the callback sees one
 * outcome for both.
 */
final class CancelListener implements DialogInterface.OnCancelListener {

	/**
	 * associate facade
	 */
	private AlertDialogFactory host;
	/**
	 * associate callback
	 */
	private ConfirmListener callback;
	/**
	 * constructor
	 * @param _facade associate facade
	 * @param _callback associate callback
	 */
	CancelListener(AlertDialogFactory _facade,ConfirmListener _callback) {
		this.host = _facade;
		this.callback = _callback;
	}
	/**
	 * on cancel
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		Logger.info("OnCancelListener", "onCancel");
		// The callback is called without a null check, so it must be set at construction.
		this.callback.onClickNo();
	}
}
