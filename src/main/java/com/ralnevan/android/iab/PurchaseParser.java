/*
 * Turns the billing service's signed data string into a list of PurchaseData, reading each order's
 * developer payload as a nested JSON object to get its key.
 */
package com.ralnevan.android.iab;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevan.android.util.Logger;

/**
 * Reads the orders of the billing service's signed purchase data:
 * {"nonce":..,"orders":[{"notificationId","orderId","developerPayload"}]}.
 */
public final class PurchaseParser {
    /**
     * Returns null when the data is not such JSON.
     */
    public static ArrayList parse(String signedData) {
        if (signedData == null) return null;
        try {
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            ArrayList result = new ArrayList();
            // A missing orders array yields an empty list rather than null.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                PurchaseData data = new PurchaseData();
                data.orderId = order.optString("orderId", null);
                data.notificationId = order.optString("notificationId", null);
                String payload = order.optString("developerPayload", null);
                if (payload != null) {
                    // A payload that is not a JSON object throws here, so the whole call returns
                    // null rather than the orders read so far; a payload without "key" leaves
                    // orderKey null.
                    data.orderKey = new JSONObject(payload).optString("key", null);
                }
                result.add(data);
            }
            return result;
        } catch (JSONException e) {
            Logger.error("PurchaseParser", "bad purchase data:" + signedData, e);
            return null;
        }
    }

    private PurchaseParser() {
    }
}
