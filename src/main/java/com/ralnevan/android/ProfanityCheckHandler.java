/*
 * Logs whether a profanity-check request succeeded, reads the profane flag or parses an ApiError
 * from the JSON, and returns true so the caller removes the request's registry entry.
 */
package com.ralnevan.android;

import org.json.JSONObject;

import com.ralnevan.android.util.Logger;

final class ProfanityCheckHandler implements ResultCallback {
    @Override
    public boolean onResult(boolean success, JSONObject json, Object callback) {
        Logger.verbose("JNIProxy", "onComplete:");

        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            json.optBoolean("profane");
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError.fromJson(json);
        }
        return true;
    }
}
