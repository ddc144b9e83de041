/*
 * Handles confirmation of the purchase-failed alert. It logs the message shown and, if a request
 * callback exists, logs a warning and completes the request so the caller can continue.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.ConfirmCallback;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

final class PurchaseFailedCallback implements ConfirmCallback {
	private JpPlatform platform;
	private RequestCallback callback;
	
	PurchaseFailedCallback(JpPlatform platform, RequestCallback callback) {
		this.platform = platform;
		this.callback = callback;
	}
	
	@Override
	public final void onConfirm() {
		Logger.info("JPPlatform", "confirmed:購入できませんでした。\n\nしばらくしてから\n再度購入ボタンを押して下さい。");
		if(callback != null) {
			Logger.warn("JPPlatform", "checkBillingSupported is running.");
			callback.onComplete();
		}
	}

}
