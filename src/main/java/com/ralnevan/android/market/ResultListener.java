/*
 * Callbacks for a request's outcome: plain success, a returned Review, or an ApiError.
 */
package com.ralnevan.android.market;

import com.ralnevan.android.ApiError;

public interface ResultListener {
    void onSuccess();

    void onReview(Review review);

    void onError(ApiError error);
}
