/*
 * Handles a native result whose success payload is parsed by Product.fromJson and whose failure
 * payload goes to ApiError.fromJson. Both paths log through Logger.verbose and return true.
 */
package com.ralnevan.android;

import com.ralnevan.android.market.Product;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class PayloadCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject payload,
            Object obj) {
        Logger.verbose("JNIProxy", "onComplete:");
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");
            Product buyResult = Product.fromJson(payload);
        } else {
            Logger.verbose("JNIProxy", "\terror.");
            ApiError error = ApiError.fromJson(payload);
        }
        return true;
    }

}
