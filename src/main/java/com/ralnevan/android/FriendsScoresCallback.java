package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.social.api.TopScore;

import org.json.JSONObject;

/**
 * Callback class for getFriendsScoresList asynchronous request.
 */
final class FriendsScoresCallback implements ResultCallback {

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
        Logger.verbose("JNIProxy", "onGetFriendsScoresListComplete:");
        if (successeded) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            {
                final java.util.Collection<TopScore> resultTemp = new java.util.ArrayList<TopScore>();
                // An absent or non-array "entry" leaves the list empty rather than being read.
                if (result.optJSONArray("entry") != null)
                {
                    final org.json.JSONArray resultArray = result.optJSONArray("entry");
                    for (int resultCounter = 0; resultCounter < resultArray.length(); resultCounter++) {
                        final org.json.JSONObject entryJson = resultArray.optJSONObject(resultCounter);
                        // Elements that are not JSON objects are skipped, so the list can be
                        // shorter than the array. For example, [{...}, 3, {...}] yields two
                        // scores.
                        if (entryJson != null) {
                            final TopScore entry = new TopScore(entryJson);
                            resultTemp.add(entry);
                        }
                    }
                }
            }
        }
        else  {
            Logger.verbose("JNIProxy", "\terror.");
            {
                final ApiError error = ApiError.fromJson(result);
            }
        }
        // Always reports the result as handled, success or error.
        return true;
    }
}
