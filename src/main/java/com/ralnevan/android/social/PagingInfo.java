/*
 * Holds paging numbers read from a JSON object; fromJson fills start, count and total, each
 * becoming 0 when its key is absent or not a number.
 */
package com.ralnevan.android.social;

import org.json.JSONObject;

public final class PagingInfo {

	public int start = 0;
	public int count = 0;
	public int total = 0;
	
	public static PagingInfo fromJson(JSONObject jsonObject) {
		PagingInfo o = new PagingInfo();
		o.start = jsonObject.optInt("start");
		o.count = jsonObject.optInt("count");
		o.total = jsonObject.optInt("total");
		return o;		
	}		
	
}
