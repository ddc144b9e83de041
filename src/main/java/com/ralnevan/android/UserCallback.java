/*
 * Turns a native single-user result into a call on the ProfileLoadListener passed as
 * callbackContainer. On success it passes a Profile parsed from the JSON, and on failure an
 * ApiError.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.Profile;
import com.ralnevan.android.social.api.ProfileLoadListener;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class UserCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onGetUserComplete:");

        // The cast happens before the success check, so a container of another type throws
        // ClassCastException for either outcome.
        ProfileLoadListener profileLoadListener = (ProfileLoadListener) callbackContainer;

        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            profileLoadListener.onProfileLoaded(Profile.fromJson(resultObject));

        } else {
            Logger.verbose("JNIProxy", "\terror.");

            profileLoadListener.onError(ApiError.fromJson(resultObject));
        }

        return true;

    }

}
