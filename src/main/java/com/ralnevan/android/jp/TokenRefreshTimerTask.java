/*
 * On each timer run, posts a TokenRefreshRunnable to the login controller's tokenHandler, so the
 * refresh runs on that handler's thread rather than on the timer's.
 */
package com.ralnevan.android.jp;

import java.util.TimerTask;

final class TokenRefreshTimerTask extends TimerTask {
	final JPLoginController loginController;
	TokenRefreshTimerTask(JPLoginController loginController) {
		this.loginController = loginController;
	}
	@Override
	public final void run() {
		loginController.tokenHandler.post(new TokenRefreshRunnable(this));
	}
}
