package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;

/**
 * Provides control over login operations.
 * 
 */
public abstract class LoginController {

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

    public abstract void startLogin(String sourceName) throws BridgeException;

    public abstract void startLoginWithCredentials(String userName, String password,
            int geoResult);

    public abstract void refresh() throws BridgeException;

    public abstract void setLanguage(String language) throws BridgeException;

    public abstract void showAccount() throws BridgeException;

    public abstract void setUserName(String name);

    public abstract void cancelLogin();

    public abstract void setSessionToken(String token);

    public abstract void clearSession();

    public abstract void setEmail(String email);

    public abstract void logout();

    public abstract void onForeground();

    public abstract void startSession();

    public abstract void onBackground();

    public abstract void reset();

}
