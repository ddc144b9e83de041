/*
 * Keeps one static SharedPreferences that every caller shares. initPreferencesFor sets it, using
 * another package's context when a name is given and falling back to the caller's context when
 * that package is not found. The getters read that field, so initPreferencesFor must run first.
 * Integers are read from string values and parsed.
 */
package jp.co.obnonix.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public final class PreferenceStore {
	
	public static int getIntPreference(String key, int defaultVal){
		int ret = defaultVal;
		// transfer from String
		String tmp = preferences.getString(key,  null);
		if(tmp != null){
			// The stored string must be a decimal integer; "12" gives 12, while text such as "abc"
			// throws NumberFormatException.
			ret = Integer.parseInt(tmp);
		}
		return ret;
	}
	
	
	private static boolean initPreferences(Context context) {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return true;
	}
	
	public static boolean initPreferencesFor(Context context, String name) {
		
		Context other_context = context;
		if(name != null){
			try {
				other_context = context.createPackageContext(name, Context.CONTEXT_RESTRICTED);
			} catch (PackageManager.NameNotFoundException e) {
				// ignored
			}
		}
		initPreferences(other_context);
		return true;
	}
	
	public static boolean getBooleanPreference(String key, boolean defaultVal){
		return preferences.getBoolean(key,  defaultVal);
	}
	
	private static SharedPreferences preferences = null;
}
