/*
 * Runs one HttpConnectionAsync at a time. start creates a fresh task for every request, passes it
 * the current listener and the request, and keeps the request so that retry can resend it. cancel
 * and isRequestCancelled act only on the most recent task. Before any start, they do nothing and
 * return false.
 */
package jp.co.obnonix.lib.http;

import android.util.Log;

import jp.co.obnonix.lib.support.HttpRequest;
import jp.co.obnonix.lib.support.MutableConnectionInfo;

public class AsyncHttpConnection {
	// 非同期処理
	private HttpConnectionAsync task = null;
	
	// コールバック
	private HttpCallback listener = null;
	
	private HttpRequest handler = null;
	
	
	// タイムアウト値
	int timeout = 10000;
	
	
	
	// リクエストのキャンセル
	public final void cancel() {
		if (task != null) {
			task.cancel(true);
		}
	}
	
	// リクエスト開始
	public final void execute(String url) {
		try {
			MutableConnectionInfo con = new MutableConnectionInfo();
			con.setHost(url);
			con.setPath("GET");
			con.setBody((byte[]) null);
			
			start(con);
		} catch (Exception e) {
			Log.e("HTTPConnectionASync", e.getMessage());
		}
	}
	
	/**
	 * The listener is copied into the task only inside start, so changing it does not affect a
	 * request already running.
	 */
	public final void setListener(HttpCallback listener) {
		this.listener = listener;
	}
	
	public final void start(HttpRequest handler) {
		this.handler = handler;
		
		// リクエストの度にnewする
		task = new HttpConnectionAsync(this);
		
		// リスナーを設定して開始
		task.setListener(listener);
		task.startRequest(handler);
	}
	
	// 同じリクエストで再実行
	public final void retry() {
		start(handler);
	}
	
	public final boolean isRequestCancelled() {
		if (task != null) {
			return task.isCancelled();
		} else {
			return false;
		}
	}
}
