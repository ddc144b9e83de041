/*
 * Static entry point that host applications call to set up and drive the SDK. initialize first
 * picks log levels from a native debug-build query plus optional debug files on external storage,
 * then registers for C2DM push. For the JP region only, it goes on to bind the activity, create
 * the cookie sync manager, start PlatformManager, send the credentials to native code and
 * optionally load a development host config. Most other calls either forward to PlatformManager or
 * LoginController, or build a JSON request whose "method" is a JNIProxy.NativeFunctions ordinal
 * and pass it to JNIProxy.callNative. The host activity must relay its lifecycle callbacks to the
 * onPause, onResume, onStop and onRestart methods.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ralnevan Android SDK
 */
public final class RalnevanSdk {

    /**
     * Set to true by onPause and onStop, and to false by onResume and onRestart.
     */
    private static boolean sActive = true;

    public static Market getMarket() {
        return PlatformManager.getInstance().getMarketCode();
    }

    /**
     * Replaces the activity that getContext reads through ActivityHolder. Unlike initialize, it
     * does not push the activity onto ActivityStack.
     */
    public static void bindActivity(Activity activity) {
        ActivityHolder.getInstance().setActivity(activity);
    }

    /**
     * Registers a listener for authentication events.
     * 
     * @param listener the listener to register
     */
    public static void setListener(AuthListener listener) {
        PlatformManager.getInstance().addPlatformListener(listener);
    }

