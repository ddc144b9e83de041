/*
 * Maps each profile attribute to the JSON key string that Profile reads when parsing and writes
 * when listing requested fields.
 */
package com.ralnevan.android.social;

public enum ProfileField {
	ID("id"),
	DISPLAY_NAME("displayName"),
	NICKNAME("nickname"),
	ABOUT_ME("aboutMe"),
	AGE("age"),
	BIRTHDAY("birthday"),
	GENDER("gender"),
	HAS_APP("hasApp"),
	THUMBNAIL_URL("thumbnailUrl"),
	JOB_TYPE("jobType"),
	BLOOD_TYPE("bloodType"),
	AGE_RESTRICTED("ageRestricted"),
	IS_VERIFIED("isVerified");
	
	/**
	 * The key exactly as it appears in the JSON, set once per constant.
	 */
	private String key;
	
	private ProfileField(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return this.key; 
	}
}
