package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import jp.co.obnonix.app.g3s.data.GameValues;
import stubs.GameServer;
import stubs.Host;
import stubs.HostWebView;
import stubs.PlatformServer;

/** A battle that the social page starts: the server's battle data, the results sent back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBattleTest {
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
        assertTrue(Host.await(() -> page() != null && page().getLastPageBody() != null, 10000));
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

    private void tap(String text) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(page().getLastPageBody());
        assertTrue(text, m.find());
        page().tapLink(m.group(1));
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void aBattleLinkPlaysTheServersBattleAndSendsItsResultsBeforeThePageComesBack() throws Exception {
        tap("battle");
        assertTrue(Host.await(() -> main.getCurrentController() instanceof EAGLViewController
                && ((EAGLViewController) main.getCurrentController()).glView.glApp.getState() == 1, 10000));
        EAGLViewController battle = (EAGLViewController) main.getCurrentController();
        Thread.sleep(300);
        Host.advance(Host.FRAME_MS);
        Host.touch(main, MotionEvent.ACTION_DOWN, 360, 640);
        assertTrue(Host.await(() -> page() != null && page().getLastPageBody() != null, 10000));
        Host.touch(main, MotionEvent.ACTION_UP, 360, 640);

        GameValues values = new GameValues();
        battle.glView.glApp.getResultData(values);
        assertEquals(2, values.count);
        assertEquals(1, game.results().size());
        Map<String, String> sent = game.results().get(0);
        assertEquals("player", sent.get("user"));
        assertEquals(values.toMap(), sent.entrySet().stream().filter(e -> !e.getKey().equals("user"))
                .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
    }

    @Test
    public void battleDataTheServerCannotGiveShowsTheErrorInsteadOfABattle() throws Exception {
        tap("no stage");
        String message = main.getString(jp.mbga.a12007078.lite.R.string.Error_Exception_Message_03);
        assertTrue(Host.await(() -> Host.topDialog() != null
                && message.equals(((TextView) Host.topDialog().findViewById(android.R.id.message)).getText().toString()), 5000));
        assertTrue(main.getCurrentController() instanceof SocialWebViewController2);
    }
}
