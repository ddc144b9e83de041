package com.ralnevan.android.jp;

import com.ralnevan.android.PlatformManager;

final class SessionRefreshRunnable implements Runnable {
	private JPLoginController loginController;
	SessionRefreshRunnable(JPLoginController loginController) {
		this.loginController = loginController;
	}
	@Override
	public final void run() {
    	PlatformManager.getInstance().notifyListenersClosed();
	}
}
