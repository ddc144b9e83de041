package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnevan.android.jp.AlertDialogFactory;
import com.ralnevan.android.jp.JPLoginController;
import com.ralnevan.android.jp.JPWebDialogController;
import com.ralnevan.android.social.api.ProfileCallback;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import jp.co.obnonix.app.g3s.MainViewController;
import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import stubs.Host;
import stubs.PlatformCore;

/** The platform SDK's core on its native stand-in, started as the game's login starts it. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private MainViewController main;
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() {
        Host.install();
        main = Host.start().get();
        PlatformCore.reset();
        LoginManager.getInstance().setContext(main);
        LoginManager.getInstance().login(Region.JP, ServerMode.SANDBOX, "key", "secret", "12007078", main);
    }

    private AlertDialog dialog() {
        Host.advance(Host.FRAME_MS);
        return (AlertDialog) Host.topDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void startBuildsTheJapaneseControllersAndShowsTheSplashForTwoSeconds() throws Exception {
        assertTrue(RalnevanSdk.isReady());
        assertTrue(LoginController.getInstance() instanceof JPLoginController);
        assertTrue(ConfirmDialogController.getInstance() instanceof AlertDialogFactory);
        assertTrue(WebDialogController.getInstance() instanceof JPWebDialogController);
        assertEquals("http://127.0.0.1", ServerConfig.getInstance().getWebUrl());

        ViewGroup content = main.findViewById(android.R.id.content);
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        Host.advance(1900);
        assertEquals(View.VISIBLE, splash.getVisibility());
        Host.advance(200);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void confirmDialogsTheCoreAsksForSendBackTheClick() throws Exception {
        JNIProxy.callJava(new JSONObject().put("method", JNIProxy.NativeToJavaFunctions.SHOW_CONFIRM_DIALOG.ordinal())
                .put("title", "t").put("message", "m").put("ok_text", "OK").put("delegate", "d1").toString());
        AlertDialog one = dialog();
        assertEquals("m", shadowOf(one).getMessage().toString());
        click(one, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ok d1", PlatformCore.lastConfirm());

        RalnevanSdk.showLogoutDialog(new SessionListener() {
            public void onStart() {
                heard.append("logged out;");
            }

            public void onStop() {
                heard.append("stayed;");
            }
        });
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PlatformCore.lastConfirm().startsWith("no logout:"));
        assertEquals("stayed;", heard.toString());
    }

    @Test
    public void socialApiRepliesReachTheCallersCallbackOrItsError() throws Exception {
        int id = ObjectRegistry.getInstance().register(new ProfileCallback() {
            public void onSuccess(String verifier) {
                heard.append("verifier " + verifier);
            }

            public void onError(ApiError error) {
                heard.append("error " + error.getCode());
            }
        });
        JNIProxy.sendSocialAPIRequest(new JSONObject().put("request_id", Integer.toString(id))
                .put("namespace", "Social.Common.Auth").put("method", JNIProxy.SocialAPIs.COMMON_AUTH_AUTHORIZE_TOKEN.ordinal())
                .put("token", "request-token").toString());
        assertEquals("error 401", heard.toString());
    }

    @Test
    public void lifecycleReachesTheCoreAndTicksStopWhilePaused() {
        RalnevanSdk.stopSession();
        RalnevanSdk.resume();
        assertTrue(Host.await(() -> PlatformCore.ticks() > 2, 5000));

        RalnevanSdk.startSession();
        assertEquals(JNIProxy.NativeFunctions.ON_PAUSE.ordinal(), PlatformCore.lifecycle());
        Host.await(() -> false, 300);
        int paused = PlatformCore.ticks();
        Host.await(() -> false, 300);
        assertEquals(paused, PlatformCore.ticks());

        RalnevanSdk.stopSession();
        assertEquals(JNIProxy.NativeFunctions.ON_RESUME.ordinal(), PlatformCore.lifecycle());
        assertTrue(Host.await(() -> PlatformCore.ticks() > paused, 5000));
        RalnevanSdk.enableBackground();
        assertEquals(JNIProxy.NativeFunctions.ON_STOP.ordinal(), PlatformCore.lifecycle());
        RalnevanSdk.disableBackground();
        assertEquals(JNIProxy.NativeFunctions.ON_RESTART.ordinal(), PlatformCore.lifecycle());
        RalnevanSdk.startSession();
    }

    @Test
    public void logSwitchesAreSetInTheCore() {
        Logger.setDebugLogEnabled(false);
        Logger.setVerboseLogEnabled(false);
        assertEquals(false, PlatformCore.debugLog());
        assertEquals(false, PlatformCore.verboseLog());
        Logger.setDebugLogEnabled(true);
        assertEquals(true, PlatformCore.debugLog());
    }
}
