/*
 * Routes a bank debit result to the ResultListener registered for the request: success sends a
 * Review parsed from the JSON, a failure whose case is "cancel" is reported through onSuccess, and
 * any other failure becomes an ApiError.
 */
package com.ralnevan.android;

import com.ralnevan.android.market.ResultListener;
import com.ralnevan.android.market.Review;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

final class BankDebitResultHandler implements ResultCallback {
	@Override
	public boolean onResult(boolean success, JSONObject json, Object callback) {
		Logger.verbose("JNIProxy", "onComplete:");
		ResultListener listener = (ResultListener)callback;
		if (success) {
			Logger.verbose("JNIProxy", "\tsuccess.");
			listener.onReview(Review.fromJson(json));
		} else if (json.optString("case").equals("cancel")) {
			Logger.verbose("JNIProxy", "\terror.");
			listener.onSuccess();
		} else {
			Logger.verbose("JNIProxy", "\terror.");
			listener.onError(ApiError.fromJson(json));
		}
		// Returning true lets onCompleteSocialAPIRequest remove the request's registry entry.
		return true;
	}
}
