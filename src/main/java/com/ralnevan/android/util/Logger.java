/*
 * Wraps android.util.Log behind one static switch per level, all on at start, so each call logs
 * only when its level's flag is set. setVerboseLogEnabled and setDebugLogEnabled also forward the
 * new flag to native code through JNIProxy.callNative, as a JSON message that names the native
 * function by its enum ordinal. Info, warn and error have no setter, so they stay on. The flags
 * are plain static fields shared by every caller in the process.
 */
package com.ralnevan.android.util;

import android.util.Log;

import com.ralnevan.android.JNIProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {
    private static boolean verboseEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;

    public static void verbose(final String tag, final String str) {
        if (verboseEnabled)
            Log.v(tag, str);
    }

    public static void verbose(final String tag, final String str, final Throwable t) {
        if (verboseEnabled)
            Log.v(tag, str, t);
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugEnabled = enabled;
        // The Java flag is updated before the message is built, so local logging follows the new
        // value even if the native message is never sent; a JSON failure is only logged at verbose
        // level.
        try {
            JSONObject obj = new JSONObject();
            // The native side receives a message such as {"method": ordinal of
            // SET_DEBUG_LOG_ENABLED, "enabled": false}; reordering that enum changes the number
            // sent.
            obj.put("method", JNIProxy.NativeFunctions.SET_DEBUG_LOG_ENABLED.ordinal());
            obj.put("enabled", enabled);
            JNIProxy.callNative(obj.toString());
        } catch (JSONException e) {
            verbose("MLog", "json serialize error:", e);
        }
    }

    public static void debug(final String tag, final String str) {
        if (debugEnabled)
            Log.d(tag, str);
    }

    public static void debug(final String tag, final String str, final Throwable t) {
        if (debugEnabled)
            Log.d(tag, str, t);
    }

    public static void info(final String tag, final String str, final Throwable t) {
        if (infoEnabled)
            Log.i(tag, str, t);
    }

    public static void warn(final String tag, final String str, final Throwable t) {
        if (warnEnabled)
            Log.w(tag, str, t);
    }

    public static void setVerboseLogEnabled(boolean enabled) {
        verboseEnabled = enabled;
        try {
            JSONObject obj = new JSONObject();
            // Same message layout as setDebugLogEnabled, but with the ordinal of the verbose
            // function.
            obj.put("method", JNIProxy.NativeFunctions.SET_VERBOSE_LOG_ENABLED.ordinal());
            obj.put("enabled", enabled);
            JNIProxy.callNative(obj.toString());
        } catch (JSONException e) {
            verbose("MLog", "json serialize error:", e);
        }
    }

    public static void info(final String tag, final String str) {
        if (infoEnabled)
            Log.i(tag, str);
    }

    public static void error(final String tag, final String str, final Throwable t) {
        if (errorEnabled)
            Log.e(tag, str, t);
    }

    public static void warn(final String tag, final String str) {
        if (warnEnabled)
            Log.w(tag, str);
    }

    public static void error(final String tag, final String str) {
        if (errorEnabled)
            Log.e(tag, str);
    }
}
