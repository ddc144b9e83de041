/*
 * onCompleted gets the connection that finished along with its status and collected body, so a
 * single listener can serve several connections.
 */
package jp.co.obnonix.lib.net.http;

import jp.co.obnonix.lib.http.HttpResponseData;

/**
 * Told how an AsyncByteConnection ended, on the UI thread. Any HTTP status counts as completed.
 */
public interface ConnectionListener {
	public abstract void onCancelled();
	public abstract void onCompleted(AsyncByteConnection connection, HttpResponseData response);
	public abstract void onError();
}
