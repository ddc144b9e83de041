/*
 * Abstract web dialog whose subclasses open a URL, show, hide or clear the dialog, and handle URLs
 * through handleOutCommand, handleCanLaunch and handleIabPurchase.
 */
package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;

/**
 * Single controller supplied through setInstance. getInstance throws BridgeException until then.
 * Only openDialog and showDialog declare BridgeException.
 */
public abstract class WebDialogController {

    private static WebDialogController instance = null;

    /**
     * Repeated calls return the same instance until setInstance replaces it.
     */
    public static WebDialogController getInstance() throws BridgeException {
        if (instance == null) {
            throw new BridgeException("WebDialogController is not initialized yet.");
        }
        return instance;
    }

    /**
     * Passing null makes getInstance throw again.
     */
    public static void setInstance(WebDialogController instance) {
        WebDialogController.instance = instance;
    }

    public abstract void openDialog(String url) throws BridgeException;

    public abstract void showDialog() throws BridgeException;

    public abstract void handleOutCommand(String url);

    public abstract void hideDialog();

    public abstract void handleCanLaunch(String url);

    public abstract void handleIabPurchase(String url);

    public abstract void clearDialog();
}
