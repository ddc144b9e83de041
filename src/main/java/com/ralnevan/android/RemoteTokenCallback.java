/*
 * Handles the result of a remote-notification token update. Success only logs a confirmation,
 * while failure parses the payload into an ApiError and logs its text at error level. It returns
 * true either way.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class RemoteTokenCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {
        Logger.verbose("JNIProxy", "onUpdateTokenComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            Logger.verbose("RemoteNotificationOnUpdateTokenComplete", "Updated remote notification token.");
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
            Logger.error("RemoteNotificationOnUpdateTokenComplete", error.toString());
        }
        return true;
    }

}
