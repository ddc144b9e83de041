/*
 * Relays completion of an openUserProfile request to native code as an
 * OPEN_USER_PROFILE_ON_DISMISS request carrying the callback id given at construction.
 */
package com.ralnevan.android;

import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.social.api.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UserProfileDismissDelegate implements RequestCallback {

    private String callbackId;

    UserProfileDismissDelegate(String callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public void onComplete() {
        JSONObject request = new JSONObject();
        try {
            request.put("method", NativeFunctions.OPEN_USER_PROFILE_ON_DISMISS.ordinal());
            request.put("callback", this.callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No pending state is kept, so each onComplete sends another request.
        JNIProxy.callNative(request.toString());
    }

}
