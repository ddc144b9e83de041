/*
 * Performs one scheduled token refresh by asking the task's login controller for an access token
 * with the reason DEFAULT. A BridgeException is only printed.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.util.Logger;

final class TokenRefreshRunnable implements Runnable {
	private TokenRefreshTimerTask task;
	TokenRefreshRunnable(TokenRefreshTimerTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		try {
    		Logger.debug("JPLoginController", "The access token updating now...");
			task.loginController.getAccessToken(RefreshReason.DEFAULT);
		} catch (BridgeException e) {
			e.printStackTrace();
		}	
	}
}
