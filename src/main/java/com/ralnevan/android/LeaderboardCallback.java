/*
 * Handles a native get-leaderboard result. On success it builds a Leaderboard from the whole
 * payload, on failure it builds an ApiError, and it returns true whether or not the call
 * succeeded.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.api.Leaderboard;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class LeaderboardCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {
        Logger.verbose("JNIProxy", "onGetLeaderboardComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            Leaderboard leaderboard = new Leaderboard(payload);
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
        }
        return true;
    }

}