    public static void initialize(Region region, ServerMode serverMode,
        String consumerKey, String consumerSecret, String appId, Activity activity) {
        // Loaded first because both the log-level choice and the development host-config step
        // depend on it. It is null when the file is absent or cannot be parsed.
        JSONObject developmentConfig = RalnevanSdk.loadDebugConfig();
        /*
         * On debug builds the development config decides the log levels;
         * otherwise the debug marker file enables debug logging.
         */
        boolean isDebug = false;
        // Asks native code whether it is a debug build. The reply goes through Boolean.valueOf, so
        // anything other than "true" (in any case) counts as false, and an exception also leaves
        // isDebug false.
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.IS_DEBUG_BUILD.ordinal());
            isDebug = Boolean.valueOf(JNIProxy.callNative(json.toString()));
        } catch (Exception e) {
            Logger.error("Ralnevan", "json serialize error:", e);
        }
        // For example, a debug build whose JSON config holds {"DebugLogEnabled":true} turns on
        // debug logging but not verbose logging, and ignores the marker file. A release build
        // looks only at the marker file.
        if (isDebug) {
            if (developmentConfig == null) {
                if (RalnevanSdk.hasDebugFile()) {
                    Logger.setDebugLogEnabled(true);
                }
            } else {
                Logger.setDebugLogEnabled(developmentConfig.optBoolean("DebugLogEnabled", false));
                Logger.setVerboseLogEnabled(developmentConfig.optBoolean("VerboseLogEnabled", false));
            }
        } else {
            if (RalnevanSdk.hasDebugFile()) {
                Logger.setDebugLogEnabled(true);
            }
        }

        Logger.verbose("Ralnevan", "developmentConfig:" + developmentConfig);
        // The sender id comes from the c2dm_sender_id string in ralnevan_config.xml when that is
        // present. Otherwise a built-in id is chosen by server mode, but only JP has one, so other
        // regions keep the empty string.
        String c2dm_sender_id = "";
        Map<String, String> stringResource = PlatformManager.loadStringResources(activity, "ralnevan_config.xml");
        if (stringResource != null && stringResource.containsKey("c2dm_sender_id")) {
            c2dm_sender_id = stringResource.get("c2dm_sender_id");
        } else {
            if (serverMode == ServerMode.SANDBOX) {
                if (region == Region.JP) {
                    c2dm_sender_id = "sandbox.push@sender.example";
                }
            } else {
                if (region == Region.JP) {
                    c2dm_sender_id = "push@sender.example";
                }
            }
        }
        // Registration is sent only when the app holds the C2DM receive permission. Without it,
        // push is skipped with a warning and initialization continues.
        PackageManager pm = activity.getPackageManager();
        int pmres = pm.checkPermission("com.google.android.c2dm.permission.RECEIVE",
            activity.getPackageName());
        if (pmres == PackageManager.PERMISSION_GRANTED) {
            Intent registrationIntent = new Intent(
                "com.google.android.c2dm.intent.REGISTER");
            // The "app" extra carries a PendingIntent that identifies this application to the
            // registration service.
            registrationIntent.putExtra("app", PendingIntent.getBroadcast(activity,
                0, new Intent(), 0));
            registrationIntent.putExtra("sender", c2dm_sender_id);
            activity.startService(registrationIntent);
        } else {
            Logger.warn("Ralnevan", "permission for remote notification is not configured.");
        }

        // Push registration above runs for every region, but everything from here on is skipped
        // for any region other than JP.
        if (region != Region.JP) {
            Logger.error("Ralnevan", "Only Region.JP available in this SDK version.");
            return;
        }
        // register current activity to activity stack.
        ActivityStack.getInstance().push(activity);
        ActivityHolder.getInstance().setActivity(activity);

        // CookieSyncManager must be created before its instance is used for WebView cookie
        // syncing, so it is created here from the application context ahead of platform start-up.
        CookieSyncManager.createInstance(activity.getApplication().getApplicationContext());

        // Runs before the native initialize request, which reads the carrier name from
        // PlatformManager.
        PlatformManager.getInstance().initialize(activity, appId, region);

        // Native code receives region as its ordinal but server mode through getCode. For example,
        // JP is sent as 1, and RESERVED0 is sent as 2, not as its ordinal 3.
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.REQUEST_INITIALIZE.ordinal());
            json.put("region", region.ordinal());
            json.put("server_mode", serverMode.getCode());
            json.put("consumer_key", consumerKey);
            json.put("consumer_secret", consumerSecret);
            json.put("app_id", appId);
            json.put("carrier", PlatformManager.getInstance().getCarrierName());

            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            Logger.error("Ralnevan", "json serialize error:", e);
        }

        // The development host config applies only in RESERVED0 mode and only when the JSON config
        // loaded. It is read from regions.<region name>.hostConfig, for example
        // regions.JP.hostConfig, and sent to native code as a string.
        if (serverMode != ServerMode.RESERVED0) {
            Logger.verbose("Ralnevan",
                    "loadHostConfigForDevelopment skiped.  servermode is " +
                    "mismatch:" + serverMode);
        } else if (developmentConfig == null) {
            Logger.verbose("Ralnevan", "Internal development config not found.");
        } else {
            try {
                JSONObject hostConfig =
                        developmentConfig.getJSONObject("regions").getJSONObject(region.toString())
                                .getJSONObject("hostConfig");
                JSONObject json = new JSONObject();
                json.put("method", JNIProxy.NativeFunctions.SET_HOST_CONFIG.ordinal());
                json.put("config", hostConfig.toString());
                JNIProxy.callNative(json.toString());
                // ServerConfig is reloaded after native code has the new hosts. A BridgeException
                // here is only logged and does not undo the host change.
                try {
                    ServerConfig.getInstance().reload();
                } catch (BridgeException e) {
                    Logger.error("Ralnevan", "ServerConfig is not initialized.", e);
                }
            } catch (JSONException e) {
                Logger.verbose("Ralnevan", "loadHostConfigForDevelopment does not complete:",
                        e);
            }
        }
    }

    /**
     * @return The SDK version, which the login page's cookies carry.
     */
    public static String getSdkVersion() {
        return PlatformManager.getInstance().getSdkVersion();
    }

    public static Context getContext() {
        return ActivityHolder.getInstance().getContext();
    }

    public static void loadResourceIds() {
        PlatformManager.getInstance().loadResourceIds();
    }

    public static void tick() {
        JNIProxy.tick();
    }

    public static void enableTicking() {
        PlatformManager.getInstance().enableTicking();
    }

    /**
     * Returns nothing to the caller, and any exception while building or sending the request is
     * only logged.
     */
    public static void checkLoginStatus() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.CHECK_LOGIN_STATUS.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            Logger.error("Ralnevan", "json serialize error:", e);
        }
    }

    public static void showLoginDialog() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.SHOW_LOGIN_DIALOG.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            Logger.error("Ralnevan", "json serialize error:", e);
        }
    }

    public static void showLogoutDialog(SessionListener listener) {
        // The listener is stored in ObjectRegistry, and its id is sent as a decimal string under
        // "request_id"; for example, id 7 is sent as "7".
        int instanceId = ObjectRegistry.getInstance().register(listener);

        try {
            JSONObject json = new JSONObject();
            json.put("request_id", Integer.toString(instanceId));
            json.put("method", JNIProxy.NativeFunctions.SHOW_LOGOUT_DIALOG.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            Logger.error("Ralnevan", "json serialize error:", e);
        }
    }

    /**
     * Never throws: if no LoginController is installed, the BridgeException is printed and the
     * call has no effect.
     */
    public static void hideSplashScreen() {
        try {
            LoginController.getInstance().hideSplashScreen();
        } catch (BridgeException e) {
            e.printStackTrace();
        }
    }

    /**
     * PlatformManager pauses first. Because both calls share one try block, a missing
     * LoginController also skips clearing the WebDialogController dialog.
     */
    public static void onPause() {
        sActive = true;
        PlatformManager.getInstance().pausePlatform();

        try {
            LoginController.getInstance().onPause();
            WebDialogController.getInstance().clearDialog();
        } catch (BridgeException e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        sActive = false;
        PlatformManager.getInstance().resumePlatform();
    }

    public static void onStop() {
        sActive = true;
        PlatformManager.getInstance().stopPlatform();
    }

    public static void onRestart() {
        sActive = false;
        PlatformManager.getInstance().restartPlatform();
    }

    public static boolean isReady() {
        return PlatformManager.getInstance().isReady();
    }

    /* developmentConfig */
    public static JSONObject loadDebugConfig() {
        // Reads the hidden JSON file at the root of external storage. Returns null when the file
        // is absent or its content is not valid JSON.
        JSONObject config = null;

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.ralnevan.debug.internal.json";

        if (new File(path).exists()) {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(path));
                while (br.ready()) {
                    // readLine drops line breaks, so the lines are joined directly; the JSON
                    // parser does not need them between tokens.
                    sb.append(br.readLine());
                }
            } catch (FileNotFoundException e) {
                Logger.verbose("Ralnevan", "file read error:", e);
            } catch (IOException e) {
                Logger.verbose("Ralnevan", "file read error:", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Logger.verbose("Ralnevan", "file read error:", e);
                    }
                }
            }
            // A read error still reaches this parse with whatever was read, so an empty buffer
            // raises JSONException and the method returns null.
            try {
                config = new JSONObject(sb.toString());
            } catch (JSONException e) {
                Logger.error("Ralnevan", "json serialize error:", e);
            }

        } else {
            Logger.verbose("Ralnevan", "internal config file not found");
        }

        return config;
    }

    /**
     * The marker file only has to exist; its content is never read. In initialize it turns on
     * debug logging when no JSON config decides the levels.
     */
    private static boolean hasDebugFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ralnevan.debug";

        return new File(path).exists();
    }
}
