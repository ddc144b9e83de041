/*
 * Performs one GET on its own thread with the given connect and socket timeouts, then queues a
 * Runnable on the view that passes the result to the owning Http's respondHttp. If execute throws,
 * an empty body is sent with status 0 and failed set. Otherwise the response's status code is sent
 * with its full body. If reading that body throws, the body is sent empty with failed set.
 */
package jp.co.obnonix.ktgl;

import jp.co.obnonix.app.g3s.G3SGLSurfaceView;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class HttpGetTask implements Runnable {
	final private int requestId;
	final private G3SGLSurfaceView view;
	final private int connectTimeout;
	final private int socketTimeout;
	private final String url;

	/**
	 * The response Runnables read this field to reach respondHttp.
	 */
	final Http owner;

	HttpGetTask(Http parent, int connectTimeout, int socketTimeout,String url,
			G3SGLSurfaceView view, int requestId ) {
		this.owner = parent;

		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		this.url = url;
		this.view = view;
		this.requestId = requestId;
	}

	@Override
	public final void run() {
		// A new client is made for each request, so the timeouts set here apply only to this call.
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpResponse response = null;
		boolean failed = false;

		try {
			response = client.execute(new HttpGet(url));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("queryHttpGet", e.getMessage());
			failed = true;
		}

		if (failed) {
			byte body[] = new byte[0];

			// 失敗レスポンス.
			view.queueEvent( new GetErrorResponse( this, requestId, body, failed ) );
		} else {
			// 成功レスポンス.
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity responseEntity = response.getEntity();
			byte body[] = new byte[0];
			try {
				// Reading the entity can fail after the status line has arrived. In that case the
				// real status code is still reported, with an empty body.
				body = EntityUtils.toByteArray(responseEntity);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("queryHttpGet", e.getMessage());
				failed = true;
			}
			view.queueEvent( new GetSuccessResponse( this, requestId, statusCode, body, failed ) );

		}
	}
}
