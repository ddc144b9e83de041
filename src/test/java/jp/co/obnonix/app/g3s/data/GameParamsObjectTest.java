package jp.co.obnonix.app.g3s.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import jp.co.obnonix.lib.storage.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Battle data: the bundled asset the local battle starts from, and the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class GameParamsObjectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundledBattleDataLoadsFromTheAppsAssets() {
        GameParams params = GameParamsObject.loadObject(context, "getBattleData.json").m_params;
        assertEquals(40, params.player.atk);
        assertEquals(300, params.player.hp_max);
        assertEquals(13, params.enemy[2].char_id);
        assertEquals(0, params.enemy[3].char_id);
        assertEquals(180, params.game.limit_time);
        assertEquals(9999, params.engine.damage_max);
    }

    @Test
    public void missingAssetLeavesZeroedParams() {
        GameParams params = GameParamsObject.loadObject(context, "absent.json").m_params;
        assertEquals(0, params.player.hp);
        assertEquals(0, params.game.limit_time);
    }

    @Test
    public void serverBattleDataWithoutARequiredKeyIsRejected() throws Exception {
        String json = new String(StreamUtils.readFully(context.getAssets().open("getBattleData.json")), "UTF-8");
        JSONObject parsed = new JSONObject(json);
        assertEquals(2, GameParamsObject.parseObject(json).m_params.game.enemy_entry_1st);
        parsed.getJSONObject("player").remove("hp");
        try {
            GameParamsObject.parseObject(parsed.toString());
            fail("a battle without the player's hp must not parse");
        } catch (JSONException expected) {
        }
        try {
            GameParamsObject.parseObject("<html>error</html>");
            fail("a page that is not JSON must not parse");
        } catch (JSONException expected) {
        }
    }
}
