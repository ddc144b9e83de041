package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

/**
 * Callback class for updateEntries asynchronous request.
 */
final class UpdateEntriesCallback implements ResultCallback {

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
        Logger.verbose("JNIProxy", "onUpdateEntriesComplete:");
        if (successeded) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            {
                final java.util.Collection<String> resultTemp = new java.util.ArrayList<String>();
                // The updated keys arrive as a JSON array under "keys". optString turns each
                // element into text, so a number 5 becomes "5".
                final org.json.JSONArray resultArray = result.optJSONArray("keys");
                for (int resultCounter = 0; resultCounter < resultArray.length(); resultCounter++) {
                    // The ArrayList keeps the order of the array.
                    resultTemp.add(resultArray.optString(resultCounter));
                }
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
