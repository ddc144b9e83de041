/*
 * Builds a Review from JSON. Five string fields are read with optString, which yields an empty
 * string for a missing key, and each element of the "items" array becomes a Purchase, kept in
 * array order. Only the id is exposed after parsing.
 */
package com.ralnevan.android.market;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Review {
	private String id = "";
	private String comment = "";
	private String state = "";
	private String published = "";
	private String updated = "";
	private ArrayList items;

	public static Review fromJson(final JSONObject json) {
		final Review review = new Review();
		review.id = json.optString("id");
		review.comment = json.optString("comment");
		review.state = json.optString("state");
		review.published = json.optString("published");
		review.updated = json.optString("updated");
        final ArrayList<Purchase> temp = new ArrayList<Purchase>();
        final JSONArray itemsArray = json.optJSONArray("items");
        // Each array element is parsed by Purchase.fromJson, so the list has as many entries as
        // the JSON array, in the same order.
        for (int i = 0; i < itemsArray.length(); i++) {
            final JSONObject purchaseJson = itemsArray.optJSONObject(i);
            temp.add(Purchase.fromJson(purchaseJson));
        }		
        review.items = temp;
		return review;
	}

	public final String getId() {
		return id;
	}
}
