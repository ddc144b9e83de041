/*
 * Holds one process-wide login controller that a concrete subclass must install through
 * setInstance before any getInstance call. Until it is installed, getInstance throws
 * BridgeException, and callers such as RalnevanSdk catch and print that exception. The abstract
 * methods cover the login dialog, handling of session, SSO and token-update URLs, cookies, the
 * splash screen, logout and activity pause/resume.
 */
package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;

/**
 * Provides control over login operations.
 * 
 */
public abstract class LoginController {

    /**
     * Null until setInstance runs. A later setInstance replaces the controller, and passing null
     * makes getInstance throw again.
     */
    private static LoginController instance = null;

    public static LoginController getInstance() throws BridgeException {
        if (instance == null) {
            throw new BridgeException("LoginController is not initialized yet.");
        }
        return instance;
    }

    public static void setInstance(LoginController loginController) {
        instance = loginController;
    }

    public abstract void handleSessionCallback(String url) throws BridgeException;

    public abstract void setAuthToken(String token, String tokenSecret, int expiresIn);

    public abstract void checkLoginStatus() throws BridgeException;

    public abstract void handleSsoResponse(String url) throws BridgeException;

    public abstract void showLoginDialog() throws BridgeException;

    public abstract void handleTokenUpdateResponse(String url);

    public abstract void cancelLogin();

    public abstract void handleCanLaunch(String url);

    public abstract void setSdkCookies();

    public abstract void handleOutCommand(String url);

    public abstract void hideSplashScreen();

    public abstract void logout();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void completeLogin();

}
