/*
 * Callback with one method, onConfirm, which ConfirmDialogController.showConfirmDialog takes as
 * its delegate.
 */
package com.ralnevan.android;

public interface ConfirmCallback {

    void onConfirm();
}
