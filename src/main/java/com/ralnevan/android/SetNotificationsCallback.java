package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

/**
 * Callback class for setRemoteNotificationsEnabled asynchronous request.
 */
final class SetNotificationsCallback implements ResultCallback {

    /**
     * Handle asynchronous request done callback.
     *
     * @param successeded Result boolean success of failure.
     * @param result Result JSONObject.
     * @param tag Tag object retained.
     * @return boolean Request handled result.
     */
    @Override
    public boolean onResult(boolean successeded, JSONObject result, Object tag) {
        Logger.verbose("JNIProxy", "onSetRemoteNotificationsEnabledComplete:");
        if (successeded) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            {
                //no result.
            }
        }
        else  {
            Logger.verbose("JNIProxy", "\terror.");
            {
                // On failure the whole result object is parsed as the error. The success branch
                // reads nothing from the result.
                final ApiError error = ApiError.fromJson(result);
            }
        }
        // Always reports the result as handled, whatever the outcome.
        return true;
    }
}
