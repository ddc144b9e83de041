/*
 * Handles the response to the request made by TransactionManager.completeTransaction and reports
 * it to the ResultListener. A status of 400 or more, a nonzero result or onError shows a dialog
 * whose Yes button asks the listener to retry. A 3xx status calls onRedirect, and a result of 0
 * passes the transaction_id to onSuccess.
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

final class TransactionCallback implements ConnectionListener {
	
	final TransactionManager owner;
	
	TransactionCallback(TransactionManager owner) {
		this.owner = owner;
	}
	
	private void showDialog(String title, String message) {
	
		final String yes = owner.context.getString(R.string.Yes);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(yes, new TransactionRetryClickListener(this));
		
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
		
		// Unlike the OAuth callbacks, any 4xx or 5xx status gets the general error text rather
		// than status-specific strings.
		if (HttpURLConnection.HTTP_BAD_REQUEST <= status) {
			final String title = owner.context.getString(R.string.Error_General_Title);
			final String message = owner.context.getString(R.string.Error_General_Message);

			showDialog(title, message);
		}
		else if (HttpURLConnection.HTTP_MULT_CHOICE <= status && status <= 399) {
			if (owner.listener != null) {
				owner.listener.onRedirect();
			}
		}
		else {
		
			String body = new String(response.getBody());

			JSONObject jobject;
			
			try {
				jobject = new JSONObject(body);

				int r = jobject.getInt("result");

				if (r != 0) {
					final String title0 = owner.context.getString(R.string.Error_General_Title);
					final String message0 = owner.context.getString(R.string.Error_General_Message);
					final String title = jobject.has("title")? jobject.getString("title") : title0;
					final String message = jobject.has("message")? jobject.getString("message") : message0;
					
					showDialog(title, message);
				}
				else {
				
					// A missing transaction_id throws and lands in the catch, which shows error
					// 22.
					String transactionId = jobject.getString("transaction_id");
					
					// With no listener set, a successful result is dropped silently.
					if (owner.listener != null) {
						owner.listener.onSuccess(transactionId);
					}
				}
			}
			catch (Exception e) {
				ErrorDialog.showErrorMessage(owner.context, 22);
			}
		}
	}

	@Override
	public final void onError() {
		owner.progressDialog.dismiss();
		
		StringPair errorMessage = ErrorDialog.getErrorStrings(owner.context, Integer.MAX_VALUE);
		showDialog(errorMessage.getFirst(), errorMessage.getSecond());
	}
}
