/*
 * Singleton that drives login through RalnevanSdk and reports the outcome to one LoginCallback.
 * login() initializes the SDK, installs a LoginRequest as its AuthListener and binds the activity;
 * the lifecycle methods forward to the SDK only after that. requestLogin advances one step per
 * call according to loginState, and LoginRequest calls it again as each SDK answer arrives, so a
 * full login moves from UNKNOWN to REQUIRED to COMPLETED. The package-private fields are the state
 * shared with LoginRequest and RetryClickListener. setContext must run before requestLogin,
 * because requestLogin uses progressDialog.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.app.Activity;
import android.content.Context;

import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.AuthListener;
import com.ralnevan.android.Region;
import com.ralnevan.android.ServerMode;

import jp.co.obnonix.app.g3s.auth.LoginCallback;
import jp.co.obnonix.app.g3s.dialog.LoadingDialog;
import jp.mbga.a12007078.lite.R;

public final class LoginManager {
	private static LoginManager instance = new LoginManager();
	
	Activity activity;
	LoginCallback callback;
	LoginState loginState;
	RequestState requestState;
	private boolean initialized;
	/**
	 * True while the login error dialog is open; it stops SDK callbacks from re-entering
	 * requestLogin or stacking more dialogs until Retry is pressed.
	 */
	boolean retrying;
	boolean reauthNeeded;
	
	/**
	 * Token from the last onLoginComplete, handed to onLoggedIn; reset() leaves it in place.
	 */
	String token;
	
	LoadingDialog progressDialog;

	private LoginManager() {

		activity = null;
		callback = null;
		loginState = LoginState.UNKNOWN;
		requestState = RequestState.UNKNOWN;
		initialized = false;
		retrying = false;
		reauthNeeded = false;
		
		token = null;
		
		progressDialog = null;
	}
	
	public static LoginManager getInstance() {
		return instance;
	}
	
	public static void warmUp() {
	}
	
	public static void shutDown() {
	}
	
	private AuthListener createRequest() {
		return new LoginRequest(this);
	}
	
	public final void setContext(Context context) {
		final String message = context.getString(R.string.Progress_Login);
		progressDialog = new LoadingDialog(context, message);
	}
	
	public final void login(Region region, ServerMode serverMode, String consumerKey, String consumerSecret, String appId, Activity activity) {
		this.activity = activity;
	
		RalnevanSdk.loadResourceIds();
		RalnevanSdk.initialize(region, serverMode, consumerKey, consumerSecret, appId, activity);

		AuthListener authListener = createRequest();
		RalnevanSdk.setListener(authListener);
		
		// Set only after setListener has run, so lifecycle calls made before login() leave the SDK
		// untouched.
		initialized = true;
		
		RalnevanSdk.bindActivity(this.activity);
	}
	
	public final void setCallback(LoginCallback callback) {
		this.callback = callback;
	}
	
	public final void requestLogin() {
		
		// On the first call the SDK is asked for the current status, and LoginRequest's handlers
		// then call requestLogin again with the updated loginState.
		if (loginState == LoginState.UNKNOWN) {
			requestState = RequestState.REQUESTED;
			progressDialog.show();
			
			RalnevanSdk.checkLoginStatus();
		}
		else if (loginState == LoginState.REQUIRED) {
			requestState = RequestState.REQUESTED;
			progressDialog.dismiss();
			
			RalnevanSdk.showLoginDialog();
		}
		else if (loginState == LoginState.COMPLETED) {
			requestState = RequestState.UNKNOWN;
			
			progressDialog.dismiss();
			
			if (callback != null) {
				callback.onLoggedIn(token);
			}
		}
	}
	
	public final boolean isLoginNeeded() {
		return (loginState != LoginState.COMPLETED);
	}
	
	public final void reset() {
		loginState = LoginState.UNKNOWN;
		requestState = RequestState.UNKNOWN;
	}

	public final void onPause() {
	
		if (initialized == true) {
			RalnevanSdk.onPause();
		}
	}
	
	public final void onResume() {
		
		if (initialized == true) {
			RalnevanSdk.onResume();
			RalnevanSdk.bindActivity(activity);
			
			// Set after a failed login; while it is set, each resume calls RalnevanSdk.hideSplashScreen() again.
			if (reauthNeeded == true) {
				RalnevanSdk.hideSplashScreen();
			}
		}		
	}
	
	public final void onStop() {
		
		if (initialized == true) {
			RalnevanSdk.onStop();
		}	
	}
	
	public final void onRestart() {
		
		if (initialized == true) {
			RalnevanSdk.onRestart();
			
			AuthListener authListener = createRequest();
			RalnevanSdk.setListener(authListener);				
		}
	}
}
