/*
 * Handles the response to the final OAuth request, made with the verifier. It runs the same status
 * and result checks as OAuthRequestCallback, but its dialogs use the Retry string. Pressing that
 * button goes to OAuthSidErrorClickListener, which cancels the connection and reports onCancelled.
 * A result of 0 starts a 40-minute session and reports the sid.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.AlertDialog;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.net.http.ConnectionListener;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.mbga.a12007078.lite.R;

final class OAuthSidCallback implements ConnectionListener {
	
	final OAuthManager owner;
	
	OAuthSidCallback(OAuthManager owner) {
		this.owner = owner;
	}
	
	private void showRetryDialog(String title, String message) {
	
		final String yes = owner.context.getString(R.string.Retry);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(yes, new OAuthSidErrorClickListener(this));
		
		builder.show();	
	}
	
	@Override
	public final void onCancelled() {
		owner.progressDialog.dismiss();
	}
	
	@Override
	public final void onCompleted(AsyncByteConnection conn, HttpResponseData response) {
	
		owner.progressDialog.dismiss();
		
		int status = response.getStatusCode();
		
		if (HttpURLConnection.HTTP_BAD_REQUEST <= status) {
			StringPair errorMessage = ErrorDialog.getStatusErrorStrings(owner.context, status);
			showRetryDialog(errorMessage.getFirst(), errorMessage.getSecond());
		}
		else {
		
			String body = new String(response.getBody());

			JSONObject jobject;
			
			try {
				jobject = new JSONObject(body);

				int r = jobject.getInt("result");

				if (r != 0) {
					final String defaultTitle = owner.context.getString(R.string.Error_General_Title);
					final String defaultMessage = owner.context.getString(R.string.Error_General_Message);
					final String title = jobject.has("title")? jobject.getString("title") : defaultTitle;
					final String message = jobject.has("message")? jobject.getString("message") : defaultMessage;
					
					showRetryDialog(title, message);
				}
				else {

					// session expires at 40 min
					owner.expiresAt = System.currentTimeMillis() + (40 * 60 * 1000);
				
					// expiresAt is already advanced when sid is read, so a missing sid leaves
					// isExpired false while the catch shows error 12. For example, at time T
					// expiresAt becomes T + 2,400,000 ms.
					String sid = jobject.getString("sid");
					
					// sessionCallback is not null-checked here, so setSessionCallback must have
					// been called before startAuth.
					owner.sessionCallback.onSessionStarted(sid);
				}
			}
			catch (Exception e) {
				ErrorDialog.showErrorMessage(owner.context, 12);
			}
		}
	}

	@Override
	public final void onError() {
		owner.progressDialog.dismiss();
		
		StringPair errorMessage = ErrorDialog.getErrorStrings(owner.context, Integer.MAX_VALUE);
		showRetryDialog(errorMessage.getFirst(), errorMessage.getSecond());
	}
}
