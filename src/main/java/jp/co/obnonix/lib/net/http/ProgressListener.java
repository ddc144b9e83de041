/*
 * FileConnection posts onProgress through a main-looper handler with a running total, and always
 * gives onFinished an empty body because the data is in the file.
 */
package jp.co.obnonix.lib.net.http;

import jp.co.obnonix.lib.http.HttpResponseData;

/**
 * Told how a FileConnection goes, on the UI thread: onFailed when the transfer failed (no
 * answer), onProgress with the bytes written so far, onFinished with the answer's status.
 */
public interface ProgressListener {
	public abstract void onFailed();
	public abstract void onProgress(long bytes);
	public abstract void onFinished(HttpResponseData response);
}
