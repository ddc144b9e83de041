/*
 * Forwards a yes or no click to native code as a JSON request naming CONFIRM_DIALOG_ON_CLICK_YES
 * or CONFIRM_DIALOG_ON_CLICK_NO, plus the delegate id given at construction. Both handlers share
 * one pending id, so only the first click of either kind is forwarded. After that the id is null
 * and any further click is only logged.
 */
package com.ralnevan.android;

import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfirmYesNoDelegate implements ConfirmListener {

    private String delegateId;
    private String pendingDelegate;

    ConfirmYesNoDelegate(String delegateId) {
        this.delegateId = delegateId;
        this.pendingDelegate = delegateId;
    }

    @Override
    public void onClickYes() {
        if (this.pendingDelegate == null) {
            Logger.warn("JNIProxy", "Ignoring ConfirmDialog.onClickYes."
                    + "  The delegate is null." + "  Are you double-tapped?");
        } else {
            JSONObject request = new JSONObject();
            try {
                request.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_YES.ordinal());
                request.put("delegate", this.pendingDelegate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JNIProxy.callNative(request.toString());
            // Clearing here also disables onClickNo, because both handlers test the same field.
            this.pendingDelegate = null;
        }
    }

    @Override
    public void onClickNo() {
        if (this.pendingDelegate == null) {
            Logger.warn("JNIProxy", "Ignoring ConfirmDialog.onClickNo."
                    + "  The delegate is null." + "  Are you double-tapped?");
        } else {
            JSONObject request = new JSONObject();
            try {
                // Same request shape as onClickYes; only the ordinal sent differs.
                request.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_NO.ordinal());
                request.put("delegate", this.pendingDelegate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JNIProxy.callNative(request.toString());
            this.pendingDelegate = null;
        }
    }

}
