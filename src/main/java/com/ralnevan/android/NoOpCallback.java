/*
 * Result handler that only logs the completion and returns true, whatever the success flag,
 * payload or obj.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class NoOpCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {
        Logger.verbose("JNIProxy", "onComplete:");
        return true;
    }

}
