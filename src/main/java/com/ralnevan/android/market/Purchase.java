/*
 * Parses a purchase from JSON. The nested "item" object becomes a Product through
 * Product.fromJson, and quantity is 0 when absent.
 */
package com.ralnevan.android.market;

import org.json.JSONObject;

public final class Purchase {
    private Product item;
    private int quantity = 0;

    public static Purchase fromJson(final JSONObject json) {
        final Purchase purchase = new Purchase();
        purchase.item = Product.fromJson(json.optJSONObject("item"));
        purchase.quantity = json.optInt("quantity");
        return purchase;
    }
}
