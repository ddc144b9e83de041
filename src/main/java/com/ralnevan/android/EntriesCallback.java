/*
 * Handles the native result of an entries request. On success, the keys and string values of the
 * "entries" object are copied into a map. On failure, the JSON is parsed into an ApiError. The
 * method always returns true.
 */
package com.ralnevan.android;

import java.util.HashMap;
import java.util.Iterator;

import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class EntriesCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onGetEntriesComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");

            HashMap<String, String> entries = new HashMap<String, String>();

            // optJSONObject returns null when "entries" is missing or is not an object, so the
            // keys() call below needs the success payload to carry it.
            JSONObject json = resultObject.optJSONObject("entries");
            for (Iterator<String> i = json.keys(); i.hasNext();) {
                String key = i.next();
                // optString converts non-string values to text, so for example {"lives":5} is
                // stored as "lives" -> "5".
                entries.put(key, json.optString(key));
            }

        } else {
            Logger.verbose("JNIProxy", "\terror.");

            ApiError apiError = ApiError.fromJson(resultObject);
        }

        return true;

    }

}
