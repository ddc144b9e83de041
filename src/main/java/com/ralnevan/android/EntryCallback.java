package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.social.jp.TextDataItem;

import org.json.JSONObject;

/**
 * Callback class for an asynchronous request that returns a single entry.
 */
final class EntryCallback implements ResultCallback {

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
                // The entry sits under the "entry" key. optJSONObject yields null when that key is
                // absent or not an object, and that null is passed on to TextDataItem.fromJson as
                // is.
                final TextDataItem entry = TextDataItem.fromJson(result.optJSONObject("entry"));
            }
        }
        else  {
            Logger.verbose("JNIProxy", "\terror.");
            {
                final ApiError error = ApiError.fromJson(result);
            }
        }
        // Both branches return true, so every result, success or error, counts as handled.
        return true;
    }
}
