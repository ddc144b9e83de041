package com.ralnevan.android.social.api;

import org.json.JSONObject;

public final class NotificationResponse {

	private String senderId = "";
	private String published = "";
	private Notification2 payload = new Notification2();
	
	public NotificationResponse() {}
	
	/**
	 * Payload is always a fresh Notification2; without a payload object it keeps empty-string
	 * defaults.
	 */
	public NotificationResponse(JSONObject json) {
		this.senderId = json.optString("senderId");
		this.published = json.optString("published");
		this.payload = new Notification2();
		if (json.optJSONObject("payload") != null){
			this.payload.parseJson((JSONObject)json.optJSONObject("payload"));
		}
	}
	
	public String toString() {
	
		return "RemoteNotificationResponse" +
	    " senderId[" + this.senderId + "]"+
	    " publishedTimestamp[" + this.published + "]" +
	    " payload[" + this.payload.toString() + "]";
		
	}
}
