/*
 * Relays completion of a launchPortalApp request to native code as a LAUNCH_PORTAL_APP_ON_DISMISS
 * request carrying the callback id given at construction.
 */
package com.ralnevan.android;

import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.social.api.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LaunchPortalDismissDelegate implements RequestCallback {

    private String callbackId;

    LaunchPortalDismissDelegate(String callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public void onComplete() {
        JSONObject request = new JSONObject();
        try {
            request.put("method", NativeFunctions.LAUNCH_PORTAL_APP_ON_DISMISS.ordinal());
            request.put("callback", this.callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No pending state is kept, unlike the confirm delegates, so every onComplete sends
        // another request.
        JNIProxy.callNative(request.toString());
    }

}
