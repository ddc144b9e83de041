/*
 * Sends one multipart POST on whichever thread runs it, then hands the outcome back through
 * surfaceView.queueEvent. The steps run in order: build the request, set the boundary header and
 * the raw body, then execute with the configured timeouts. A failure at any step sets errorFlag,
 * and each later step is skipped. If no response was obtained, a PostErrorResponder reports an
 * empty body. Otherwise a PostSuccessResponder carries the status code and whatever body could be
 * read. Both responders reach respondHttp through this task's http field.
 */
package jp.co.obnonix.ktgl;

import jp.co.obnonix.app.g3s.G3SGLSurfaceView;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class PostRequestTask implements Runnable {
	private final int               connectTimeout;
	private final int               socketTimeout;
	private final String            url;            // URL
	private final String            boundary;       // バウンダリ
	private final byte[]            body;           // エンティティ
	private final G3SGLSurfaceView     surfaceView;    // 応答用
	private final int               callbackId;     // コールバックID

	// クライアント(httpインスタンス)
	final Http                      http;
	
	PostRequestTask(
			Http in,
			int in_connectTimeout,
			int in_socketTimeout,
			String url,
			String in_boundary,
			byte[] in_body,
			G3SGLSurfaceView sv,
			int callbackId
			) {
		http = in;
		connectTimeout = in_connectTimeout;
		socketTimeout = in_socketTimeout;
		this.url = url;
		boundary = in_boundary;
		body = in_body;
		
		surfaceView = sv;
		this.callbackId = callbackId;
	}
	
	public final void run() {
		// HTTP接続
		HttpClient client = new DefaultHttpClient();
		// 接続タイムアウト
		HttpParams params = client.getParams();
		// Both timeouts are in milliseconds; the client is created anew for every run, so the
		// values apply to this request only.
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		// Socketタイムアウト
		HttpConnectionParams.setSoTimeout(params, socketTimeout);

		// Stays null when the wrapper cannot be built; errorFlag then keeps every later step from
		// touching it.
		EntityEnclosingRequestWrapper request = null;
		// リクエストオブジェクト生成
		boolean errorFlag = false;
		try {
			// The EntityEnclosingRequestWrapper constructor declares ProtocolException, which is
			// the only failure handled here.
			request = new EntityEnclosingRequestWrapper(new HttpPost(url));
		} catch (ProtocolException e) {
			e.printStackTrace();
			Log.e("queryHttpPost", e.getMessage());
			errorFlag = true;
		}

		// エンティティ設定
		if(errorFlag == false){
			// The body is sent exactly as given, so its part delimiters must use this same
			// boundary; for boundary "abc" the header is "multipart/form-data; boundary=abc".
			request.setHeader("Content-Type", String.format("multipart/form-data; boundary=%s", boundary));
			ByteArrayEntity bae = new ByteArrayEntity(body);
			request.setEntity(bae);
			// Logs the entire body, decoded with the platform default charset.
			Log.i("queryHttpPost", "POST entity : " + new String(body, 0, body.length));
		}
			
		// postリクエスト
		HttpResponse response = null;
		if(errorFlag == false){
			try {
				response = client.execute(request);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("queryHttpPost", e.getMessage());
				errorFlag = true;
			}
		}
		// Reaching this branch means no response exists, so an empty array is sent instead of a
		// body.
		if(errorFlag == true){
			// 通信エラー応答
			byte[] tmp = new byte[0];
			surfaceView.queueEvent(
				new PostErrorResponder(this, callbackId, tmp, errorFlag)
			);
		}else{
			// 応答
			int      code = response.getStatusLine().getStatusCode();
			HttpEntity  entity = response.getEntity();
			
			// 応答データ読み込み
			byte[]  body = new byte[0];
			try {
				body = EntityUtils.toByteArray(entity);
			} catch (IOException err) {
				err.printStackTrace();
				Log.e("queryHttpGet", err.getMessage());
				errorFlag = true;
			}
			
			// 応答
			surfaceView.queueEvent(
				new PostSuccessResponder(this, callbackId, code, body, errorFlag)
			);
		}
	}
}
