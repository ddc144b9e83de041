/*
 * Drives a Robolectric sandbox as a device would: install must run before start, and advance,
 * await, tap and key move the host's clock one frame at a time, raising the surfaces of
 * SurfaceViews once they are laid out in the window.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import jp.co.obnonix.app.g3s.MainViewController;

/**
 * Stand-in for the device that the app runs on: the host setup that the start command and the
 * tests share. It makes the display tick at 60 frames a second of the host's clock, creates the
 * surfaces of SurfaceViews laid out in the window, holds the packages that a device may have
 * installed and the store's billing service, and passes taps and keys to the top window.
 */
public final class Host {
    public static final int FRAME_MS = 16;
    private static final String SETTINGS_APP = "jp.co.obnonix.app.g3s_settings";

    private Host() {
    }

    private static Activity activity = null;
    private static final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<SurfaceView, Boolean>());

    /** Sets up the device before the app starts. */
    public static void install() {
        activity = null;
        surfaces.clear();
        // Frames come only when the clock moves, one a display refresh, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        // Its external storage is mounted, with room.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(application().getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
        // A device refuses to start an Activity that no installed package has. It has a browser.
        shadowOf(application()).checkActivities(true);
        installPackage("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter("android.intent.action.VIEW");
        web.addCategory("android.intent.category.DEFAULT");
        web.addCategory("android.intent.category.BROWSABLE");
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(application().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), web);
        // Its store bills in-app.
        MarketBilling.install();
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package with one launchable Activity and a data folder of its own. */
    public static void installPackage(String packageName, String activityName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.dataDir = new File(application().getDataDir().getParentFile(), packageName).getPath();
        shadowOf(application().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, activityName);
        shadowOf(application().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(application().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The browser plug-in that the title screen asks for before the social pages. */
    public static void installFlashPlayer() {
        installPackage("com.adobe.flashplayer", "com.adobe.flashplayer.FlashPlayerActivity");
    }

    /**
     * The game's separate settings app, whose debug switches the game reads; with debugTitle the
     * title screen shows its buttons.
     */
    public static void installSettingsApp(boolean debugTitle) {
        installPackage(SETTINGS_APP, SETTINGS_APP + ".SettingsViewController");
        debugSetting("debug title", debugTitle);
    }

    /**
     * Writes one of the settings app's switches where the game reads them: in the settings app's
     * preferences, or in the game's own when that app is not installed.
     */
    public static void debugSetting(String key, boolean value) {
        Context settings = application();
        try {
            settings = settings.createPackageContext(SETTINGS_APP, Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
        }
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean(key, value).commit();
    }

    /** Starts the app at its launcher Activity. */
    public static ActivityController<MainViewController> start() {
        ActivityController<MainViewController> controller = Robolectric.buildActivity(MainViewController.class).setup();
        activity = controller.get();
        return controller;
    }

    /** Lets ms of the host's clock pass, a display frame at a time. */
    public static void advance(long ms) {
        for (long t = 0; t < ms; t += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, ms - t)));
            raiseSurfaces();
        }
    }

    /**
     * Lets the host's clock run with real time until the condition holds, for the app's own
     * threads (the game loop, the GL thread, HTTP), which keep real time. Gives up after
     * timeoutMs of real time.
     */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        // Counted in sleeps, since the sandbox's clocks are the host's.
        for (long waited = 0; !condition.getAsBoolean(); waited += FRAME_MS) {
            if (waited > timeoutMs) return false;
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return false;
            }
            advance(FRAME_MS);
        }
        return true;
    }

    /**
     * The window manager's part for SurfaceViews: once a SurfaceView is laid out in the window its
     * surface is created and sized, and its holder's callbacks are told.
     */
    private static void raiseSurfaces() {
        // Surfaces are only ever raised here: a device calls surfaceDestroyed when a view leaves
        // its window or the Activity stops, but this never tells a callback that a surface is
        // gone, and a view already raised is not raised again while it is still referenced.
        if (activity == null) return;
        ArrayList<SurfaceView> found = new ArrayList<SurfaceView>();
        collectSurfaces(activity.getWindow().getDecorView(), found);
        for (SurfaceView view : found) {
            if (!view.isAttachedToWindow() || view.getWidth() == 0 || surfaces.contains(view)) continue;
            surfaces.add(view);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                // The format passed is always RGBA_8888, whatever format the holder asked for; a
                // device reports the format that was requested.
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
    }

    private static void collectSurfaces(View view, ArrayList<SurfaceView> found) {
        if (view instanceof SurfaceView) found.add((SurfaceView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectSurfaces(group.getChildAt(i), found);
        }
    }

    /** The WebView drawn last of a window's views (the one that shows on top), or null. */
    public static android.webkit.WebView webViewIn(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                android.webkit.WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One touch event at x,y of the top window: a finger put down, moved or lifted. */
    public static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Unlike a device's input pipeline, the event goes straight to the top window's decor view
        // on the calling thread. It carries no pointer properties or input source beyond what
        // MotionEvent.obtain sets.
        topWindow(activity).dispatchTouchEvent(event);
        event.recycle();
    }

    /** The dialog shown last of those still showing, or null. */
    public static Dialog topDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The view of the top window: the showing dialog's, else the Activity's. */
    public static View topWindow(Activity activity) {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** A finger down and up at x,y of the top window. */
    public static void tap(Activity activity, float x, float y) {
        View window = topWindow(activity);
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(press);
        press.recycle();
        advance(FRAME_MS * 5);
        MotionEvent release = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(release);
        release.recycle();
        advance(FRAME_MS);
    }

    /** A key pressed and released. */
    public static void key(Activity activity, int keyCode) {
        Dialog dialog = topDialog();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        if (dialog != null) dialog.dispatchKeyEvent(down); else activity.dispatchKeyEvent(down);
        // The window's key dispatcher state: a key whose press was taken up for tracking is
        // released as tracked.
        int flags = (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0 ? KeyEvent.FLAG_TRACKING : 0;
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, 0, flags);
        if (dialog != null) dialog.dispatchKeyEvent(up); else activity.dispatchKeyEvent(up);
        advance(FRAME_MS);
    }
}
