package com.ralnevan.android.jp;

import com.ralnevan.android.social.api.RequestCallback;

/**
 * confirm callback notify completion.
 *
 */
final class MessageConfirmCallback implements com.ralnevan.android.ConfirmCallback {
	/**
	 * facade host
	 */
	private JpPlatform platform;
	/**
	 * associate callback
	 */
	private RequestCallback callback;
	/**
	 * constructor
	 * @param _facade associate facade
	 * @param _callback associate callback
	 */
	MessageConfirmCallback( JpPlatform _facade, RequestCallback _callback) {
		this.platform = _facade;
		this.callback = _callback;
	}
	/**
	 * on confirm
	 */
	@Override
	public final void onConfirm() {
		// Dismissing the message only completes the request. The callback is used unchecked and
		// must not be null.
		this.callback.onComplete();
	}
}
