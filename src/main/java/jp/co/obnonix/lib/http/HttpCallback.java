/*
 * Callbacks that AsyncHttpConnection gives to each HttpConnectionAsync it starts; onData receives
 * a buffer together with its count of valid bytes and may throw IOException.
 */
package jp.co.obnonix.lib.http;

import java.io.IOException;

import jp.co.obnonix.lib.support.ConnectionInfo;

public interface HttpCallback {
	public abstract void onHeaders(ConnectionInfo res);
	
	// HTTPデータ取得
	public abstract void onData(byte[] buffer, int byte_len) throws IOException;
	
	// リクエスト開始
	public abstract void onStart();
	
	// 応答受信
	public abstract void onFinish();
		
	// 正常終了
	public abstract void onComplete();
	
	// 接続キャンセル
	public abstract void onCancel();
	// 接続エラー
	public abstract void onError();
}
