/*
 * An AlertDialog that swallows every key event PlatformManager.shouldSuppressMenuKey flags and
 * passes all other keys to the normal dialog handling.
 */
package com.ralnevan.android.jp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.ralnevan.android.PlatformManager;

public final class KeyAwareDialog extends AlertDialog {
	/**
	 * associate facade
	 */
	private AlertDialogFactory host;
	/**
	 * constructor
	 * @param _facade associate facade
	 * @param _context associate context
	 */
	public KeyAwareDialog(AlertDialogFactory _facade,Context _context) {
		super(_context);
		this.host = _facade;
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Returning true without calling super marks the event as consumed, so the dialog never
		// reacts to a suppressed key.
		if(PlatformManager.shouldSuppressMenuKey(event)) {
			result = true;
		}else{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
}
