package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;

/**
 * Single controller supplied through setInstance. getInstance throws BridgeException until then.
 * Only openDialog and closeDialog declare BridgeException.
 */
public abstract class WebDialogController {

    private static WebDialogController instance = null;

    public static WebDialogController getInstance() throws BridgeException {
        if (instance == null) {
            throw new BridgeException("WebDialogController is not initialized yet.");
        }
        return instance;
    }

    public static void setInstance(WebDialogController instance) {
        WebDialogController.instance = instance;
    }

    public abstract void openDialog(String url) throws BridgeException;

    public abstract void closeDialog() throws BridgeException;

    public abstract void showError(String errorMsg);

    public abstract void hideDialog();

    public abstract void showMessage(String message);

    public abstract void setTitle(String title);

    public abstract void clearDialog();
}
