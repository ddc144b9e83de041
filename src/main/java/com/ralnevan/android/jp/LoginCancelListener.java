/*
 * When the login dialog is cancelled, this sends native code a JSON message through
 * JNIProxy.callNative. The message's "method" field holds the ordinal of LOGIN_DIALOG_ON_CANCEL.
 */
package com.ralnevan.android.jp;

import android.content.DialogInterface;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * facade host
	 */
	private LoginDialog dialog;
	
	/**
	 * constructor
	 * @param _dialog specified login dialog
	 */
	LoginCancelListener(LoginDialog _dialog) {
		this.dialog = _dialog;
	}
	/**
	 * event: on cancel
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Any failure while building the JSON or making the native call is only logged, so
		// cancelling never throws.
		try {
		JSONObject ret = new JSONObject();
		ret.put("method", NativeFunctions.LOGIN_DIALOG_ON_CANCEL.ordinal());
		JNIProxy.callNative(ret.toString());
		} catch (Exception e) {
			Logger.info("JPLoginDialog", "json serialize error:", e);
		}
	}
}
