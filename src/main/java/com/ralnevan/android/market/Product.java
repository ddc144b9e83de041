/*
 * Builds a Product from JSON by copying five keys. optString and optInt give an empty string or 0
 * where a key is absent. The parsed fields have no getters.
 */
package com.ralnevan.android.market;

import org.json.JSONObject;

public final class Product {
    private String id = "";
    private String name = "";
    private int price = 0;
    private String description = "";
    private String imageUrl = "";

    public static Product fromJson(final JSONObject json) {
        final Product product = new Product();
        product.id = json.optString("id");
        product.name = json.optString("name");
        product.price = json.optInt("price");
        product.description = json.optString("description");
        product.imageUrl = json.optString("imageUrl");
        return product;
    }
}
