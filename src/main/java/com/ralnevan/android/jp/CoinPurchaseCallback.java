/*
 * Runs after a coin purchase finishes and shows the completion page inside the controller's
 * current web dialog, if one exists.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

final class CoinPurchaseCallback implements RequestCallback {
	private JPWebDialogController controller;
	
	CoinPurchaseCallback(JPWebDialogController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onComplete() {
    	// Nothing happens when the controller has dropped its dialog, for example after hideDialog
    	// dismissed it.
    	if(this.controller.webDialog != null) {
			try {
				// Sets the SDK cookies before the page load, in the same order openDialog uses.
				LoginController.getInstance().setSdkCookies();
				String url1 = ServerConfig.getInstance().getWebUrl()+"/_coin_vc_done";
				DialogOptions options = new DialogOptions();
				options.showDialog = true;
				options.enableTimeout = false;
				this.controller.webDialog.loadUrl(url1, options);
			}catch(BridgeException e) {
				Logger.warn("JPWebDialogController", "cannot show coin purchase complete page.", e);
			}
    	}
	}

}
