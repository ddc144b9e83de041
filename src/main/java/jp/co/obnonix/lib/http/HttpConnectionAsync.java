/*
 * Runs one HTTP request on an AsyncTask worker thread and streams the response to an HttpCallback.
 * startRequest passes the HttpRequest to execute. onPreExecute calls onStart, then doInBackground
 * connects using the owning client's timeout, writes any POST body, reports the status and
 * response headers through onHeaders, and feeds body chunks to onData. onFinish runs on the worker
 * thread; after it, the main-thread callbacks report onError, onCancel or onComplete. The listener
 * is read on both threads, so set it before startRequest.
 */
package jp.co.obnonix.lib.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import jp.co.obnonix.lib.support.HttpRequest;
import jp.co.obnonix.lib.support.MutableQueryParams;
import jp.co.obnonix.lib.support.StatusResult;

final class HttpConnectionAsync extends AsyncTask<HttpRequest, Void, Exception> {

	private HttpCallback listener;
	final AsyncHttpConnection client;

	HttpConnectionAsync(final AsyncHttpConnection client) {
		
		this.listener = null;
		this.client = client;
	}

	/**
	 * Call before startRequest, or onStart is skipped because onPreExecute finds no listener.
	 */
	public final void setListener(HttpCallback listener) {
		
		this.listener = listener;
	}

	/**
	 * An AsyncTask can execute only once, so each request needs a new HttpConnectionAsync; a
	 * second call throws IllegalStateException.
	 */
	public final void startRequest(HttpRequest request) {
		
		execute(new HttpRequest[]{request});
	}

	@Override
	protected final Exception doInBackground(HttpRequest[] requestArray) {
		
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		InputStream bis = null;
			
		try {

			// This sets a JVM-wide system property, so it turns off connection reuse for every
			// HttpURLConnection in the process, not only this one.
			System.setProperty("http.keepAlive", "false");
			// Only the first request is used; any further array elements are ignored.
			HttpRequest request = requestArray[0];
			
			String urlString = request.getUrl();
			String method = request.getMethod();
			Map<String, String> headers = request.getHeaders();
			byte[] body = request.getBody();
			
			if (isCancelled()) {
				return null;
			}

			conn = (HttpURLConnection)new URL(urlString).openConnection();

			conn.setRequestMethod(method);
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			conn.setConnectTimeout(client.timeout);
			// Redirects are not followed, so a 3xx status and its headers reach onHeaders
			// unchanged.
			conn.setInstanceFollowRedirects(false);
			
			//リクエストヘッダーを表示
			System.out.println("---headerFields--------------");
			for(Map.Entry<String, List<String>> stringListEntry : conn.getRequestProperties().entrySet()) {
				String strKey = stringListEntry.getKey();
				List<String> listValue = stringListEntry.getValue();
				System.out.println(strKey + " : " + listValue);
			}
						
			if (method.equals("POST")) {
				conn.setDoOutput(true);
				
				os = conn.getOutputStream();
				os.write(body);
				os.close();
			}

			if (method.equals("GET")) {
				Log.e("HTTPConnectionAsync", "GET");
			}

			if (isCancelled()) {
				return null;
			}

			// Cancellation is checked between blocking steps; returning null here still runs the
			// finally block, so onFinish fires even for a cancelled request.
			conn.connect();

			if (isCancelled()) {
				return null;
			}

			int status = conn.getResponseCode();

			if (status == -1) {
				Log.i("HTTPConnectionASync", "connected end: " + status);
			}

			// Each response header name and its value list go into MutableQueryParams, and the
			// status is wrapped with them into one StatusResult for onHeaders.
			if (listener != null) {
				
				MutableQueryParams mutableQueryParams = new MutableQueryParams();
				
				for(Map.Entry<String, List<String>> stringListEntry: conn.getHeaderFields().entrySet()){
					String key = stringListEntry.getKey();
					List<String> value = stringListEntry.getValue();

					mutableQueryParams.put(value, key);
				}
				
				StatusResult stat = new StatusResult(status, mutableQueryParams);
	

				listener.onHeaders(stat);
			}

			// the error stream carries the body of failed responses
			is = conn.getErrorStream();
			if (is == null) {
				is = conn.getInputStream();
			}
			bis = new BufferedInputStream(is);

			// Only an exact "gzip" value is unwrapped; any other encoding reaches onData as raw
			// bytes.
			String contentEncoding = conn.getContentEncoding();
			if (contentEncoding != null && 
				contentEncoding.equals("gzip")) {

				bis = new GZIPInputStream(bis);
			}
			
			byte[] buf = new byte[8192];
			int size;

			do {
				if (isCancelled()) {
					return null;
				}
	
				// The same 8192-byte buffer is reused on every pass, so only the first size bytes
				// are valid and onData must copy them before returning.
				if ((size = bis.read(buf, 0, buf.length)) <= 0) {
					break;
				}

				if (listener != null) {
					listener.onData(buf, size);
				}
				
			} while (true);

			bis.close();
			conn.disconnect();

		} catch (MalformedURLException mex) {

			return mex;

		} catch (IOException iex) {

			return iex;

		} catch (Exception ex) {

			ex.printStackTrace();
			Log.e("HTTPConnectionASync", ex.getMessage());
			return ex;

		} finally {

			// Runs on the worker thread after success, failure or cancellation, and always before
			// the main-thread completion callbacks.
			if (listener != null) {
				try {
					listener.onFinish();
				} catch (Exception ex) {
					Log.e("HTTPConnectionASync", ex.getMessage());
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (Exception ex) {
					Log.e("HTTPConnectionASync", ex.getMessage());
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ex) {
					Log.e("HTTPConnectionASync", ex.getMessage());
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception ex) {
					Log.e("HTTPConnectionASync", ex.getMessage());
				}
			}
		}

		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onProgressUpdate(Void... progress) {
		return;
	}

	@Override
	protected final void onCancelled() {
		
		if (listener != null) {
			listener.onCancel();
		}
	}
	
	@Override
	protected final void onPostExecute(Exception result) {
		
		if (listener != null) {
			
			if (result != null) {
				listener.onError();
			} else if (isCancelled()) {
				listener.onCancel();
			} else {
				listener.onComplete();
			}
		}
	}
	
	@Override
    protected final void onPreExecute() {
		
		if (listener != null) {
			listener.onStart();
		}
	}
}
