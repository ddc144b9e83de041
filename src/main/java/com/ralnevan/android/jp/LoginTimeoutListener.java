/*
 * Turns a web view timeout in the login dialog into an error with code 500 and a timeout
 * description. It logs the current URL and, when the dialog still has a web client, passes the
 * error to LoginWebViewClient.reportError for native code.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.ApiError;
import com.ralnevan.android.jp.widget.CompletionCallback;
import com.ralnevan.android.util.Logger;

final class LoginTimeoutListener implements CompletionCallback {
	/**
	 * facade host
	 */
	private LoginDialog dialog;
	/**
	 * constructor
	 * @param dialog specified login dialog
	 */
	LoginTimeoutListener( LoginDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * on complete 
	 */
	@Override
	public final void onComplete() {
		Logger.error("JPLoginDialog", "WebView is timeout!:" + (this.dialog.webView != null ? this.dialog.webView.getUrl() : ""));
		ApiError error = new ApiError();
		error.setCode(500);
		error.setDescription("Error.  Request timeout.");
		if (this.dialog.webClient != null) {
			LoginWebViewClient.reportError(error);
		}
	}
}
