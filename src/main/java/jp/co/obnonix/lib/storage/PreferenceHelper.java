/*
 * Static wrapper around the default SharedPreferences. init must run before any other method,
 * because they all use the field it sets. Writes commit synchronously and return whether the
 * commit succeeded. A missing key reads as false for booleans and 100 for ints.
 */
package jp.co.obnonix.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
	public static boolean init(Context context){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return true;
	}
	
	public static boolean contains(String key){
		return preferences.contains(key);
	}
	
	public static boolean putBoolean(String key, boolean val){
		SharedPreferences.Editor editor = preferences.edit();
		boolean ret;
		editor.putBoolean(key, val);
		ret = editor.commit();
		return ret;
	}
	
	public static boolean putInt(String key, int val){
		boolean ret;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, val);
		ret = editor.commit();
		return ret;
	}
	
	public static boolean getBoolean(String key){
		boolean ret;
		ret = preferences.getBoolean(key, false);
		return ret;
	}
	
	public static int getInt(String key){
		int ret;
		// A key that was never stored reads as 100, not 0.
		ret = preferences.getInt(key, 100);
		return ret;
	}
	
	private static SharedPreferences preferences = null;
	
}
