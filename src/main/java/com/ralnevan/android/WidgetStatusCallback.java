/*
 * Delivers a native balance-query result to the BalanceListener passed as callbackContainer. On
 * success it copies state, limitation and balance from the JSON into a new BalanceInfo and calls
 * onBalance. On failure it calls onError with a parsed ApiError.
 */
package com.ralnevan.android;

import com.ralnevan.android.jp.widget.BalanceInfo;
import com.ralnevan.android.jp.widget.BalanceListener;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class WidgetStatusCallback implements ResultCallback {

    @Override
    public boolean onResult(boolean success, JSONObject resultObject, Object callbackContainer) {
        Logger.verbose("JNIProxy", "onComplete:");

        BalanceListener listener = (BalanceListener) callbackContainer;
        if (success) {
            Logger.verbose("JNIProxy", "\tsuccess.");

            BalanceInfo balanceData = new BalanceInfo();

            // The opt getters default missing keys, so an absent "state" becomes an empty string
            // and absent numbers become 0.
            balanceData.state = resultObject.optString("state");
            balanceData.limitation = resultObject.optInt("limitation");
            balanceData.balance = resultObject.optInt("balance");

            listener.onBalance(balanceData);
        } else {
            Logger.verbose("JNIProxy", "\terror.");

            ApiError apiError = ApiError.fromJson(resultObject);
            listener.onError(apiError);
        }

        return true;
    }

}
