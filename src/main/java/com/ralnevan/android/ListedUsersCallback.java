package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.social.PagingInfo;

import org.json.JSONObject;

/**
 * Callback class for an asynchronous request that returns listed users.
 */
final class ListedUsersCallback implements ResultCallback {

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
                final java.util.Collection<String> resultTemp = new java.util.ArrayList<String>();
                // The user ids come as an array under "listed_users", kept in array order.
                // optString turns a numeric id such as 42 into "42".
                final org.json.JSONArray resultArray = result.optJSONArray("listed_users");
                for (int resultCounter = 0; resultCounter < resultArray.length(); resultCounter++) {
                    resultTemp.add(resultArray.optString(resultCounter));
                }
                // Paging data sits in its own "paging_result" object beside the list, not inside
                // it.
                final PagingInfo pagingResult = PagingInfo.fromJson(result.optJSONObject("paging_result"));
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
