/*
 * Holds the numbers that set up one battle: a player, five enemy slots, base, game rules, damage
 * engine settings, event data and 32 loose values. fromJson builds a new instance from a JSON
 * object, copying each array element by element into a buffer of fixed size. loadFromAssets reads
 * a named asset, parses it through GameParamsObject.parseObject and takes over the parsed parts.
 * It then derives the game mode from the base id and overwrites some player weapon values. Each
 * nested part keeps a reference to the GameParams that created it.
 */
package jp.co.obnonix.app.g3s.data;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import jp.co.obnonix.lib.storage.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameParams {

	/**
	 * Field initializers run before this body, so the enemy array already exists with five null
	 * slots; filling them here lets fromJson write into each slot without null checks.
	 */
	public GameParams()
	{
		int i;
		for (i = 0; i < enemy.length; i++)
		{
		    enemy[i] = new ENEMY(this);
		}
		base = new BASE(this);
		game = new GAME(this);
		engine = new ENGINE(this);
		event = new EVENT(this);
	}
	
  	/**
  	 * Array sizes are fixed here: status 32, params 32, action_data 128 and higi_flag 128. A
  	 * shorter JSON array leaves the rest at 0, and a longer one throws
  	 * ArrayIndexOutOfBoundsException at the first index past the end.
  	 */
  	static public class PLAYER {
  		final GameParams owner;

  		public PLAYER(GameParams _owner)
  		{
  			owner = _owner;
  			params = new int[32];
  			action_data = new int[128];
  			higi_flag = new int[128];
  			status = new int[32];
  		}
  		
  	    public int char_id;
  	    public int atk;
  	    public int def;
  	    public int hp;
  	    public int hp_max;
  	    public int mp;
  	    public int mp_max;
  	    public int attr;
  	    public int rarity;

  	    public int weapon_id;
  	    public int weapon_type;
  	    public int weapon_effect;
  	    public int weapon_atk;
  	    public int weapon_def;
  	    public int weapon_sub_id;
  	    public int weapon_sub_type;

  	    public int magic_id;
  	    public int magic_cost;

  	    public int combo_level;

  	    public int[] status;
  	    public int[] params;

  	    public int[] action_data;
  	    public int[] higi_flag;
  	}

  	static public class ENEMY extends PLAYER{

  		public ENEMY(GameParams _owner) {
  			super(_owner);
  			
  			// Sets ENEMY's own owner field, which hides PLAYER.owner; both end up pointing to the
  			// same GameParams.
  			owner = _owner;
  		}
  		
  		final GameParams owner;
  	}
  	
  	static public class BASE {
  		final GameParams owner;

  		public BASE(GameParams _owner)
  		{
  			owner = _owner;
  		}

  		public int base_id;
  	}
    static public class GAME {
  		final GameParams owner;

  		public GAME(GameParams _owner)
  		{
  			// Holds at most four clear parameters; a fifth JSON entry overflows.
  			clear_params = new int[4];
  			owner = _owner;
  		}

  		public int game_mode;
  	    public int limit_time;

  	    public int clear_exp_type;
  	    public int[] clear_params;

  	    public int enemy_entry_1st;
  	    public int enemy_entry_2nd;
  	    public int enemy_total_1st;
  	    public int enemy_total_2nd;
  	}
  	
  	static public class ENGINE {
  		final GameParams owner;

  		public ENGINE(GameParams _owner)
  		{
  			owner = _owner;
  		}

  		public int damage_min;
  	    public int damage_max;
  	    public int damage_atk;
  	    public int damage_def;
  	    public int damage_bal;
  	    public int damage_grd;

  	    public int magic_factor_a;
  	    public int magic_factor_b;
  	}

  	static public class EVENT {
  		
  		public EVENT(GameParams _owner)
  		{
  			owner = _owner;
  			// Holds 32 event parameters under the same overflow rule as the player arrays.
  			params = new int[32];
  		}
  		
  		final GameParams owner;
        public int   notice_id;
        public int[] params;
    }

  	
  	/**
  	 * Created by the field initializer, unlike the other parts, which the constructor creates.
  	 */
  	public PLAYER player = new PLAYER(this);
  	public BASE base;
  	public GAME game;
  	public ENGINE engine;
  	public EVENT event;
  	public int[] params = new int[32];

  	/**
  	 * There are exactly five slots. fromJson writes enemies by JSON position, so a sixth element
  	 * throws, and loadFromAssets copies exactly five.
  	 */
  	public ENEMY enemy[] = new ENEMY[5];
	
	/**
	 * Every value is read with a get method that throws JSONException when the key is missing or
	 * cannot be converted, so every section read below must be present.
	 */
	public static GameParams fromJson(JSONObject json) throws JSONException
	{
		GameParams params = new GameParams();
		JSONObject obj;
		
		//プレイヤーステータス部分
		{
			PLAYER player = params.player;
			// obj is reused in turn for the player, game, engine and event sections.
			obj = json.getJSONObject("player");

		    // The JSON key "id" fills char_id.
		    player.char_id = obj.getInt("id");
		    player.atk = obj.getInt("atk");
		    player.def = obj.getInt("def");
		    player.hp = obj.getInt("hp");
		    player.hp_max = obj.getInt("hp_max");
		    player.mp = obj.getInt("mp");
		    player.mp_max = obj.getInt("mp_max");
		    player.attr = obj.getInt("attr");
		    
		
		    //ウェポン
		    {
		    	JSONObject weapon = obj.getJSONObject("weapon");
		    	player.weapon_id = weapon.getInt("id");
		    	player.weapon_type = weapon.getInt("type");
		    	player.weapon_effect = weapon.getInt("effect");
		    	player.weapon_atk = weapon.getInt("atk");
		    	player.weapon_def = weapon.getInt("def");
		    }
		
		    //サブウェポン
		    {
		    	JSONObject weapon = obj.getJSONObject("weapon_sub");
		    	player.weapon_sub_id = weapon.getInt("id");
		    	player.weapon_sub_type = weapon.getInt("type");
		    }
		
		    // 魔法
		    {
		    	JSONObject magic = obj.getJSONObject("magic");
		    	player.magic_id = magic.getInt("id");
		    	player.magic_cost = magic.getInt("cost");
		    }
		
		    // ステータス
		    {
		    	JSONArray status = obj.getJSONArray("status");
		    	// Copies by position; for example, three entries fill status[0] to status[2] and
		    	// leave the remaining 29 at 0.
		    	for (int i = 0; i < status.length(); i++)
		    	{
		    		player.status[i] = status.getInt(i);
		    	}
		    }
		
		    // ひき
		    {
		    	JSONObject higi = obj.getJSONObject("higi");
		    	
		    	player.combo_level = higi.getInt("level");
		    	
		    	JSONArray flag = higi.getJSONArray("flag");
		    	for (int i = 0; i < flag.length(); i++)
		    	{
		    		player.higi_flag[i] = flag.getInt(i);
		    	}
		    }
		
		    // パラメータ
		    {
		    	JSONArray prms = obj.getJSONArray("params");
		    	for (int i = 0; i < prms.length(); i++)
		    	{
		    		player.params[i] = prms.getInt(i);
		    	}
		    }
		
		    {
		    	// The JSON key "act_data" fills action_data, capacity 128.
		    	JSONArray ad = obj.getJSONArray("act_data");
		    	for (int i = 0; i < ad.length(); i++)
		    	{
		    		player.action_data[i] = ad.getInt(i);
		    	}
		    }
		}
		
		//エネミーステータス部分
		{
			JSONArray array = json.getJSONArray("enemy");
			// Each element fills the pre-built ENEMY at the same index. For example, two elements
			// set slots 0 and 1, and slots 2 to 4 keep all zeros.
			for (int n = 0; n < array.length(); n++)
			{
				JSONObject elem = array.getJSONObject(n);
				ENEMY enemy = params.enemy[n];
				enemy.char_id = elem.getInt("id");
				enemy.atk = elem.getInt("atk");
				enemy.def = elem.getInt("def");
				enemy.hp = elem.getInt("hp");
				enemy.hp_max = elem.getInt("hp_max");
				enemy.mp = elem.getInt("mp");
				enemy.mp_max = elem.getInt("mp_max");
			    enemy.attr = elem.getInt("attr");
			    enemy.rarity = elem.getInt("rarity");
			    {
			    	// For enemies, only the weapon id is read; weapon type, effect, atk and def
			    	// stay 0, as does the sub weapon type.
			    	JSONObject weapon = elem.getJSONObject("weapon");
			    	enemy.weapon_id = weapon.getInt("id");
			    }
			    {
			    	JSONObject weapon = elem.getJSONObject("weapon_sub");
			    	enemy.weapon_sub_id = weapon.getInt("id");
			    }
			    {
			    	JSONObject magic = elem.getJSONObject("magic");
			    	enemy.magic_id = magic.getInt("id");
			    	enemy.magic_cost = magic.getInt("cost");
			    }
			    {
			    	JSONArray status = elem.getJSONArray("status");
			    	for (int i = 0; i < status.length(); i++)
			    	{
			    		enemy.status[i] = status.getInt(i);
			    	}
			    }

			    {
			    	JSONObject higi = elem.getJSONObject("higi");
			    	enemy.combo_level = higi.getInt("level");
			    	
			    	JSONArray flag = higi.getJSONArray("flag");
			    	for (int i = 0; i < flag.length(); i++)
			    	{
			    		enemy.higi_flag[i] = flag.getInt(i);
			    	}
			    }

			    {
			    	JSONArray prms = elem.getJSONArray("params");
			    	for (int i = 0; i < prms.length(); i++)
			    	{
			    		enemy.params[i] = prms.getInt(i);
			    	}
			    }
			    {
			    	JSONArray act_data = elem.getJSONArray("act_data");
			    	for (int i = 0; i < act_data.length(); i++)
			    	{
			    		enemy.action_data[i] = act_data.getInt(i);
			    	}
			    }
			}
		}
		
	    // The base section is required and only its id is read.
	    params.base.base_id = json.getJSONObject("base").getInt("id");
		
		//game
		{
			GAME game = params.game;
		    obj = json.getJSONObject("game");

			game.game_mode = obj.getInt("game_mode");
			game.limit_time = obj.getInt("limit_time");
			 
		    {
		        JSONObject clr = obj.getJSONObject("clear");
		        game.clear_exp_type = clr.getInt("exp_type");//クリアボーナスの種類
		        JSONArray clr_arr = clr.getJSONArray("params");
		    	for (int i = 0; i < clr_arr.length(); i++)
		    	{
		    		game.clear_params[i] = clr_arr.getInt(i);
		        }
		    }
		    game.enemy_entry_1st = obj.getInt("enemy_entry_1st");
		    game.enemy_entry_2nd = obj.getInt("enemy_entry_2nd");
		    game.enemy_total_1st = obj.getInt("enemy_total_1st");
		    game.enemy_total_2nd = obj.getInt("enemy_total_2nd");
		}
	   
		//engine 設定パラメータ
		{
			ENGINE engine = params.engine;
			obj = json.getJSONObject("engine");
			{
			    JSONObject damage = obj.getJSONObject("damage");    //ダメージ補正
			    engine.damage_min = damage.getInt("min");
			    engine.damage_max = damage.getInt("max");
				engine.damage_atk = damage.getInt("atk");
				engine.damage_def = damage.getInt("def");
			    engine.damage_bal = damage.getInt("bal");
			    engine.damage_grd = damage.getInt("grd");
			}
			{
			    JSONObject bonus = obj.getJSONObject("bonus");
			    engine.magic_factor_a = bonus.getInt("magic_factor_a"); 
			    engine.magic_factor_b = bonus.getInt("magic_factor_b");
			}
		}
		
		//event
		{
			EVENT event = params.event;
			obj = json.getJSONObject("event");
			
			event.notice_id = obj.getInt("notice_id");
			{
				JSONArray prms = obj.getJSONArray("params");
				for (int i = 0; i < prms.length(); i++)
			    {
			    	event.params[i] = prms.getInt(i);
			    }
			}
		}
		
		// Top-level params go into 32 slots; a 33rd value throws.
		JSONArray array = json.getJSONArray("params");
		for (int i = 0; i < array.length(); i++)
		{
			 int para = array.getInt(i);
			 params.params[i] = para;
		}
		
		
		return params;
	}
	
	
	/**
	 * Parsing finishes before any field is assigned, so if the asset cannot be opened or the JSON
	 * is invalid, the exception propagates and this object keeps its previous contents.
	 */
	public final void loadFromAssets(Context context, String name) throws IOException, JSONException
	{
		AssetManager asset = context.getResources().getAssets();
		InputStream stream = asset.open(name, AssetManager.ACCESS_BUFFER);
		
		byte[] buf = StreamUtils.readFully(stream);
		String jsonStr = new String(buf);
		// parseObject builds a separate GameParams through fromJson, and its parts are taken from
		// there.
		GameParams params = GameParamsObject.parseObject(jsonStr).m_params;
		
		// The parts are taken over as references, so their owner fields still point to the
		// temporary GameParams from parsing, not to this one.
		player = params.player;
		// Five and 32 match the sizes of the enemy and params arrays.
		for (int i = 0; i < 5; i++)
		{
			enemy[i] = params.enemy[i];
		}
		base = params.base;
		game = params.game;
		engine = params.engine;
		event = params.event;
		for (int i = 0; i < 32; i++)
		{
			this.params[i] = params.params[i];
		}
		
		//加工
		{
			int mode = 1;
			
			// For example, base_id 9 gives 9 % 5 = 4 and mode 2; base_id 7 gives mode 1. A
			// negative id such as -1 gives -1 and stays at mode 1.
			if( (base.base_id % 5) == 4 ){
				mode = 2;
			}
			// The id is only used to choose the mode and is then reset to 0.
			base.base_id = 0;
			
			// Replaces the game_mode read from the asset.
			game.game_mode = mode;
			
			if(game.game_mode == 2){
				// In mode 2, the enemy counts from the asset are replaced by a single enemy in the
				// first wave and none in the second.
				game.enemy_entry_1st = 1;
				game.enemy_entry_2nd = 0;
				game.enemy_total_1st = 1;
				game.enemy_total_2nd = 0;
			}
		}
		
		//仮置
		player.weapon_type = 1;
		// Together with the line above, this replaces the player's parsed weapon type, id and
		// effect with 1.
		player.weapon_id = 1;
		player.weapon_effect = 1;
	}

	
}
