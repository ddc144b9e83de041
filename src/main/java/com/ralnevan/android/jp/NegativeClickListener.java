package com.ralnevan.android.jp;

import android.content.DialogInterface;

import com.ralnevan.android.ConfirmListener;
import com.ralnevan.android.util.Logger;

final class NegativeClickListener implements DialogInterface.OnClickListener {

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
	NegativeClickListener(AlertDialogFactory _facade,ConfirmListener _callback) {
		this.host = _facade;
		this.callback = _callback;
	}
	/*
	 * handle negative click
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger.info("OnClickListener", "negative");
		// The which argument is ignored. Any button this is attached to answers No, and the
		// callback must not be null.
		this.callback.onClickNo();
	}
}
