/*
 * Handles a native result that lists several users. On success each element of the "users" array
 * becomes a Profile, and "paging_result" becomes a PagingInfo. On failure the JSON becomes an
 * ApiError.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.PagingInfo;
import com.ralnevan.android.social.Profile;
import com.ralnevan.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class UsersCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onGetUsersComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
          
            List<Profile> profiles = new ArrayList<Profile>();

            // optJSONArray returns null when "users" is absent, so a success payload must include
            // the array, even if it is empty.
            JSONArray json = resultObject.optJSONArray("users");
            for (int i = 0; i < json.length(); i++) {
                // optJSONObject yields null for a non-object element, and that null is passed on
                // to Profile.fromJson.
                profiles.add(Profile.fromJson(json.optJSONObject(i)));
            }

            PagingInfo pagingInfo = PagingInfo.fromJson(resultObject.optJSONObject("paging_result"));
            
        } else {
            Logger.verbose("JNIProxy", "\terror.");

            ApiError apiError = ApiError.fromJson(resultObject);
        }

        return true;

    }

}
