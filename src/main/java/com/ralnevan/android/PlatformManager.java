/*
 * Process-wide singleton that gathers device and app facts at startup, relays activity lifecycle
 * events to native code through JNIProxy as JSON requests keyed by NativeFunctions ordinals, and
 * forwards dialog requests to a region-specific PlatformBridge. initialize must run first: it sets
 * the activity, device id, carrier, version code and market code, creates the listeners map, and
 * picks the bridge. enableTicking starts a Timer whose TickTask posts TickRunnable onto handler.
 * pausePlatform sets paused, so the next runnable cancels that timer, and a later resumePlatform
 * restarts ticking if it was enabled.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.KeyEvent;

import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.jp.JpPlatform;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import jp.mbga.a12007078.lite.R;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PlatformManager {

    private static PlatformManager instance = null;

    /**
     * Created on the first call. The constructor is implicit, so fields keep their defaults until
     * initialize runs.
     */
    public static PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    /**
     * Reads a string resource XML file from the asset path bundle into a map from each string
     * element's name attribute to its text. Returns null when the asset cannot be opened or
     * parsed, or when context, its resources or its assets are null.
     */
    public static Map loadStringResources(Context context, String bundle) {
        // Creating an XmlPullParser
        XmlPullParser parser = Xml.newPullParser();
        Map map = null;

        if (context == null || context.getResources() == null
                || context.getResources().getAssets() == null) {
            Logger.verbose("Platform", "Application assets is null");
        } else {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream inputStream;
            try {
                // A failure to open the asset, and likewise a failure in setInput below, returns
                // null at once.
                inputStream = assetManager.open(bundle);
            } catch (IOException e) {
                Logger.verbose("Platform", "File not found:" + bundle, e);
                return null;
            }

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            try {
                parser.setInput(inputStreamReader);
            } catch (XmlPullParserException e) {
                Logger.verbose("Platform", "File parse error:" + bundle, e);
                return null;
            }

            // Handling different Event
            int eventType;
            String key = "";
            // level records the depth of the latest string element that had a name attribute; only
            // TEXT events at that same depth are stored.
            int level = 0;
            map = new HashMap();

            try {
                eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String el = parser.getName();
                            if (el.equals("string")) {
                                // getAttributeValue gives null when there is no name attribute.
                                // key then stays null and level keeps its earlier value, so the
                                // null check below drops the text that follows.
                                key = parser.getAttributeValue(null, "name");

                                if (key != null) {
                                    level = parser.getDepth();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            // Example: in <resources><string name="ok">OK</string></resources> the
                            // string tag is at depth 2, so the text OK at depth 2 is stored as ok
                            // to OK, while whitespace between tags sits at depth 1 and is skipped.
                            if (parser.getDepth() != level)
                                break;

                            String value = parser.getText();

                            // Blank or whitespace-only names are skipped, and a repeated name
                            // overwrites the earlier value.
                            if (key != null && key.trim().length() != 0) {
                                Logger.verbose("Platform", "new key-value:" + key + ":" + value);
                                map.put(key, value);
                            }

                            break;
                    }

                    eventType = parser.next();
                }

            } catch (Exception e) {
                // Any failure during the walk discards the partly filled map, and the method
                // returns null.
                Logger.error("Platform", "File parse error:" + bundle, e);
                map = null;
            }

        }

        return map;
    }

    private String appKey;
    private String sdkVersion;
    private String deviceId;
    private String carrierName;
    private int appVersionCode;
    private Activity activity;
    /**
     * Keys are AuthListener objects and values are verifier strings from native code. The map is
     * created in initialize, which must run before addPlatformListener or notifySplashComplete.
     */
    private HashMap listeners;
    private String extraData;
    private int splashLayoutId;
    private int closeIconId;
    private int blueCoinId;
    private int whiteCoinId;
    private Market marketCode = Market.RALNEVAN;
    /**
     * Stays false until the first resumePlatform, which only sets it and skips the native
     * ON_RESUME request.
     */
    private boolean resumed = false;
    /**
     * Package-private so that TickRunnable can read it; it is true between pausePlatform and the
     * next resumePlatform.
     */
    boolean paused = false;
    private PlatformBridge bridge;
    
    /**
     * Reset to false by initialize and set to true only by setReady.
     */
    private boolean ready;

    /**
     * Sets marketCode from the text of a <marketCode> element in billing_config.xml. A missing
     * file or a parse error leaves RALNEVAN.
     */
    private void loadMarketCode(Activity activity) {
        // Creating an XmlPullParser
        XmlPullParser parser = Xml.newPullParser();
        AssetManager assetManager = activity.getResources().getAssets();

        InputStream inputStream;
        try {
            inputStream = assetManager.open("billing_config.xml");
        } catch (IOException e) {
            Logger.verbose("Platform", "Billing configuration file not found.", e);
            marketCode = Market.RALNEVAN;
            return;
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        try {
            parser.setInput(inputStreamReader);
        } catch (XmlPullParserException e) {
            Logger.verbose("Platform", "Billing configuration file parse error.", e);
            marketCode = Market.RALNEVAN;
            return;
        }

        // Handling different Event
        int eventType;
        // el holds the name of the most recent start tag, so text is matched to the last element
        // opened, not to its parent.
        String el = "";
        String value;

        try {
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        el = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        value = parser.getText();
                        // Whitespace-only text is skipped, so indentation between tags never
                        // counts as a value.
                        if (value.trim().length() == 0)
                            break;
                        if (el.equals("marketCode")) {
                            // When several marketCode elements have non-blank text, the last one
                            // wins.
                            marketCode = Market.fromCode(value);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            Logger.error("Platform", "Billing configuration file parse error.", e);
            // A parse error after a value was read resets it to RALNEVAN.
            marketCode = Market.RALNEVAN;
            return;
        }

        Logger.debug("Platform", "calcMarketCode:Application's market code=" + this.marketCode);
    }

    /**
     * Returns true only for a long-press MENU key event on a device whose Build.MODEL equals
     * SC-03D; every other event or model gives false.
     */
    public static boolean shouldSuppressMenuKey(KeyEvent event) {
        boolean result = false;
        String model = Build.MODEL;
        if (model.equals("SC-03D")) {
            // The flags field holds several bits, so the long-press bit is tested with a mask.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                // handle form factor specific hack
                Logger.debug("Platform", model + ":Suppressing LONG PRESS MENU key event.");
                result = true;
            }
        }
        return result;
    }

    /**
     * Get the package name of the launched application.
     * 
     * @return Package name of the application.
     */
    public static String getPackageName() {
        // Uses the activity held by ActivityHolder, not the one passed to initialize.
        Activity activity = ActivityHolder.getInstance().getActivity();
        return activity.getComponentName().getPackageName();
    }

    /**
     * Created in startTicking with the no-argument constructor, so it is bound to the Looper of
     * the thread that called enableTicking or resumePlatform, and that thread needs a Looper.
     */
    Handler handler;

    /**
     * Each call creates a new Handler and a new Timer and replaces handler. An earlier Timer is
     * not cancelled here; its own TickRunnable cancels it once paused is set.
     */
    private void startTicking() {
        Logger.debug("Platform", "kicking buit-in tick.");
        this.handler = new Handler();
        // false makes the Timer thread non-daemon. The first run comes after 1 ms.
        Timer timer = new Timer(false);
        // roughly 30 ticks per second
        timer.scheduleAtFixedRate(
                new TickTask(this, timer),
                1,
                33);
    }

    /**
     * Creates the listeners map and, for Region.JP only, the bridge. For any other region bridge
     * stays null, and the dialog methods need it.
     */
    public final void initialize(Activity activity, String appKey, Region region) {
        this.activity = activity;
        this.appKey = appKey;

        // Find the device Id.  If telephony fails, try Wifi.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null; the Wi-Fi MAC address is then tried.
        String devId = tm.getDeviceId();
        if (devId != null) {
            deviceId = devId;
        } else {
            WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            devId = wifiInfo.getMacAddress();
            if (devId != null) {
                deviceId = devId;
            } else {
                Logger.error("Platform", "device has no Telephony or Wifi id");
                // Fixed fallback, so deviceId is never null after initialize.
                deviceId = "DEAD-BEEF";
            }
        }
        String carrierName = tm.getNetworkOperatorName();
        // A null or empty operator name is stored as unknown.
        if (carrierName == null || carrierName.length() <= 0) {
            this.carrierName = "unknown";
        } else {
            this.carrierName = carrierName;
        }

        String packageName = activity.getPackageName();
        Logger.debug("Platform", "calcAppVersion:Application's package name=" + packageName);

        // Get the application version code from the application package.
        try {
            appVersionCode = (activity.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA).versionCode);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // On this failure appVersionCode keeps its previous value, which is 0 on a fresh
            // instance.
            Logger.error("Platform", "AppVersion error:" + packageName, nnfe);
        }

        Logger.debug("Platform", "calcAppVersion:Application version=" + appVersionCode);

        // Reads billing_config.xml from this activity's assets after the device and version
        // lookups.
        loadMarketCode(activity);

        // Running initialize again replaces the map and drops listeners added earlier.
        this.listeners = new HashMap();
        switch (region) {
            case JP:
                bridge = new JpPlatform(activity);
                break;
            default:
                break;
        }
        ready = false;
    }

    /**
     * Registers the listener in ObjectRegistry, sends the id to native code, and stores the
     * returned verifier keyed by listener. Adding the same listener again keeps one map entry with
     * the later verifier. If the call fails, the listener is not put in the map, so
     * notifySplashComplete will not reach it.
     */
    public final void addPlatformListener(AuthListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        ObjectRegistry objectRegistry = ObjectRegistry.getInstance();

        // The registry id goes to native code as a decimal string; for example, id 7 is sent as
        // request_id "7".
        int requestId = objectRegistry.register(listener);

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("method", NativeFunctions.ADD_PLATFORM_LISTENER.ordinal());

            Logger.verbose("Platform", "calling native function:" + request.toString());

            String verifier = JNIProxy.callNative(request.toString());
            listeners.put(listener, verifier);
        } catch (Exception e) {
            Logger.error("Platform", "json serialize error:" + e.getMessage());
        }
    }

    /**
     * No null check on bridge here, unlike setConnected, stopPlatform and restartPlatform.
     */
    public final void launchPortalApp(RequestCallback callback) throws BridgeException {
        bridge.launchPortalApp(callback);
    }

    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final void openUserProfile(String userId, RequestCallback callback) throws BridgeException {
        bridge.openUserProfile(userId, callback);
    }

    public final void showSocialDialogWithParams(String dialogId, String json, String uuid,
            RequestCallback callback) {
        bridge.showSocialDialogWithParams(dialogId, json, uuid, callback);
    }

    /**
     * Does nothing when no bridge was created.
     */
    public final void setConnected(boolean connected) {
        if (bridge != null) {
            bridge.setConnected(connected);
        }
    }

    /**
     * Copies ids from the generated R class. The getters return 0 until this runs.
     */
    public final void loadResourceIds() {
        this.splashLayoutId = R.layout.ralnevan_splash;
        this.closeIconId = R.drawable.ralnevan_close;
        this.blueCoinId = R.drawable.ralnevan_coin_blue;
        this.whiteCoinId = R.drawable.ralnevan_coin_white;
    }

    public final int getSplashLayoutId() {
        return this.splashLayoutId;
    }

    public final int getCloseIconId() {
        return this.closeIconId;
    }

    public final int getWhiteCoinId() {
        return this.whiteCoinId;
    }

    public final void setReady() {
        this.ready = true;
    }

    public final boolean isReady() {
        return ready;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getCarrierName() {
        return carrierName;
    }

    /**
     * Asks native code once and caches the answer. If the call fails or returns null, the next
     * call asks again.
     */
    public final String getSdkVersion() {
        if (this.sdkVersion == null) {
            try {
                JSONObject request = new JSONObject();
                request.put("method", NativeFunctions.GET_SDK_VERSION.ordinal());
                sdkVersion = JNIProxy.callNative(request.toString());
            } catch (Exception e) {
                Logger.error("Platform", "json serialize error:", e);
            }
        }
        return sdkVersion;
    }

    public final int getAppVersionCode() {
        return appVersionCode;
    }

    public final void notifySplashComplete() {
        // The cast relies on addPlatformListener putting only AuthListener keys. Listeners stay in
        // the map after onSplashComplete.
        for (AuthListener listener : (Set<AuthListener>) listeners.keySet()) {
            // HashMap iteration order is unspecified, so listeners are not notified in the order
            // they were added.
            listener.onSplashComplete();
        }
    }

    public final String getExtraData() {
        return extraData;
    }

    public final Market getMarketCode() {
        return this.marketCode;
    }

    public final void pausePlatform() {
        try {
            // Set before the native call, so the tick loop stops even if building or sending the
            // request fails.
            paused = true;

            JSONObject request = new JSONObject();
            request.put("method", NativeFunctions.ON_PAUSE.ordinal());

            JNIProxy.callNative(request.toString());
        } catch (Exception e) {
            Logger.error("Platform", "json serialize error:", e);
        }
    }

    /**
     * Example: the calls resume, pause, resume send ON_RESUME once, on the second resume, and only
     * that call can restart ticking.
     */
    public final void resumePlatform() {
        try {
            // Cleared first, so a restarted TickRunnable does not cancel its new timer at once.
            paused = false;
            if (resumed) {
                JSONObject request = new JSONObject();
                request.put("method", NativeFunctions.ON_RESUME.ordinal());

                JNIProxy.callNative(request.toString());

                // make sure the tickPending boolean is honoured when resume comes after pause.
                if (this.tickPending) {
                    this.startTicking();
                }
            }
            resumed = true;
        } catch (Exception e) {
            Logger.error("Platform", "json serialize error:", e);
        }
    }

    public final void stopPlatform() {
        try {
            JSONObject request = new JSONObject();
            request.put("method", NativeFunctions.ON_STOP.ordinal());

            JNIProxy.callNative(request.toString());
        } catch (Exception e) {
            Logger.error("Platform", "json serialize error:", e);
        }
        // Runs even when the native call fails; there is no bridge outside Region.JP.
        if (this.bridge != null) {
            this.bridge.onStop();
        }
    }

    public final void restartPlatform() {
        try {
            JSONObject request = new JSONObject();
            request.put("method", NativeFunctions.ON_RESTART.ordinal());

            JNIProxy.callNative(request.toString());
        } catch (Exception e) {
            Logger.error("Platform", "json serialize error:", e);
        }
        // Runs even when the native call fails; there is no bridge outside Region.JP.
        if (this.bridge != null) {
            this.bridge.onRestart();
        }
    }

    /**
     * Set by enableTicking and never cleared in this class, so every later resume that follows a
     * pause restarts ticking.
     */
    private boolean tickPending = false;
    /**
     * Starts ticking at once on the calling thread and remembers the request for later resumes.
     * Each call starts another Timer.
     */
    public final void enableTicking() {
        this.tickPending= true;
        this.startTicking();
    }
}
