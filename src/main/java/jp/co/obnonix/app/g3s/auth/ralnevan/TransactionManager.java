/*
 * Singleton for debit transactions that reports to one ResultListener. startTransaction fetches
 * requestUrl with a JsonResultCallback. continueTransaction asks the SDK to continue the
 * Bank.Debit transaction with a registered TransactionCallback2. completeTransaction fetches a
 * given request with TransactionCallback. Each step creates a new LoadingDialog in progressDialog,
 * so the callbacks dismiss the newest one. setContext must run first, since every step reads
 * context, and the two later steps are package-private, so only code in this package can call
 * them.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.Context;
import android.util.Log;

import com.ralnevan.android.JNIProxy;

import org.json.JSONObject;

import jp.co.obnonix.app.g3s.dialog.LoadingDialog;
import jp.co.obnonix.lib.net.http.AsyncByteConnection;
import jp.co.obnonix.lib.support.HttpRequest;
import jp.mbga.a12007078.lite.R;

public final class TransactionManager {
	
	private static TransactionManager instance = new TransactionManager();
	
	Context context;
	LoadingDialog progressDialog;
	ResultListener listener;
	String transactionId;
	AsyncByteConnection connection;
	private HttpRequest primaryUrl;
	private HttpRequest secondaryUrl;
	/**
	 * Package-private, unlike the other two URLs, so code in this package can read it.
	 */
	HttpRequest failUrl;
	
	private TransactionManager() {
		
		context = null;
		progressDialog = null;
		listener = null;
		transactionId = null;
		connection = null;
		primaryUrl  = null;
		secondaryUrl = null;
		failUrl = null;
	}
	
	public static TransactionManager getInstance() {
		return instance;
	}
	
	void continueTransaction(String transactionId) {
		
		final String message = context.getString(R.string.Progress_Transaction2);
		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
		
		this.transactionId = transactionId;
		
		TransactionCallback2 transactionListener = new TransactionCallback2(this, (byte) 0);
		// The int id from register goes out as the request_id string. The method is the enum
		// ordinal, so its value follows the declaration order in JNIProxy.SocialAPIs.
		int registered = com.ralnevan.android.util.ObjectRegistry.getInstance().register(transactionListener);
		
		// asks the SDK to continue the debit; the answer goes to the registered listener
		try {
			JSONObject request = new JSONObject();
			request.put("request_id", Integer.toString(registered));
			request.put("namespace", "Bank.Debit");
			request.put("method", JNIProxy.SocialAPIs.BANK_DEBIT_CONTINUE_TRANSACTION.ordinal());
			request.put("transaction_id", transactionId);
			
			com.ralnevan.android.util.Logger.verbose("Debit", "sending social api request:" + request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception e) {
			Log.e("Debit", "json serialize error:" + e.getMessage());
		}
	}
	
	void completeTransaction(HttpRequest request) {
		
		final String message = context.getString(R.string.Progress_Transaction3);
		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
		
		connection = new AsyncByteConnection();
		connection.setListener(new TransactionCallback(this));
		connection.start(request);
	}
	
	public final void setContext(Context context) {
	
		this.context = context;
	}
	
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}
	
	public final void startTransaction(HttpRequest requestUrl, HttpRequest failUrl) {
		
		primaryUrl  = requestUrl;
		secondaryUrl = null;

		this.failUrl = failUrl;
		
		final String message = context.getString(R.string.Progress_Transaction1);
		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
		
		connection = new AsyncByteConnection();
		connection.setListener(new JsonResultCallback(this, (byte) 0));
		connection.start(requestUrl);		
	}
	
	public final void retry() {
		// Repeats the existing connection through retry(), and only after it was cancelled; unlike
		// OAuthManager.retry, no new connection is built.
		if (connection != null) {
			if (connection.isRequestCancelled() == true) {
				connection.retry();
			}
		}
	}
	
	public final void cancel() {
		// Cancels without releasing and keeps the field, so a later retry() can still find the
		// connection and see that it was cancelled.
		if (connection != null) {
			connection.cancel();
		}
	}
}
