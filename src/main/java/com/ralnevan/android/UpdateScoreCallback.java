package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.social.api.TopScore;

import org.json.JSONObject;

/**
 * Callback class for updateCurrentUserScore asynchronous request.
 */
final class UpdateScoreCallback implements ResultCallback {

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
        Logger.verbose("JNIProxy", "onUpdateCurrentUserScoreComplete:");
        if (successeded) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            {
                // The score fields sit at the top level of the result, so the whole object goes to
                // the TopScore constructor.
                final TopScore score = new TopScore(result);
            }
        }
        else  {
            Logger.verbose("JNIProxy", "\terror.");
            {
                final ApiError error = ApiError.fromJson(result);
            }
        }
        // Always reports the result as handled.
        return true;
    }
}
