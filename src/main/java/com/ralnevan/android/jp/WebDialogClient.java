/*
 * Adapts JPWebViewClient to the dialog. Page errors become JSON error messages to native code, and
 * ngcore commands are forwarded to native code with their fragment parameters. The out, can-launch
 * and purchase commands go to the WebDialogController instance. Session, OAuth, SSO login and
 * login-cancel commands are only logged as unhandled.
 */
package com.ralnevan.android.jp;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralnevan.android.ApiError;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class WebDialogClient extends JPWebViewClient {

	private WebDialog dialog;
	public WebDialogClient(WebDialog dialog, WebView webv) {
		super(webv);
		this.dialog = dialog;
	}
	/**
	 * Sends a message with the ON_ERROR function ordinal and the error's JSON. Any failure is
	 * logged, not thrown, so callers such as TimeoutListener never see an exception.
	 */
	public static void reportError(ApiError apiError) {
		try {
			JSONObject params = new JSONObject();
			params.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal());
			params.put("error", apiError.toJson());
			JNIProxy.callNative(params.toString());
		}catch(Exception e) {
			Logger.error("JPWebDialog", "json serialize error:", e);
		}
	}
	@Override
	protected final void onSessionCallback(String url) {
		Logger.warn("JPWebDialog", "Cannot handle session response command:" + url);
	}

	@Override
	protected final void handleNgcoreCommand(String url, Bundle urlBundle) throws BridgeException {
        // The base class handles the command first, and forwarding to native code follows.
        super.handleNgcoreCommand(url, urlBundle);
		Uri commandUri = Uri.parse(url);
		String command = commandUri.getPath();
		// Strips one leading slash from the path, so /close becomes close.
		if(command.indexOf("/") == 0) {
			command = command.substring(1, command.length());
		}
        // Parameters come from the encoded fragment, not the query, and each pair parseQuery
        // returns is copied into the params object.
        HashMap params = parseQuery(commandUri.getEncodedFragment());
		try {
			JSONObject jsonObjectResult = new JSONObject();
			jsonObjectResult.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_NG_COMMAND.ordinal());
			JSONObject json = new JSONObject();
            Iterator pairs = params.entrySet().iterator();
            Map.Entry pair;
            
            while(pairs.hasNext()) {
            	pair = (Map.Entry)pairs.next();
                json.put((String)pair.getKey(), pair.getValue());
            }
            // Native code receives the method ordinal, the command name and the params object in
            // one message.
            jsonObjectResult.put("command", command);
            jsonObjectResult.put("params", json);
    		JNIProxy.callNative(jsonObjectResult.toString());
		}catch(Exception e) {
			Logger.error("JPWebDialog", "json serialize error:", e);
		}
	}
	@Override
	protected final void onOauthCallback(String url) {
		Logger.warn("JPWebDialog", "Cannot handle token update command:" + url);
	}

	@Override
	protected final void onLoginSession(String url) {
		Logger.warn("JPWebDialog", "Cannot handle SSO login command:" + url);
	}

	@Override
	protected final void onLoginCancel(String url) {
		Logger.warn("JPWebDialog", "Cannot handle login cancel command:" + url);
	}

	@Override
	protected final void onOut(String url) throws BridgeException {
		WebDialogController.getInstance().handleOutCommand(url);
	}
	@Override
	protected final void onCanLaunch(String url) throws BridgeException {
		WebDialogController.getInstance().handleCanLaunch(url);
	}	
	@Override
	protected final void onIabPurchase(String url) throws BridgeException {
		WebDialogController.getInstance().handleIabPurchase(url);
	}
	@Override
	public final void onReceivedError(WebView webview, int errorCode, String description, String url) {
		ApiError apierror = new ApiError();
		apierror.setCode(errorCode);
		apierror.setDescription(description);
		reportError(apierror);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
	
}
