/*
 * Carries one remote notification: parseJson fills the text fields and adds the string extras from
 * a JSON object, and toString prints them for logging. Text fields start as empty strings and
 * extras as an empty Hashtable, so the getters return empty values, not null, until a setter or
 * the constructor passes null.
 */
package com.ralnevan.android.social.api;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteNotificationPayload {

	private String message = "";
	private String collapseKey = "";
	private String style = "";
	private String sound = "";
	private String iconUrl = "";
	/**
	 * Values must be Strings, because toString casts each value to String.
	 */
	@SuppressWarnings("unchecked")
	private Map extras = new Hashtable();
	
	public RemoteNotificationPayload() {}
	
	public RemoteNotificationPayload(String messageS) {
		this.message = messageS;
	}
	public String getMessage() {
		return message;
	}
	public void setSound(String ss) {
		this.sound = ss;
	}
	/**
	 * Replaces the whole map; later parseJson calls add into this map.
	 */
	@SuppressWarnings("unchecked")
	public void setExtras(Map extras) {
		this.extras = extras;
	}
	
	/**
	 * Entries are added to the current extras, so existing keys stay and repeated keys are
	 * overwritten.
	 */
	public void parseJson(JSONObject json)
	{			
		// optString gives an empty string for a missing key, so each parse resets absent fields to
		// empty instead of keeping their old values.
		this.message = json.optString("message");		
		this.collapseKey = json.optString("collapseKey");
		this.style = json.optString("style");
		this.sound = json.optString("sound");
		this.iconUrl = json.optString("iconUrl");
		try {
			JSONObject jsonExtras = json.optJSONObject("extras");
			// A missing or non-object extras value leaves the map as it was.
			if (jsonExtras != null)
			{
				for (Iterator<String> i = jsonExtras.keys(); i.hasNext();) {
					String key = i.next();
					// An exception here ends the loop; entries already put remain in extras.
					String value = jsonExtras.getString(key);
					extras.put(key, value);
				}    
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public String getCollapseKey() {
		return collapseKey;
	}
	public void setCollapseKey(String collapseKey) {
		this.collapseKey = collapseKey;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public Map getExtras() {
		// Returns the live map, not a copy, so changes made by the caller show in later toString
		// output.
		return extras;
	}
	
	public String toString() {
	
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// Hashtable iteration order is not defined, so entry order in the output can vary.
		Iterator<String> i = this.extras.keySet().iterator();
		while (i.hasNext()){
			String key = i.next();
			String value = (String)this.extras.get(key);
			// Entries are joined as key:value with commas and no spaces, for example {a:1,b:2}.
			sb.append(key + ":" + value);
			if (i.hasNext())
			{	
				sb.append(",");
			}
		}
		sb.append("}");
		
		// For message hi and no extras this gives: RemoteNotificationPayload message[hi]
		// collapseKey[] style[] iconUrl[] extras[{}]; sound is not printed.
		return "RemoteNotificationPayload" +
	    " message[" + this.message + "]"+
	    " collapseKey[" + this.collapseKey + "]" +
	    " style[" + this.style + "]" +
	    " iconUrl[" + this.iconUrl + "]" +
	    " extras[" + sb.toString() + "]";
		
	}
}
