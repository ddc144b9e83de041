/*
 * Singleton that runs a three-step OAuth exchange and reports the session id to a SessionCallback.
 * startAuth fetches the request URL with OAuthRequestCallback. That callback passes the returned
 * token to the SDK, whose answer reaches OAuthTokenListener. OAuthTokenListener fetches
 * callbackUrl plus the verifier with OAuthSidCallback, which sets expiresAt and calls
 * onSessionStarted. setContext must run before startAuth, since every step uses context and
 * progressDialog.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.Context;

import jp.co.obnonix.app.g3s.auth.SessionCallback;
import jp.co.obnonix.app.g3s.dialog.LoadingDialog;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.support.HttpRequest;
import jp.mbga.a12007078.lite.R;

public final class OAuthManager {
	
	private static OAuthManager instance = new OAuthManager();
	
	long expiresAt;
	Context context;
	LoadingDialog progressDialog;
	SessionCallback sessionCallback;
	AsyncByteConnection connection;
	private HttpRequest requestUrl;
	HttpRequest callbackUrl;
	
	private OAuthManager() {
		
		expiresAt = 0;
		context = null;
		progressDialog = null;
		sessionCallback = null;
		connection = null;
		requestUrl = null;
		callbackUrl = null;
	}
	
	public static OAuthManager getInstance() {
		return instance;
	}
	
	public final void setContext(Context context) {
	
		this.context = context;
		
		final String message = context.getString(R.string.Progress_OAuth);
		progressDialog = new LoadingDialog(context, message);
	}
	
	public final void setSessionCallback(SessionCallback listener) {
		sessionCallback = listener;
	}
	
	private void startOAuth(HttpRequest conn) {
	
		final String message = context.getString(R.string.Progress_OAuth1);
		progressDialog.setMessage(message);
		progressDialog.show();
		
		connection = new AsyncByteConnection();
		connection.setListener(new OAuthRequestCallback(this));
		connection.start(conn);
	}
	
	public final void startAuth(HttpRequest requestUrl, HttpRequest callbackUrl) {
	
		this.requestUrl = requestUrl;
		this.callbackUrl = callbackUrl;
		
		startOAuth(requestUrl);
	}
	
	public final boolean isExpired() {
		
		// expiresAt starts at 0, so this is true until a session id arrives; after that it turns
		// true again 40 minutes later.
		return (expiresAt <= System.currentTimeMillis());
	}
	
	public final void retry() {
		// connection is cleared once the token is received, so retry does nothing during token
		// authorization; when it does act, it restarts from requestUrl.
		if (connection != null) {
			if (connection.isRequestCancelled() == true) {
				startOAuth(requestUrl);
			}
		}
	}
	
	public final void cancel() {
		if (connection != null) {
			connection.cancel();
			connection.release();
		}
	}
}
