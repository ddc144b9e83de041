package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnevan.android.jp.LoginDialog;

import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import jp.mbga.a12007078.lite.R;
import stubs.GameServer;
import stubs.Host;
import stubs.PlatformCore;
import stubs.PlatformServer;

/** The title's social web: platform login, then the game server's session, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    private PlatformServer platform;
    private GameServer game;
    private MainViewController main;
    private org.robolectric.android.controller.ActivityController<MainViewController> app;

    @Before
    public void setUp() throws Exception {
        platform = PlatformServer.start();
        game = GameServer.start();
        Host.install();
        Host.installSettingsApp(true);
        Host.installFlashPlayer();
        LoginManager.getInstance().reset();
        app = Host.start();
        main = app.get();
        PlatformCore.reset();
        Host.advance(6500);
        Host.tap(main, 330, 350);
        Host.advance(1200);
    }

    @After
    public void tearDown() {
        platform.stop();
        game.stop();
    }

    private WebView loginPage() {
        assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
        return Host.webViewIn(Host.topDialog().getWindow().getDecorView());
    }


    private AlertDialog alert() {
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && !(Host.topDialog() instanceof android.app.ProgressDialog), 5000));
        return (AlertDialog) Host.topDialog();
    }

    @Test
    public void socialWebLogsInAndStartsTheGameServersSession() {
        loginPage().loadUrl(platform.url("/_lg?sso=login&user=player"));
        assertTrue(Host.await(() -> main.sid != null, 5000));
        assertEquals("player", game.userOf(main.sid));
        assertTrue(!LoginManager.getInstance().isLoginNeeded());
        assertTrue(!jp.co.obnonix.app.g3s.auth.ralnevan.OAuthManager.getInstance().isExpired());
    }

    @Test
    public void theAppsLifecycleReachesThePlatformThroughTheLogin() {
        loginPage().loadUrl(platform.url("/_lg?sso=login&user=player"));
        assertTrue(Host.await(() -> main.sid != null, 5000));
        app.pause();
        assertEquals(com.ralnevan.android.JNIProxy.NativeFunctions.ON_PAUSE.ordinal(), PlatformCore.lifecycle());
        app.stop();
        assertEquals(com.ralnevan.android.JNIProxy.NativeFunctions.ON_STOP.ordinal(), PlatformCore.lifecycle());
        app.restart();
        app.start();
        app.resume();
        assertEquals(com.ralnevan.android.JNIProxy.NativeFunctions.ON_RESUME.ordinal(), PlatformCore.lifecycle());
    }

    @Test
    public void aLoginErrorAsksToRetry() {
        loginPage().loadUrl("http://127.0.0.1:1/");
        AlertDialog retry = alert();
        assertEquals(main.getString(R.string.Retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loginPage().loadUrl(platform.url("/_lg?sso=login&user=player"));
        assertTrue(Host.await(() -> main.sid != null, 5000));
    }

    @Test
    public void aRefusedSessionRequestShowsTheServersErrorAndReturnsToTheTitle() {
        game.closeSessions();
        loginPage().loadUrl(platform.url("/_lg?sso=login&user=player"));
        AlertDialog error = alert();
        assertEquals("メンテナンス中", shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> main.getCurrentController() instanceof TitleViewController, 5000));
        assertNull(main.sid);
    }
}
