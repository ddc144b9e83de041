/*
 * Passes a native completion straight to the RequestCallback supplied as callbackContainer. The
 * success flag and the result JSON are ignored, and the listener's onComplete always runs.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class ActionCompleteCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onComplete:");

        RequestCallback listener = (RequestCallback) callbackContainer;
        listener.onComplete();

        return true;

    }

}
