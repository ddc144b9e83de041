/*
 * Installs its own HttpCallback into the base connection at construction and collects the body
 * chunks in memory. The listener sees only the final outcome, never headers or single chunks. Each
 * start clears the buffer and the status, so a repeated request never mixes two bodies.
 */
package jp.co.obnonix.lib.net.http;

import java.io.ByteArrayOutputStream;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpCallback;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.co.obnonix.lib.support.ConnectionInfo;
import jp.co.obnonix.lib.support.StatusResult;

/**
 * An HTTP request whose whole body is collected in memory and handed to a ConnectionListener.
 * retry() sends the same request again; after release() it reports nothing more.
 */
public class AsyncByteConnection extends AsyncHttpConnection {

	private ConnectionListener connectionListener = null;
	private ByteArrayOutputStream body = new ByteArrayOutputStream();
	private StatusResult status = null;

	public AsyncByteConnection() {
		super.setListener(new HttpCallback() {
			public void onStart() {
				body.reset();
				status = null;
			}

			public void onHeaders(ConnectionInfo res) {
				status = (StatusResult) res;
			}

			public void onData(byte[] buffer, int byte_len) {
				body.write(buffer, 0, byte_len);
			}

			public void onFinish() {
			}

			public void onComplete() {
				if (connectionListener != null) {
					// toByteArray copies the buffer, so the response stays whole after release()
					// or a later start resets it. status is null if no headers arrived before
					// completion.
					connectionListener.onCompleted(AsyncByteConnection.this, new HttpResponseData(status, body.toByteArray()));
				}
			}

			public void onCancel() {
				if (connectionListener != null) {
					connectionListener.onCancelled();
				}
			}

			public void onError() {
				if (connectionListener != null) {
					connectionListener.onError();
				}
			}
		});
	}

	public final void setListener(ConnectionListener listener) {
		connectionListener = listener;
	}

	public final void release() {
		connectionListener = null;
		// With the listener cleared, any callbacks still arriving are ignored.
		body.reset();
	}
}
