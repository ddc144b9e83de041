/*
 * Wraps a single JPLoginController reference supplied when constructed.
 */
package com.ralnevan.android.jp;

public final class LoginControllerHolder {
	private JPLoginController loginController;
	
	/**
	 * Stores the given controller unchecked, so null is kept as is.
	 */
	public LoginControllerHolder(JPLoginController lc) {
		this.loginController = lc;
	}
}
