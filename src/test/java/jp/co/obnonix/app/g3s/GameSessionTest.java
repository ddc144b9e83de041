/*
 * Covers the social web login from the title. setUp replaces the one from SocialPageCase, so each
 * test starts at the title instead of the top page, then opens the login dialog and taps an
 * account link. A finished login sets main.sid, which GameServer maps back to the user. Further
 * tests cover the SDK's splash timing, the lifecycle calls and ticks that PlatformCore records,
 * cancelling by the back key or the page's link, a failed page load answered with Retry, and a
 * server that refuses sessions.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnevan.android.JNIProxy;

import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import jp.mbga.a12007078.lite.R;
import stubs.Host;
import stubs.PlatformCore;

/** The title's social web: the SDK's start, the platform login, then the game server's session. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest extends SocialPageCase {
    @Before
    @Override
    public void setUp() throws Exception {
        // No login happens here; each test drives it itself.
        startAtTitle();
    }

    private AlertDialog alert() {
        // ProgressDialog, a subclass of AlertDialog, is excluded, so the wait ends at the error or
        // retry prompt.
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && !(Host.topDialog() instanceof android.app.ProgressDialog), 5000));
        return (AlertDialog) Host.topDialog();
    }

    @Test
    public void socialWebLogsInAndStartsTheGameServersSession() throws Exception {
        openLogin();
        logIn("player");
        assertTrue(Host.await(() -> main.sid != null, 5000));
        assertEquals("player", game.userOf(main.sid));
        assertTrue(!LoginManager.getInstance().isLoginNeeded());
        assertTrue(!jp.co.obnonix.app.g3s.auth.ralnevan.OAuthManager.getInstance().isExpired());
    }

    @Test
    public void theSdkShowsItsSplashForTwoSecondsAsItStarts() {
        ViewGroup content = main.findViewById(android.R.id.content);
        int views = content.getChildCount();
        Host.tap(main, 330, 350);
        assertTrue(Host.await(() -> content.getChildCount() > views, 5000));
        // The child most recently added to the content view is taken to be the splash.
        View splash = content.getChildAt(content.getChildCount() - 1);
        // Visible at 1900 ms and hidden at 2100 ms: the splash ends between those two times.
        Host.advance(1900);
        assertEquals(View.VISIBLE, splash.getVisibility());
        Host.advance(200);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void theAppsLifecycleReachesThePlatformAndItsTicksStopWhilePaused() throws Exception {
        openLogin();
        logIn("player");
        // More than two ticks shows that the platform was ticking before the pause.
        assertTrue(Host.await(() -> main.sid != null && PlatformCore.ticks() > 2, 5000));
        app.pause();
        assertEquals(JNIProxy.NativeFunctions.ON_PAUSE.ordinal(), PlatformCore.lifecycle());
        // Two 300 ms waits that end with the same tick count show that ticking stopped while
        // paused.
        Host.await(() -> false, 300);
        int paused = PlatformCore.ticks();
        Host.await(() -> false, 300);
        assertEquals(paused, PlatformCore.ticks());
        app.stop();
        assertEquals(JNIProxy.NativeFunctions.ON_STOP.ordinal(), PlatformCore.lifecycle());
        app.restart();
        assertEquals(JNIProxy.NativeFunctions.ON_RESTART.ordinal(), PlatformCore.lifecycle());
        app.start();
        // the platform hears a resume from the second on, the first being the app's own start
        app.resume();
        app.pause();
        app.resume();
        assertEquals(JNIProxy.NativeFunctions.ON_RESUME.ordinal(), PlatformCore.lifecycle());
        // Ticks resume after the last resume.
        assertTrue(Host.await(() -> PlatformCore.ticks() > paused, 5000));
    }

    @Test
    public void backOrThePagesCancelOnTheLoginPageCancelsTheLoginAndTheTitleAnswersAgain() throws Exception {
        openLogin();
        Host.key(main, KeyEvent.KEYCODE_BACK);
        // The back key must add the login cancel event to PlatformCore's event log.
        assertTrue(PlatformCore.events().contains("login cancel;"));
        // the title is shown again and its social web opens the login page again
        openLogin();
        // The page's own cancel link closes the dialog without the back key.
        loginPage().tapLink(link(loginPage(), "cancel"));
        Host.advance(Host.FRAME_MS);
        assertNull(Host.topDialog());
        openLogin();
        assertNull(main.sid);
    }

    @Test
    public void aLoginErrorAsksToRetry() throws Exception {
        openLogin();
        // Port 1 on the loopback address refuses connections, so the page load fails and the app
        // offers Retry.
        Host.webViewIn(Host.topDialog().getWindow().getDecorView()).loadUrl("http://127.0.0.1:1/");
        AlertDialog retry = alert();
        assertEquals(main.getString(R.string.Retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retry loads the login page again from its sso=begin URL.
        assertTrue(Host.await(() -> loginPage() != null && loginPage().getLastPageUrl() != null && loginPage().getLastPageUrl().endsWith("sso=begin"), 5000));
        logIn("player");
        assertTrue(Host.await(() -> main.sid != null, 5000));
    }

    @Test
    public void aRefusedSessionRequestShowsTheServersErrorAndReturnsToTheTitle() throws Exception {
        // The game server refuses sessions, so the session request after the login gets the
        // server's error.
        game.closeSessions();
        openLogin();
        logIn("player");
        AlertDialog error = alert();
        assertEquals("メンテナンス中", shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> main.getCurrentController() instanceof TitleViewController, 5000));
        // No session is kept after the refused request.
        assertNull(main.sid);
    }
}
