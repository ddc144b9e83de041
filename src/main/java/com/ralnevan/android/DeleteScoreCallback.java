/*
 * Handles the native result of deleting the current user's score by logging whether it succeeded.
 * On failure the result JSON is parsed into an ApiError.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class DeleteScoreCallback implements ResultCallback {


    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onDeleteCurrentUserScoreComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError apiError = ApiError.fromJson(resultObject);
        }

        return true;
    }

}
