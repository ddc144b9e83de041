/*
 * Handles a native get-leaderboards result. On success each object in the payload's entry array
 * becomes a Leaderboard in a list, and on failure the payload becomes an ApiError. It returns true
 * on both paths.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.api.Leaderboard;
import com.ralnevan.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LeaderboardListCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {
        Logger.verbose("JNIProxy", "onGetLeaderboardsComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            List leaderboards = new ArrayList();
            JSONArray array = payload.optJSONArray("entry");
            // A missing or non-array entry key leaves the list empty instead of throwing.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than the array; for example, three entries with one string give two
                    // leaderboards.
                    if (json != null) {
                        Leaderboard leaderboard = new Leaderboard(json);
                        leaderboards.add(leaderboard);
                    }
                }
            }
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
        }
        return true;
    }

}
