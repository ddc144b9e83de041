/*
 * Holds three identity strings and serialises them into a JSON object with the keys value,
 * deviceIdentifier and bundleIdentifier.
 */
package com.ralnevan.android.jp;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdentity {
	/**
	 * The no-argument constructor leaves all three fields as empty strings.
	 */
	private String value = "";
	private String deviceIdentifier = "";
	private String bundleIdentifier = "";
	public DeviceIdentity() {
	}
	public DeviceIdentity(String value, String deviceIdentifier, String bundleIdentifier) {
		this.value = value;
		this.deviceIdentifier = deviceIdentifier;
		this.bundleIdentifier = bundleIdentifier;
	}
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("value", this.value);
			json.put("deviceIdentifier", this.deviceIdentifier);
			json.put("bundleIdentifier", this.bundleIdentifier);
		}catch (JSONException e) {
            e.printStackTrace();
        }
		return json;
	}
}
