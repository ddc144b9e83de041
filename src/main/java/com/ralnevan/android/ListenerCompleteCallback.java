/*
 * Passes a native completion straight to the JpCallback supplied as callbackContainer. It ignores
 * the success flag and the JSON, and always calls onComplete.
 */
package com.ralnevan.android;

import com.ralnevan.android.social.jp.JpCallback;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class ListenerCompleteCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onComplete:");

        JpCallback listener = (JpCallback) callbackContainer;
        listener.onComplete();

        return true;
    }

}
