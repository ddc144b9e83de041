/*
 * Receives the SDK's answer to the token authorization. onSuccess appends the URL-encoded verifier
 * to callbackUrl and starts the session-id request with OAuthSidCallback. onError shows a dialog
 * only for codes of 400 or more.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.AlertDialog;
import android.util.Log;

import com.ralnevan.android.ApiError;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.support.MutableConnectionInfo;
import jp.mbga.a12007078.lite.R;

final class OAuthTokenListener implements com.ralnevan.android.social.api.AuthorizeTokenCallback {
	
	final OAuthManager owner;
	
	OAuthTokenListener(OAuthManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onError(ApiError error) {
	
		owner.progressDialog.dismiss();
		
		final int status = error.getCode();
		
		// For a code below 400 the progress dialog is dismissed and nothing else happens: no
		// dialog appears and the SessionCallback is not called.
		if (HttpURLConnection.HTTP_BAD_REQUEST <= status) {
			Log.i("OAuthConnection", "authorizeToken ERROR!!!!" + status);
			
			StringPair errorMessage = ErrorDialog.getStatusErrorStrings(owner.context, status);
			final String title = errorMessage.getFirst();
			final String message = errorMessage.getSecond();
			final String yes = owner.context.getString(R.string.Yes);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(yes, new OAuthTokenErrorClickListener(this));
			builder.show();
		}
	}
	
	// receives the verifier and requests the session id with it
	@Override
	public final void onSuccess(String msg) {

		owner.progressDialog.dismiss();
		
		String verifier = msg;
		try {
			// Encoding keeps characters such as & and = from splitting the query; for example "a
			// b&c" becomes "a+b%26c".
			verifier = URLEncoder.encode(verifier, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// On failure error 508 is shown, but the request still goes out with the unencoded
			// verifier.
			ErrorDialog.showErrorMessage(owner.context, 508);
		}
		
		MutableConnectionInfo callbackUrl = new MutableConnectionInfo(owner.callbackUrl);
		// "&verifier=" assumes callbackUrl already has a query, so ".../cb?x=1" becomes
		// ".../cb?x=1&verifier=...". The result replaces owner.callbackUrl, and OAuthSidCallback's
		// request fetches the extended URL.
		final String sid = owner.callbackUrl.getUrl() + "&verifier=" + verifier;
		callbackUrl.setHost(sid);
		owner.callbackUrl = callbackUrl;
		
		final String message = owner.context.getString(R.string.Progress_OAuth3);
		owner.progressDialog.setMessage(message);
		owner.progressDialog.show();
		
		owner.connection = new AsyncByteConnection();
		owner.connection.setListener(new OAuthSidCallback(owner));
		owner.connection.start(owner.callbackUrl);		
	}
}
