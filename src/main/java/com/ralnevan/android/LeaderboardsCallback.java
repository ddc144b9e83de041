/*
 * Handles the native result of a request for all leaderboards. On success, each object in the
 * "entry" array is built into a Leaderboard. On failure, the JSON is parsed into an ApiError. The
 * method always returns true.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.api.Leaderboard;
import com.ralnevan.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LeaderboardsCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onGetAllLeaderboardsComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
           
            List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();

            JSONArray entry = resultObject.optJSONArray("entry");

            // An absent or non-array "entry" leaves the list empty instead of failing, so a
            // success with no leaderboards is allowed.
            if (entry != null) {
                for (int i = 0; i < entry.length(); i++) {

                    JSONObject json = entry.optJSONObject(i);

                    // Non-object elements are skipped, because optJSONObject yields null for them;
                    // for example [{...}, 3, {...}] produces two leaderboards.
                    if (json != null) {
                        leaderboards.add(new Leaderboard(json));
                    }
                }
            }

        } else {
            Logger.verbose("JNIProxy", "\terror.");

            ApiError apiError = ApiError.fromJson(resultObject);
        }

        return true;

    }

}
