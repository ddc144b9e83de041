/*
 * Reacts to the user confirming the billing-unsupported alert. It logs the confirmation and, when
 * a request callback was given, logs a warning and completes that callback.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.ConfirmCallback;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

final class BillingUnsupportedCallback implements ConfirmCallback {
	private JpPlatform platform;
	private RequestCallback callback;
	
	BillingUnsupportedCallback(JpPlatform platform, RequestCallback callback) {
		this.platform = platform;
		this.callback = callback;
	}
	
	@Override
	public final void onConfirm() {
		Logger.info("JPPlatform", "confirmed:この端末ではIn App Billing決済を利用できません。管理者にお問い合わせください。");
		// A null callback is allowed, and confirmation then only logs.
		if(callback != null) {
			Logger.warn("JPPlatform", "BillingService is not supported in this console.");
			callback.onComplete();
		}
	}

}
