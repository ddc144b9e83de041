/*
 * Callback contract that receives the login outcome, the prompt to log in, a cancelled login and
 * the end of the splash screen.
 */
package com.ralnevan.android;

/**
 * Listener for authentication and platform events.
 */
public interface AuthListener {

    public void onLoginComplete(String userId);

    public void onLoginError(ApiError err);

    public void onLoginRequired();

    public void onLoginCancel();

    public void onSplashComplete();

}
