/*
 * Runs when the web client's timeout fires. It logs the URL being loaded and reports a code-500
 * timeout error to the native side.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.ApiError;
import com.ralnevan.android.jp.widget.CompletionCallback;
import com.ralnevan.android.util.Logger;

final class TimeoutListener implements CompletionCallback {
	private WebDialog dialog;
	TimeoutListener(WebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onComplete() {
		Logger.error("JPWebDialog", "WebView is timeout!:" + (this.dialog.webView!=null ? this.dialog.webView.getUrl() : ""));
		ApiError apierror = new ApiError();
		apierror.setCode(500);
		apierror.setDescription("Error.  Request timeout.");
		// The error is sent only while the dialog still has a web client. reportError itself is
		// static.
		if(this.dialog.webClient != null) {
			WebDialogClient.reportError(apierror);
		}
	}
	
}
