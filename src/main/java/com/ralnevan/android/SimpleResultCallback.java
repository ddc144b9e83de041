/*
 * Result handler that only logs success, or on failure builds an ApiError from the payload. It
 * returns true in both cases.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class SimpleResultCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {
        Logger.verbose("JNIProxy", "onComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
        }
        return true;
    }

}
