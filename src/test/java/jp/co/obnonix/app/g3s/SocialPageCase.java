/*
 * Base class for tests that need a logged-in app on the social page. The @Before chain of
 * startAtTitle, openLogin and logIn brings a fresh app from the title to the top page, and
 * tearDown stops both servers. Subclasses may override setUp to stop earlier and call the same
 * steps themselves, as GameSessionTest does. The helpers reach the page through the current
 * controller and the HostWebView shadow of its web view, which records the last URL, body and
 * links. Every tap is followed by one frame, so the app can react.
 */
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
 * the user logged in from the title's login page, and the top page shown (no resources to
 * download).
 */
public abstract class SocialPageCase {
    /**
     * Compared whole, query included, with the web view's last URL.
     */
    protected static final String TOP = "http://app.example/g3s/top?app_id=12007078";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected PlatformServer platform;
    protected GameServer game;
    protected ActivityController<MainViewController> app;
    protected MainViewController main;

    @Before
    public void setUp() throws Exception {
        startAtLogin();
        logIn("player");
        // Allows 10000 ms for the login, the session and the top page's load together.
        assertTrue(Host.await(() -> shown(TOP), 10000));
    }

    /** Starts the servers and the app, and taps the title's social web: the login page shows. */
    protected void startAtLogin() throws Exception {
        startAtTitle();
        openLogin();
    }

    /** The user taps the title's social web: the login page shows. */
    protected void openLogin() {
        Host.tap(main, 330, 350);
        // Waits until the login dialog's page has a URL, that is, until it has started loading.
        assertTrue(Host.await(() -> loginPage() != null && loginPage().getLastPageUrl() != null, 5000));
    }

    /** Starts the servers and the app, which shows the title with its debug buttons. */
    protected void startAtTitle() throws Exception {
        platform = PlatformServer.start();
        game = GameServer.start();
        // The resources folder is empty, so the login leads straight to the top page without the
        // download screens.
        game.serveResources(folder.newFolder("res"));
        Host.install();
        Host.installSettingsApp(true);
        Host.installFlashPlayer();
        // Reset before the app starts, so no login state from an earlier test carries over.
        PlatformCore.reset();
        jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager.getInstance().reset();
        app = Host.start();
        main = app.get();
        Host.advance(6500);
    }

    /** The platform's login page in the login dialog, or null. */
    protected static HostWebView loginPage() {
        return Host.topDialog() instanceof LoginDialog ? Shadow.extract(Host.webViewIn(Host.topDialog().getWindow().getDecorView())) : null;
    }

    /** The user taps the button of the alert dialog on top. */
    protected static void answer(int button) {
        ((android.app.AlertDialog) Host.topDialog()).getButton(button).performClick();
        Host.advance(Host.FRAME_MS);
    }

    /** The user taps the account on the login page. */
    protected void logIn(String user) throws Exception {
        // The account's link on the login page is found by its text, the user name.
        loginPage().tapLink(link(loginPage(), user));
        Host.advance(Host.FRAME_MS);
    }

    @After
    public void tearDown() {
        platform.stop();
        game.stop();
    }

    /** The game server's session id that the app holds, or null. */
    protected String sid() {
        return main.sid;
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
        // Besides the URL, the reload button must be enabled and no dialog may be on top; only
        // then does the page count as usable.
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
        String href = page.links().get(text);
        // The link text is the failure message, so a missing link fails the test by name instead
        // of returning null.
        assertTrue(text, href != null);
        return href;
    }
}
