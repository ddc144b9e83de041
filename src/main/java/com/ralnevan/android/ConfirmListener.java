/*
 * Receives the user's choice from a dialog shown through showConfirmDialogWithListener.
 */
package com.ralnevan.android;

public interface ConfirmListener {
    void onClickYes();
    void onClickNo();
}
