/*
 * Starts on the social top page, logged in as player, and follows the page's battle links. The
 * battle link fetches battle data from GameServer and runs the battle until a held touch ends it.
 * The app then sends the results, and the social page loads again. The no-stage link has no data,
 * so an error dialog appears while the social page stays.
 */
package jp.co.obnonix.app.g3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.obnonix.app.g3s.data.GameValues;
import stubs.Host;

/** A battle that the social page starts: the server's battle data, the results sent back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBattleTest extends SocialPageCase {
    @Test
    public void aBattleLinkPlaysTheServersBattleAndSendsItsResultsBeforeThePageComesBack() throws Exception {
        tap(link("battle"));
        assertTrue(Host.await(() -> BattleTest.playing(main), 10000));
        EAGLViewController battle = (EAGLViewController) main.getCurrentController();
        Host.touch(main, MotionEvent.ACTION_DOWN, 360, 640);
        // The touch stays held until the page has reloaded with a body, which follows the sending
        // of the results.
        assertTrue(Host.await(() -> view() != null && view().getLastPageBody() != null, 10000));
        Host.touch(main, MotionEvent.ACTION_UP, 360, 640);

        GameValues values = new GameValues();
        battle.glView.glApp.getResultData(values);
        // Count 2 here, where the local battle in BattleTest gives 3.
        assertEquals(2, values.count);
        assertEquals(1, game.results().size());
        Map<String, String> sent = game.results().get(0);
        assertEquals("player", sent.get("user"));
        // Every field sent, apart from user, must equal GameValues.toMap of the finished battle.
        assertEquals(values.toMap(), sent.entrySet().stream().filter(e -> !e.getKey().equals("user"))
                .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
    }

    @Test
    public void battleDataTheServerCannotGiveShowsTheErrorInsteadOfABattle() throws Exception {
        tap(link("no stage"));
        String message = main.getString(jp.mbga.a12007078.lite.R.string.Error_Exception_Message_03);
        assertTrue(Host.await(() -> Host.topDialog() != null
                && message.equals(((TextView) Host.topDialog().findViewById(android.R.id.message)).getText().toString()), 5000));
        assertTrue(main.getCurrentController() instanceof SocialWebViewController2);
    }
}
