/*
 * Handles the SDK's AuthListener callbacks by updating the state shared on LoginManager. While a
 * request is pending and no error dialog is open, onLoginRequired and onLoginComplete call
 * requestLogin again so it moves on to the next step; otherwise they only record the state for a
 * later requestLogin. onLoginCancel ends the pending request, and onSplashComplete reports
 * failure.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.AuthListener;
import com.ralnevan.android.ApiError;

import jp.co.obnonix.app.g3s.ErrorDialog;
import jp.co.obnonix.app.g3s.StringPair;
import jp.mbga.a12007078.lite.R;

final class LoginRequest implements AuthListener {
	final LoginManager owner;
	
	LoginRequest(LoginManager owner) {
		this.owner = owner;
	}

	// login required
	@Override
	public final void onLoginRequired() {
		Log.i("RalnevanLoginRequest", "Login required.");

		owner.loginState = LoginState.REQUIRED;

		if (owner.requestState == RequestState.REQUESTED && owner.retrying == false) {

			Log.i("RalnevanLoginRequest", "Login required. : request()");

			owner.requestLogin();
		}
	}
	
	// error: shows a dialog that retries the request
	@Override
	public final void onLoginError(ApiError apiError) {
		
		// Only one error dialog at a time: retrying is set below, so further errors are dropped
		// until RetryClickListener clears it.
		if (owner.requestState != RequestState.UNKNOWN && owner.retrying == false) {
		
			owner.progressDialog.dismiss();
			
			owner.retrying = true;
			
			// The activity passed to login() serves as the dialog's context.
			Context context = owner.activity;
			
			StringPair errorMessage = ErrorDialog.getStatusErrorStrings(context, apiError.getCode());
			final String title = errorMessage.getFirst();
			final String message = errorMessage.getSecond();
			final String yes = context.getString(R.string.Retry);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			
			builder.setPositiveButton(yes, new RetryClickListener(this));
			
			builder.show();	
		}
	}
	
	// login completed
	@Override
	public final void onLoginComplete(String token) {
		owner.token = token;
		owner.loginState = LoginState.COMPLETED;
		
		RalnevanSdk.enableTicking();
		
		// With no request pending, the token and state are only stored; the next requestLogin
		// takes the COMPLETED branch and reports them at once.
		if (owner.requestState == RequestState.REQUESTED && owner.retrying == false) {
			owner.requestLogin();
		}
	}
	
	@Override
	public final void onLoginCancel() {
		owner.progressDialog.dismiss();
		
		owner.requestState = RequestState.UNKNOWN;
		
		if (owner.callback != null) {
			owner.callback.onLoggedOut();
		}
	}
	
	@Override
	public final void onSplashComplete() {
	
		RalnevanSdk.hideSplashScreen();
		
		if (owner.callback != null) {
		
			owner.callback.onLoginFailed();
		}
		
		// Makes onResume call RalnevanSdk.hideSplashScreen() again.
		owner.reauthNeeded = true;
	}
}
