/*
 * A Runnable that, when run, tells the PlatformManager singleton that the splash has finished, on
 * whichever thread runs it.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.PlatformManager;

final class SplashCompleteRunnable implements Runnable {
	private JPLoginController loginController;
	SplashCompleteRunnable(JPLoginController loginController) {
		this.loginController = loginController;
	}
	@Override
	public final void run() {
    	PlatformManager.getInstance().notifySplashComplete();
	}
}
