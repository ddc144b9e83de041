/*
 * Builds a user profile from a JSON object whose keys come from ProfileField. It also turns a list
 * of ProfileField values into a JSON array of key names, used to ask for just those fields. After
 * parsing, only the nickname can be read from outside.
 */
package com.ralnevan.android.social;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Profile {

	private String id = "";
	private String displayName = "";
	private String nickname = "";
	private String aboutMe = "";
	private int age = 0;
	private String birthday = "";
	private String gender = "";
	private boolean hasApp = false;
	private String thumbnailUrl = "";
	private String jobType = "";
	private String bloodType = "";
	private boolean ageRestricted = false;
	private boolean isVerified = false;
	
	/**
	 * Missing keys leave empty strings, 0 or false, because the opt getters fall back to those
	 * defaults instead of throwing.
	 */
	public static Profile fromJson(JSONObject obj) {
		Profile p = new Profile();
		p.id = obj.optString(ProfileField.ID.getKey());
		p.displayName = obj.optString(ProfileField.DISPLAY_NAME.getKey());
		p.nickname = obj.optString(ProfileField.NICKNAME.getKey());
		p.aboutMe = obj.optString(ProfileField.ABOUT_ME.getKey());
		p.age = obj.optInt(ProfileField.AGE.getKey());
		p.birthday = obj.optString(ProfileField.BIRTHDAY.getKey());
		p.gender = obj.optString(ProfileField.GENDER.getKey());
		p.hasApp = obj.optBoolean(ProfileField.HAS_APP.getKey());
		p.thumbnailUrl = obj.optString(ProfileField.THUMBNAIL_URL.getKey());
		p.jobType = obj.optString(ProfileField.JOB_TYPE.getKey());
		p.bloodType = obj.optString(ProfileField.BLOOD_TYPE.getKey());
		p.ageRestricted = obj.optBoolean(ProfileField.AGE_RESTRICTED.getKey());
		p.isVerified = obj.optBoolean(ProfileField.IS_VERIFIED.getKey());
		return p;
	}
	
	public String getNickname() {
		return this.nickname;
	}
	
	public static JSONArray toKeyArray(ProfileField[] fields) {
		JSONArray jsonArray = new JSONArray();

		// Only a null list is replaced, and it yields
		// ["id","displayName","hasApp","thumbnailUrl"]; an empty array is kept and yields an empty
		// JSON array.
		if (fields == null) {
			fields = new ProfileField[]{
					ProfileField.ID, 
					ProfileField.DISPLAY_NAME, 
					ProfileField.HAS_APP, ProfileField.THUMBNAIL_URL};
		}
		
		// Order and duplicates are kept, so {NICKNAME, AGE, NICKNAME} becomes
		// ["nickname","age","nickname"].
		for (ProfileField field : fields) {
			jsonArray.put(field.getKey());
		}
		
		return jsonArray;
	}
}
