/*
 * Shared contract for native result handlers: a success flag, the result JSON and a
 * caller-supplied object to cast.
 */
package com.ralnevan.android;

import org.json.JSONObject;

interface ResultCallback {
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer);
}
