/*
 * Handles the response to the first OAuth request. An HTTP status of 400 or more, a nonzero result
 * or onError shows a dialog whose only button cancels the flow through
 * OAuthRequestErrorClickListener. A result of 0 passes the token to the SDK's
 * COMMON_AUTH_AUTHORIZE_TOKEN call with a newly registered OAuthTokenListener, which continues the
 * exchange.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.AlertDialog;
import android.util.Log;

import com.ralnevan.android.JNIProxy;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.net.http.ConnectionListener;
import jp.co.obnonix.lib.http.HttpResponseData;
import jp.mbga.a12007078.lite.R;

final class OAuthRequestCallback implements ConnectionListener {
	
	final OAuthManager owner;
	
	OAuthRequestCallback(OAuthManager owner) {
		this.owner = owner;
	}
	
	private void showDialog(String title, String message) {
	
		final String yes = owner.context.getString(R.string.Yes);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(yes, new OAuthRequestErrorClickListener(this));
		
		builder.show();	
	}
	
	private void showErrorDialog(StringPair errorMessage) {
		final String title = errorMessage.getFirst();
		final String message = errorMessage.getSecond();
		
		showDialog(title, message);
	}
	
	@Override
	public final void onCancelled() {
		owner.progressDialog.dismiss();
	}
	
	@Override
	public final void onCompleted(AsyncByteConnection conn, HttpResponseData response) {
	
		owner.progressDialog.dismiss();
		
		int status = response.getStatusCode();
		
		// HTTP_BAD_REQUEST is 400, so any 4xx or 5xx status, for example 503, gets the
		// status-specific strings; lower statuses go on to the body.
		if (HttpURLConnection.HTTP_BAD_REQUEST <= status) {
			StringPair errorMessage = ErrorDialog.getStatusErrorStrings(owner.context, status);
			showErrorDialog(errorMessage);
		}
		else {
		
			// new String(byte[]) decodes the body with the platform default charset.
			String body = new String(response.getBody());

			JSONObject jobject;
			
			try {
				jobject = new JSONObject(body);
				
				// A missing or non-numeric result throws JSONException, which the catch below
				// handles.
				int r = jobject.getInt("result");
					
				if (r != 0) {
					final String defaultTitle = owner.context.getString(R.string.Error_General_Title);
					final String defaultMessage = owner.context.getString(R.string.Error_General_Message);
					// Server-supplied title and message take precedence; each one falls back to
					// the general error text on its own.
					final String title = jobject.has("title")? jobject.getString("title") : defaultTitle;
					final String message = jobject.has("message")? jobject.getString("message") : defaultMessage;
					
					showDialog(title, message);
				}
				else {
					String token = jobject.getString("token");
				
					Log.i("OAuthConnection", "token received");
				
					final String message = owner.context.getString(R.string.Progress_OAuth2);
					owner.progressDialog.setMessage(message);
					owner.progressDialog.show();
									
					// Cleared before the SDK request, so retry() and cancel() find no connection
					// until OAuthTokenListener starts the next one.
					owner.connection = null;

					JNIProxy.SocialAPIs commonAuthAuthorizeToken = JNIProxy.SocialAPIs.COMMON_AUTH_AUTHORIZE_TOKEN;
						
					OAuthTokenListener listener = new OAuthTokenListener(owner);
					com.ralnevan.android.util.ObjectRegistry registry = com.ralnevan.android.util.ObjectRegistry.getInstance();
					// register returns an int id, which is sent below as the request_id string.
					int registered = registry.register(listener);
					
					// JSONObject.put with a null value removes the key, so a null token is sent as
					// an empty string to keep the field present.
					if (token == null) {
						token = "";
					}
				
					// asks the SDK to authorize the token; the answer goes to the registered listener
					try {
					    JSONObject request = new JSONObject();
					    request.put("request_id", Integer.toString(registered));
					    request.put("namespace", "Social.Common.Auth");
					    // The method is sent as the enum constant's ordinal, so its value depends
					    // on the declaration order in JNIProxy.SocialAPIs.
					    request.put("method", commonAuthAuthorizeToken.ordinal());
					    request.put("token", token);
					
					    com.ralnevan.android.util.Logger.verbose("Auth", "sending social api request:" + request.optString("namespace"));
					    JNIProxy.sendSocialAPIRequest(request.toString());
					}
					catch(Exception e){
					    Log.e("Auth","json serialize error:",e);
					}
				}
			}
			catch (JSONException e) {
				ErrorDialog.showErrorMessage(owner.context, 11);
			}
		}
	}

	@Override
	public final void onError() {
		owner.progressDialog.dismiss();
		
		StringPair errorMessage = ErrorDialog.getErrorStrings(owner.context, Integer.MAX_VALUE);
		showErrorDialog(errorMessage);
	}
}
