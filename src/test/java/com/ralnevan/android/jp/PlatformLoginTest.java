package com.ralnevan.android.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralnevan.android.Region;
import com.ralnevan.android.ServerMode;

import jp.co.obnonix.app.g3s.MainViewController;
import jp.co.obnonix.app.g3s.auth.LoginCallback;
import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import stubs.Host;
import stubs.PlatformCore;
import stubs.PlatformServer;

/** Platform login and web dialogs, on the platform server and WebView stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    private PlatformServer platform;
    private MainViewController main;
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        platform = PlatformServer.start();
        Host.install();
        main = Host.start().get();
        PlatformCore.reset();
        LoginManager login = LoginManager.getInstance();
        login.setContext(main);
        login.login(Region.JP, ServerMode.SANDBOX, "key", "secret", "12007078", main);
        login.setCallback(new LoginCallback() {
            public void onLoggedIn(String xsid) {
                heard.append("logged in as " + xsid + ";");
            }

            public void onLoginFailed() {
                heard.append("closed;");
            }

            public void onLoggedOut() {
                heard.append("logged out;");
            }
        });
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loginRunsToATokenAndTheLoggedInUser() {
        LoginManager.getInstance().requestLogin();
        assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
        Dialog dialog = Host.topDialog();
        WebView page = webViewIn(dialog.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/_lg?sso=begin"));

        page.loadUrl(platform.url("/_lg?sso=login&user=player"));
        assertTrue(Host.await(() -> heard.indexOf("logged in") >= 0, 5000));
        assertTrue(heard.toString().contains("logged in as player;"));
        assertTrue(PlatformCore.loggedIn());
        assertTrue(!dialog.isShowing());
    }
}
