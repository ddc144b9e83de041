package com.ralnevan.android;

/**
 * Listener for authentication and platform events.
 */
public interface AuthListener {

    public void onToken(String tokenString);

    public void onError(ApiError err);

    public void onCancel();

    public void onLogout();

    public void onDismiss();

}
