/*
 * Wraps one GameParams and offers two ways to fill it: parseObject from a JSON string, or
 * loadObject from a named asset. loadObject catches IO and JSON errors, prints them and still
 * returns an object.
 */
package jp.co.obnonix.app.g3s.data;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameParamsObject {
	/**
	 * Starts as a default instance, so a failed load still leaves zeros instead of null.
	 */
	public GameParams m_params = new GameParams();
	
	
	public static GameParamsObject loadObject(Context context, String name)
	{
		GameParamsObject obj = new GameParamsObject();
		// The boolean result is ignored; on failure, m_params keeps the defaults from
		// construction.
		obj.tryLoad(context, name);
		return obj;
	}
	
	public static GameParamsObject parseObject(String jsonStr) throws JSONException
	{
		JSONObject json = new JSONObject(jsonStr);
		
		GameParamsObject obj = new GameParamsObject();
		
		obj.m_params = GameParams.fromJson(json);
		
		return obj;
	}
	
	private boolean tryLoad(Context context, String name)
	{
		try {
			m_params.loadFromAssets(context, name);
			return true;
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
