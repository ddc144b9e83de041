/*
 * Runs on the handler's thread when a timeout fires. It stops the load and shows the connection
 * alert with the client's completion callback. It then cancels the timer, sets timeoutMs to 0 so
 * later loads are untimed, and clears the timed-out flag.
 */
package com.ralnevan.android.jp.widget;

import com.ralnevan.android.util.Logger;

final class TimeoutRunnable implements Runnable {

	private TimeoutTask task;

	TimeoutRunnable(TimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Logger.debug("JPWebViewClient", "Checking webview timeout.");

		// Timeout
		Logger.warn("JPWebViewClient", "Webview timeout:"
				+ task.client.webView.getUrl());
		task.client.webView.stopLoading();

		// タイムアウトを表示
		task.client.showConnectionAlert(task.client.completionCallback);

		// 時間計測をキャンセルする
		task.client.cancelTimeout();

		task.client.setTimeoutMs(0);

		task.client.setTimedOut(false);

	}

}
