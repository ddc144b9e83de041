/*
 * Forwards a confirm click to native code as a CONFIRM_DIALOG_ON_CLICK_OK request carrying the
 * delegate id given at construction. After the first forwarded click the pending id is cleared, so
 * later clicks are only logged.
 */
package com.ralnevan.android;

import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfirmOkDelegate implements ConfirmCallback {

    private String delegateId;
    private String pendingDelegate;

    ConfirmOkDelegate(String delegateId) {
        this.delegateId = delegateId;
        this.pendingDelegate = delegateId;
    }

    @Override
    public void onConfirm() {
        if (this.pendingDelegate == null) {
            Logger.warn("JNIProxy", "Ignoring ConfirmDialog.onClick."
                    + "  The delegate is null." + "  Are you double-tapped?");
        } else {
            JSONObject request = new JSONObject();
            try {
                // The method field is the enum's ordinal, so reordering NativeFunctions changes
                // the number sent to native code.
                request.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_OK.ordinal());
                request.put("delegate", this.pendingDelegate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JNIProxy.callNative(request.toString());
            // Cleared only after callNative returns, so a second tap takes the warning branch.
            this.pendingDelegate = null;
        }
    }

}
