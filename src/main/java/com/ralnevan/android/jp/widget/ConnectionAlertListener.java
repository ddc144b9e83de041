/*
 * Receives the OK press of the connection alert dialog and passes it on to the completion callback
 * that JPWebViewClient supplied.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.ConfirmCallback;

final class ConnectionAlertListener implements ConfirmCallback{

	private JPWebViewClient client;
	private CompletionCallback callback;

	ConnectionAlertListener(JPWebViewClient client,
			CompletionCallback callback) {

		this.client = client;
		this.callback = callback;
	}

	/**
	 * A null callback is accepted, as loadUrl passes null; confirming then does nothing further.
	 */
	@Override
	public final void onConfirm() {

		// コンプリート通知
		if (callback != null)
			callback.onComplete();

	}

}
