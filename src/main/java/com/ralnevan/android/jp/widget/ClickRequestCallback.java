package com.ralnevan.android.jp.widget;

import com.ralnevan.android.social.api.RequestCallback;

final class ClickRequestCallback implements RequestCallback{

	private BalanceClickListener bClickListener;

	ClickRequestCallback(BalanceClickListener bClickListener) {
		this.bClickListener = bClickListener;
	}

	@Override
	public final void onComplete() {
		bClickListener.button.refresh();
	}

}
