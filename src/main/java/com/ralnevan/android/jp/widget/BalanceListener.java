/*
 * Callback contract for a balance request, with one method per outcome.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.ApiError;

public interface BalanceListener {
	void onError(ApiError e);

	void onBalance(BalanceInfo info);
}
