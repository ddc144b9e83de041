package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import com.ralnevan.android.jp.LoginDialog;

import stubs.GameServer;
import stubs.Host;
import stubs.HostWebView;
import stubs.PlatformCore;
import stubs.PlatformServer;

/**
 * What the tests of the social page share: the app started on a device with the Flash Player,
 * the user logged in from the title, and the top page shown (no resources to download).
 */
public abstract class SocialPageCase {
    static final String TOP = "http://app.example/g3s/top?app_id=12007078";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    PlatformServer platform;
    GameServer game;
    ActivityController<MainViewController> app;
    MainViewController main;

    @Before
    public void setUp() throws Exception {
        platform = PlatformServer.start();
        game = GameServer.start();
        game.serveResources(folder.newFolder("res"));
        Host.install();
        Host.installSettingsApp(true);
        Host.installFlashPlayer();
        PlatformCore.reset();
        jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager.getInstance().reset();
        app = Host.start();
        main = app.get();
        Host.advance(6500);
        Host.tap(main, 330, 350);
        assertTrue(Host.await(() -> Host.topDialog() instanceof LoginDialog, 5000));
        Host.webViewIn(Host.topDialog().getWindow().getDecorView()).loadUrl(platform.url("/_lg?sso=login&user=player"));
        assertTrue(Host.await(() -> shown(TOP), 10000));
    }

    @After
    public void tearDown() {
        platform.stop();
        game.stop();
    }

    /** The social page shown, or null. */
    SocialWebViewController2 page() {
        Object current = main.getCurrentController();
        return current instanceof SocialWebViewController2 ? (SocialWebViewController2) current : null;
    }

    /** The web view of the social page shown, or null. */
    HostWebView view() {
        return page() == null ? null : Shadow.extract(page().socialWebView.getWebView());
    }

    /** The page with this URL is shown and can be used. */
    boolean shown(String url) {
        return page() != null && url.equals(view().getLastPageUrl()) && page().socialWebView.reloadButton.isEnabled()
                && Host.topDialog() == null;
    }

    void tap(String href) throws Exception {
        view().tapLink(href);
        Host.advance(Host.FRAME_MS);
    }

    /** The href of the page's link with this text. */
    String link(String text) {
        return link(view(), text);
    }

    /** The href of the link with this text on the page of this web view. */
    static String link(HostWebView page, String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(page.getLastPageBody());
        assertTrue(text, m.find());
        return m.group(1);
    }
}
