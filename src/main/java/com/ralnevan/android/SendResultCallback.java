/*
 * Handles a native send result. On success the JSON is built into a NotificationResponse, and on
 * failure it is parsed into an ApiError. The result is logged, and the method always returns true.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.api.NotificationResponse;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class SendResultCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onSendComplete:");

        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");

            NotificationResponse notificationResponse = new NotificationResponse(resultObject);
        } else {
            Logger.verbose("JNIProxy", "\terror.");

            ApiError apiError = ApiError.fromJson(resultObject);
        }

        return true;
    }

}
