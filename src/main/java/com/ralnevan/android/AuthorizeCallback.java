/*
 * Turns a native authorize-token result into a call on the AuthorizeTokenCallback passed as obj.
 * Success hands over the payload's verifier string, and failure hands over an ApiError built from
 * the payload.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.api.AuthorizeTokenCallback;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class AuthorizeCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
            Object obj) {
        Logger.verbose("JNIProxy", "onAuthorizeTokenComplete:");
        // obj must be a AuthorizeTokenCallback, or the cast throws ClassCastException.
        AuthorizeTokenCallback callback = (AuthorizeTokenCallback) obj;
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            // optString does not throw when the verifier key is missing.
            String verifier = payload.optString("verifier");
            callback.onSuccess(verifier);
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
            callback.onError(error);
        }
        // Returns true on both branches, unlike FriendPickerCallback, whose result depends on the
        // case.
        return true;
    }

}
