/*
 * Handles a native remote-notification-enabled result. Success reads the payload's state flag with
 * optBoolean, which gives false when the key is absent, and failure parses an ApiError. Both paths
 * return true.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class RemoteEnabledCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {
        Logger.verbose("JNIProxy", "onGetRemoteNotificationsEnabledComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            boolean state = payload.optBoolean("state");
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
        }
        return true;
    }

}
