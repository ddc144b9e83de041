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
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import jp.co.obnonix.app.g3s.MainViewController;

/**
 * Stand-in for the device that the app runs on: the host setup that the start command and the
 * tests share. It makes the display tick at 60 frames a second of the host's clock, holds the
 * packages that a device may have installed, and passes taps and keys to the top window.
 */
public final class Host {
    public static final int FRAME_MS = 16;
    private static final String SETTINGS_APP = "jp.co.obnonix.app.g3s_settings";

    private Host() {
    }

    /** Sets up the device before the app starts. */
    public static void install() {
        // Frames come only when the clock moves, one a display refresh, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        // A device refuses to start an Activity that no installed package has.
        shadowOf(application()).checkActivities(true);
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
        return Robolectric.buildActivity(MainViewController.class).setup();
    }

    /** Lets ms of the host's clock pass, a display frame at a time. */
    public static void advance(long ms) {
        for (long t = 0; t < ms; t += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, ms - t)));
        }
    }

    /** The dialog on top of the Activity, or null. */
    public static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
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
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            activity.dispatchKeyEvent(down);
            activity.dispatchKeyEvent(up);
        }
        advance(FRAME_MS);
    }
}
