package com.ralnevan.android.jp;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ralnevan.android.ConfirmListener;

/**
 * Turns a release of the search key into a No answer. This is used for dialogs where that key
 * would otherwise close the dialog without reporting anything.
 */
final class KeyDismissListener implements DialogInterface.OnKeyListener {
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
	KeyDismissListener(AlertDialogFactory _facade,ConfirmListener _callback) {
		this.host = _facade;
		this.callback = _callback;
	}
	/*
	 * handle key event
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int,KeyEvent)
	 */
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		boolean result = false;
		// Only the ACTION_UP half counts, so one press reports onClickNo once. Returning true
		// consumes the event; every other key falls through to the dialog.
		if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) {
			this.callback.onClickNo();
			dialog.dismiss();
			result = true;
		}
		return result;
	}
}
