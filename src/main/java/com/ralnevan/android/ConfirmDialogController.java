/*
 * Holds one process-wide ConfirmDialogController, supplied through setInstance; getInstance throws
 * BridgeException until a non-null one is set. showConfirmDialog takes only a yes label and
 * reports to a ConfirmCallback, while showConfirmDialogWithListener adds a no label and reports to
 * a ConfirmListener.
 */
package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;

public abstract class ConfirmDialogController {

    private static ConfirmDialogController instance = null;

    public static ConfirmDialogController getInstance() throws BridgeException {
        if (instance == null) {
            throw new BridgeException("ConfirmDialogController is not initialized yet.");
        }
        return instance;
    }

    /**
     * Passing null here makes getInstance throw again.
     */
    public static void setInstance(ConfirmDialogController instance) {
        ConfirmDialogController.instance = instance;
    }

    abstract public void showConfirmDialog(String title, String message, String yes,
            ConfirmCallback delegate);

    abstract public void showConfirmDialogWithListener(String title, String message, String yes,
            String no, ConfirmListener delegate);
}
