package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.market.Review;

import org.json.JSONObject;

/**
 * Callback class for an asynchronous request that returns a review.
 */
final class PostCallback implements ResultCallback {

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
        Logger.verbose("JNIProxy", "onComplete:");
        if (successeded) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            {
                // The review fields sit at the top level of the result, not under an "entry" key,
                // so the whole object goes to Review.fromJson.
                final Review entry = Review.fromJson(result);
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
