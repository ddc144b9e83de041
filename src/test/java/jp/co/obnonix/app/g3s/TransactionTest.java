package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import stubs.GameServer;
import stubs.Host;
import stubs.HostWebView;
import stubs.PlatformCore;
import stubs.PlatformServer;

/** A purchase that the social page starts: the game server's transaction and the SDK's debit. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlatformServer platform;
    private GameServer game;
    private MainViewController main;

    @Before
    public void setUp() throws Exception {
        platform = PlatformServer.start();
        game = GameServer.start();
        game.serveResources(folder.newFolder("res"));
        main = SocialWebTest.startAndLogIn(platform).get();
        assertTrue(Host.await(() -> page() != null && page().getLastPageBody() != null && usable(), 10000));
    }

    @After
    public void tearDown() {
        platform.stop();
        game.stop();
    }

    private HostWebView page() {
        Object current = main.getCurrentController();
        return current instanceof SocialWebViewController2 ? Shadow.extract(((SocialWebViewController2) current).socialWebView.getWebView()) : null;
    }

    private boolean usable() {
        return ((SocialWebViewController2) main.getCurrentController()).socialWebView.reloadButton.isEnabled() && Host.topDialog() == null;
    }

    private void buy() throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\">buy<").matcher(page().getLastPageBody());
        assertTrue(m.find());
        page().tapLink(m.group(1));
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void anUnpaidDebitEndsInItsDialogAndCompletesNothing() throws Exception {
        buy();
        assertTrue(Host.await(() -> Host.topDialog() instanceof AlertDialog && ((AlertDialog) Host.topDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null, 5000));
        ((AlertDialog) Host.topDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.advance(Host.FRAME_MS);
        assertTrue(Host.await(this::usable, 3000));
        assertTrue(game.completed().isEmpty());
    }

    @Test
    public void aPaidDebitIsCompletedAndThePageReloadsWithItsTransactionId() throws Exception {
        PlatformCore.setDebitPaid(true);
        buy();
        assertTrue(Host.await(() -> game.completed().size() == 1 && page() != null && page().getLastPageUrl().contains("&transaction_id="), 8000));
        String id = game.completed().iterator().next();
        assertEquals("http://app.example/g3s/top?app_id=12007078&transaction_id=" + id, page().getLastPageUrl());
    }
}
