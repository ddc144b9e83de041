/*
 * Holds a remote notification's sender id, publish time and payload parsed from JSON, and prints
 * them for logging.
 */
package com.ralnevan.android.social.api;

import org.json.JSONObject;

public final class NotificationResponse {

	private String senderId = "";
	private String published = "";
	private RemoteNotificationPayload payload = new RemoteNotificationPayload();
	
	public NotificationResponse() {}
	
	/**
	 * Payload is always a fresh RemoteNotificationPayload; without a payload object it keeps empty-string
	 * defaults.
	 */
	public NotificationResponse(JSONObject json) {
		this.senderId = json.optString("senderId");
		this.published = json.optString("published");
		this.payload = new RemoteNotificationPayload();
		// optJSONObject returns null for a missing or non-object payload, and in that case parsing
		// is skipped.
		if (json.optJSONObject("payload") != null){
			this.payload.parseJson(json.optJSONObject("payload"));
		}
	}
	
	/**
	 * payload is never null here, since both constructors assign one.
	 */
	public String toString() {
	
		return "RemoteNotificationResponse" +
	    " senderId[" + this.senderId + "]"+
	    " publishedTimestamp[" + this.published + "]" +
	    " payload[" + this.payload.toString() + "]";
		
	}
}
