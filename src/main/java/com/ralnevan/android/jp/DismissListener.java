/*
 * Tells the native side whenever the web dialog is dismissed, by whatever path. It sends a JSON
 * message whose method field is the ordinal of WEBVIEW_DIALOG_ON_DISMISS.
 */
package com.ralnevan.android.jp;

import android.content.DialogInterface;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class DismissListener implements DialogInterface.OnDismissListener {
	private WebDialog dialog;
	DismissListener(WebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		Logger.info("OnDismissListener", "onDismiss");
		try {
			JSONObject params = new JSONObject();
			params.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_DISMISS.ordinal());
			JNIProxy.callNative(params.toString());
		} catch (Exception e) {
			Logger.error("JPWebDialog", "json serialize error:", e);
		}
	}
	
}
