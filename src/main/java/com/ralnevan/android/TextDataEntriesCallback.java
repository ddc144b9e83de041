/*
 * Handles the completion of an asynchronous request whose successful JSON carries an array of text
 * data items. On success each element of "entries" becomes a TextDataItem, collected in array
 * order; on failure the whole result is read as an ApiError. Both outcomes are logged under the
 * JNIProxy tag, and the callback claims the result as handled either way.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.social.jp.TextDataItem;

import org.json.JSONObject;

/**
 * Callback class for an asynchronous request that returns entries.
 */
final class TextDataEntriesCallback implements ResultCallback {

    /**
     * Handle asynchronous request done callback.
     *
     * @param succeeded Result boolean success of failure.
     * @param result Result JSONObject.
     * @param tag Tag object retained.
     * @return boolean Request handled result.
     */
    @Override
    public boolean onResult(boolean succeeded, JSONObject result, Object tag) {
        Logger.verbose("JNIProxy", "onComplete:");
        if (succeeded) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            {
                final java.util.Collection<TextDataItem> entries = new java.util.ArrayList<TextDataItem>();
                // The items come as an array under "entries", not "entry" as in the score
                // callbacks.
                final org.json.JSONArray resultArray = result.optJSONArray("entries");
                // For an empty array the loop does not run and the list stays empty.
                for (int resultCounter = 0; resultCounter < resultArray.length(); resultCounter++) {
                    // There is no type check here. A non-object element reaches fromJson as null
                    // and its result is still added, so the list length always equals the array
                    // length.
                    final TextDataItem entry = TextDataItem.fromJson(resultArray.optJSONObject(resultCounter));
                    entries.add(entry);
                }
            }
        }
        else  {
            Logger.verbose("JNIProxy", "\terror.");
            {
                // The error is read from the result object itself, not from a nested field.
                final ApiError error = ApiError.fromJson(result);
            }
        }
        // Always reports the result as handled.
        return true;
    }
}
