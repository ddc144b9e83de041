/*
 * Fires on the Timer's own thread and hands the real work to the client's Handler, so the WebView
 * is touched only on the thread that armed the timer.
 */
package com.ralnevan.android.jp.widget;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	final JPWebViewClient client;

	TimeoutTask(JPWebViewClient client) {
		this.client = client;
	}
	
	@Override
	public final void run() {
		
		this.client.handler.post(new TimeoutRunnable(this));
	}

}
