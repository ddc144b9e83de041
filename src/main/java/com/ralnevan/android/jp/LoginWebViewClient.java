/*
 * Web view client for the login dialog. Its session, OAuth, login, cancel, out and can-launch
 * hooks from JPWebViewClient forward the URL to LoginController, and page errors are sent to
 * native code as JSON. After each page loads, it calls the layout script that matches the dialog's
 * orientation. URLs that the base class does not handle stay in the web view only for a fixed set
 * of login paths; all others open in another activity.
 */
package com.ralnevan.android.jp;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralnevan.android.ApiError;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.util.Logger;

import org.json.JSONObject;

public final class LoginWebViewClient extends JPWebViewClient {
	/**
	 * facade host
	 */
	private LoginDialog dialog;
	/**
	 * constructor
	 * @param loginDialog specified dialog
	 * @param webView specified webview
	 */
	public LoginWebViewClient(LoginDialog loginDialog, WebView webView) {
		super(webView);
		this.dialog = loginDialog;
	}
	/**
	 * report received error
	 * @param error specified error
	 */
	public static void reportError(ApiError error) {
		// The message sets "method" to the LOGIN_DIALOG_ON_ERROR ordinal and "error" to the
		// error's JSON. Failures in serializing or in the native call are only logged.
		try {
			JSONObject ret = new JSONObject();
			ret.put("method",NativeFunctions.LOGIN_DIALOG_ON_ERROR.ordinal());
			ret.put("error", error.toJson());
			JNIProxy.callNative(ret.toString());
		} catch (Exception e) {
			Logger.info("JPLoginDialog", "json serialize error:", e);
		}
	}

	@Override
	protected final void onSessionCallback(String url) throws BridgeException {
		LoginController.getInstance().handleSessionCallback(url);
	}

	@Override
	protected final void onOauthCallback(String url) throws BridgeException {
		LoginController.getInstance().handleTokenUpdateResponse(url);
	}

	@Override
	protected final void onLoginSession(String url) throws BridgeException {
		LoginController.getInstance().handleSsoResponse(url);
	}

	@Override
	protected final void onLoginCancel(String url) throws BridgeException {
		LoginController.getInstance().cancelLogin();
	}

	@Override
	protected final void onOut(String url) throws BridgeException {
		LoginController.getInstance().handleOutCommand(url);
	}
	
	@Override
	protected final void onCanLaunch(String url) throws BridgeException {
		LoginController.getInstance().handleCanLaunch(url);
	}

	/**
	 * The login flow does not handle in-app billing commands; they are only logged.
	 */
	@Override
	protected final void onIabPurchase(String purchase) {
		Logger.warn("JPLoginDialog", "Cannot handle in-app billing command:" + purchase);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// portrait is set in LoginDialog.onCreate, so it reflects the orientation when the dialog
		// was first created, not later rotations.
		if (this.dialog.portrait) {
			view.loadUrl("javascript:layout_portrait();");
		} else {
			view.loadUrl("javascript:layout_landscape();");
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		ApiError error = new ApiError();
		error.setCode(errorCode);
		error.setDescription(description);
		reportError(error);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		// When super returns true, the URL counts as handled and true is returned unchanged.
		if (!super.shouldOverrideUrlLoading(view, url)) {
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			if (path != null && (path.equals("/_lg") ||
				path.equals("/_logout") || 
				path.equals("/_sdk_auth") ||
				path.equals("/_sdk_chk2") ||
				path.equals("/_sdk_chk_and_auth")))
			{

				// Returning false lets the web view load these paths itself. For example, a URL
				// with path /_sdk_auth stays in the dialog, while /help opens through ACTION_VIEW
				// in another app.
				result = false;
			} else {
				Logger.debug("JPLoginDialog", "show url in default browser:" + url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				view.getContext().startActivity(intent);
			}
		}
		return result;
	}
}
