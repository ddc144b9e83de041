package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JPWebViewClient extends WebViewClient {

	/**
	 * Package-visible so TimeoutRunnable can read the URL and stop loading.
	 */
	WebView webView;

	private String userAgent;

	private ProgressDialog progressDialog;

	private boolean showProgress;

	private static String serverErrorMessage = "サーバー接続エラー";

	private static String offlineMessage = "インターネット接続を確認してください。"
			+ "インターネット接続が有効な場合、時間をおいてからお試しください。";

	private JSONObject devConfig = null;

	/**
	 * Zero disables the timeout. Errors, reset, a failed loadUrl and a fired timeout all set it
	 * back to 0, so a caller must call setTimeoutMs again before the next load that should be
	 * timed.
	 */
	private int timeoutMs = 0;

	/**
	 * Read by TimeoutRunnable when it shows the connection alert.
	 */
	CompletionCallback completionCallback = null;

	/**
	 * Created on the thread that starts the timer; TimeoutTask posts to it so the timeout work
	 * leaves the Timer thread.
	 */
	Handler handler = null;

	private Timer timeoutTimer = null;

	/**
	 * When set, onPageFinished arms a further 3000 ms timer.
	 */
	private boolean timedOut = false;

	public JPWebViewClient(WebView webView) {
		super();
		this.webView = webView;

		userAgent = this.webView.getSettings().getUserAgentString();
		Logger.verbose("JPWebViewClient", "mUserAgent=" + userAgent);

		Activity a = ActivityHolder.getInstance().getActivity();
		progressDialog = new ProgressDialog(a);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("読み込み中\nしばらくお待ちください");
		progressDialog.setCancelable(false);
		showProgress = true;

		// Makes the bridge object reachable from page JavaScript under the name jsi.
		webView.addJavascriptInterface(new JsBridge(this), "jsi");

		timeoutMs = 0;
	}

	/**
	 * Logs a ServerConfig failure and returns the initial empty value instead.
	 */
	private static String getBaseHost() {

		String httpHost = "";
		try {
			httpHost = ServerConfig.getInstance().getWebHost();
		} catch (BridgeException e) {
			Logger.info("JPWebViewClient",
					"ServerConfig is not initialized.", e);
		}
		return httpHost;
	}

	/**
	 * Start server connection timeout count.
	 */
	private synchronized void startTimeout(int timeoutMs) {
		Logger.debug("JPWebViewClient", "kick Webview timeout:" + timeoutMs
				+ "msec");
		// A pending timer is cancelled first, so at most one is ever scheduled.
		if (this.timeoutTimer != null) {
			this.cancelTimeout();
		}

		// The field decides whether to schedule and the argument sets the delay. With the field at
		// 0, even onPageFinished's 3000 ms request schedules nothing.
		if (this.timeoutMs > 0) {
			this.handler = new Handler();
			this.timeoutTimer = new Timer(false);
			this.timeoutTimer.schedule(new TimeoutTask(this), timeoutMs);
		}

	}

	private void dismissProgressDialog() {
		Logger.verbose("JPWebViewClient", "disableProgressDialog()");

		progressDialog.dismiss();
	}

	/**
	 * Shares the lock with startTimeout. The handler is dropped with the timer, so each start
	 * creates a fresh one.
	 */
	final synchronized void cancelTimeout() {
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer.purge();
			this.handler = null;
			this.timeoutTimer = null;
		}
	}

	/**
	 * s must not be null. Pairs that do not split into exactly two parts are skipped:
	 * "a=1&b&c=x=y" yields only a→1. Keys and values are decoded with Uri.decode.
	 */
	protected static HashMap parseQuery(String s) {
		HashMap result = new HashMap();
		String[] vars = s.split("&");
		for (String var : vars) {
			String[] pair = var.split("=");
			if (pair.length == 2) {
				result.put(Uri.decode(pair[0]), Uri.decode(pair[1]));
			}
		}
		return result;
	}

	/**
	 * Subclass hooks, each called with the full command URL.
	 */
	protected abstract void onSessionCallback(String url)
			throws BridgeException;

	protected abstract void onOauthCallback(String url)
			throws BridgeException;

	protected abstract void onLoginSession(String url)
			throws BridgeException;

	protected abstract void onLoginCancel(String url)
			throws BridgeException;

	protected abstract void onOut(String url)
			throws BridgeException;

	protected abstract void onCanLaunch(String url)
			throws BridgeException;

	protected abstract void onIabPurchase(String url)
			throws BridgeException;

	protected void handleNgcoreCommand(String url, Bundle headers)
			throws BridgeException {

		Logger.verbose("JPWebViewClient", "handleNgcoreCommand command=" + url);

		// Any command means the page responded, so the pending timeout and the flag are cleared
		// before dispatch.
		cancelTimeout();
		setTimedOut(false);

		if (url.startsWith("ngcore:///session_callback")) {
			onSessionCallback(url);
		} else if (url.startsWith("ngcore:///oauth_callback")) {
			onOauthCallback(url);
		} else if (url.startsWith("ngcore:///login_session")) {
			onLoginSession(url);
		} else if (url.startsWith("ngcore:///login_cancel")) {
			onLoginCancel(url);
		} else if (url.startsWith("ngcore:///out")) {
			onOut(url);
		} else if (url.startsWith("ngcore:///can_launch")) {
			onCanLaunch(url);
		} else if (url.startsWith("ngcore:///iab_purchase")) {
			onIabPurchase(url);
		} else if (url.startsWith("ngcore:///webview_api")) {
			// Only can_execute_onetime_command in the fragment gets an answer, by calling a page
			// function with 1; any other command is ignored.
			Uri uri = Uri.parse(url);
			HashMap params = parseQuery(uri.getEncodedFragment());
			String c = ((String) params.get("command"));
			if ((c != null) && (c.equals("can_execute_onetime_command"))) {
				webView
						.loadUrl("javascript: recv_can_execute_onetime_command(1)");
			}
		} else if (url.startsWith("ngcore:///open_with_new_view")) {
			// The fragment's url parameter is loaded in this same WebView through loadUrl.
			Uri uri = Uri.parse(url);
			HashMap params = JPWebViewClient.parseQuery(uri
					.getEncodedFragment());
			String newUrl = ((String) params.get("url"));
			if (newUrl != null) {
				loadUrl(newUrl);
			}
		}
	}

	/**
	 * Only records the flag, which takes effect at the next onPageStarted.
	 */
	public final void setShowProgress(boolean isShow) {

		Logger.verbose("JPWebViewClient", "showProgressDialog()");

		showProgress = isShow;
	}

	public final void setCompletionCallback(CompletionCallback callback) {
		completionCallback = callback;
	}

	public final void setTimedOut(boolean isTimedOut) {
		this.timedOut = isTimedOut;
	}

	public final void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	/**
	 * The callback runs when the user presses OK; if the dialog controller throws, the error is
	 * only logged and the callback never runs.
	 */
	final void showConnectionAlert(CompletionCallback callback) {
		final String title = serverErrorMessage;
		final String message = offlineMessage;

		try {
			ConfirmDialogController.getInstance().showConfirmDialog(
							title, message, "OK",
							new ConnectionAlertListener(this, callback));
		} catch (BridgeException e) {
			Logger.info("JPWebViewClient",
					"ConnectionAlertDialog initialize error:", e);
		}

	}

	/**
	 * Dismisses the spinner, stops the timer, disables timeouts and clears the flag.
	 */
	public final void reset() {
		this.dismissProgressDialog();
		this.cancelTimeout();
		this.setTimeoutMs(0);
		this.setTimedOut(false);
	}

	/**
	 * On failure it performs the same steps as reset, then shows the alert with no callback.
	 */
	public final void loadUrl(String url) {
		try {
			Logger.verbose("JPWebViewClient", "loadUrl.url=" + url);
			webView.loadUrl(url);
		} catch (Exception e) {
			Logger.info("JPWebViewClient", "loadUrl Error", e);

			this.dismissProgressDialog();
			this.cancelTimeout();
			this.setTimeoutMs(0);
			this.setTimedOut(false);
			this.showConnectionAlert((CompletionCallback) null);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Persists the WebView cookies once each page finishes.
		CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
		cookieSyncManager.sync();

		Logger.verbose("JPWebViewClient", "onPageFinished.url=" + url);

		// Dismiss progress dialog
		this.dismissProgressDialog();

		// 画面表示が完了したらタイムアウト検出を無効にする
		this.cancelTimeout();

		// Arms a further 3000 ms check once; the flag is then cleared so this does not repeat.
		if (this.timedOut) {
			this.startTimeout(3000);
			this.timedOut = false;
		}
	}

	@Override
	public void onPageStarted(WebView view, String original, Bitmap favicon) {
		Logger.verbose("JPWebViewClient", "onPageStarted=" + original);

		// すべてのWebViewロードに対するタイムアウト検知
		this.startTimeout(this.timeoutMs);

		Logger.verbose("JPWebViewClient", "showProgressDialog()");

		// The timeout is armed whether or not the spinner is shown.
		if (showProgress) {
			progressDialog.show();
		}

		super.onPageStarted(view, original, favicon);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {

		Logger.verbose("JPWebViewClient", "onReceivedHttpAuthRequest:" + host
				+ ":" + realm);
		// Credentials the WebView already stores, as username and password, take priority over the
		// debug config file.
		String[] array = view.getHttpAuthUsernamePassword(host, realm);
		// まず事前に認証情報が流用できるか確認し、ない場合はファイルベースの処理をする
		if (array != null) {
			handler.proceed(array[0], array[1]);
			return;
		}

		Logger.info("JPWebViewClient", "Http Auth is required");
		// Falls back to the basicAuth entries of the debug config and uses the first with an exact
		// host and realm match. A null config cancels, and so does an entry missing any of its
		// four keys, even if a later entry would match.
		JSONObject config = RalnevanSdk.loadDebugConfig();

		if (config == null) {
			handler.cancel();
			Logger.verbose("JPWebViewClient", "There is no development config");
			return;
		}

		try {
			boolean matching = false;
			JSONArray authArray = config.getJSONArray("basicAuth");
			for (int i = 0; i < authArray.length(); ++i) {
				JSONObject auth = authArray.getJSONObject(i);
				Logger.verbose("JPWebViewClient", "Auth Candidate:"
						+ auth.optString("host") + ":" + auth.optString("realm"));
				String h = auth.getString("host");
				String r = auth.getString("realm");
				String id = auth.getString("id");
				String pass = auth.getString("password");
				// host と realm が一致したものだけ処理する
				if (h.equals(host) && r.equals(realm)) {
					handler.proceed(id, pass);
					matching = true;
					break;
				}
			}

			if (!matching) {
				handler.cancel();
				Logger.verbose("JPWebViewClient",
						"There is no auth info in file.  cannot process HTTP Auth");
			}

		} catch (JSONException e) {
			handler.cancel();
			Logger.verbose("JPWebViewClient",
					"cannot process HTTP Auth:", e);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Logger.error("JPWebViewClient", "onReceivedError" + errorCode + ":"
				+ description + ":" + failingUrl);

		// Same steps as reset.
		this.dismissProgressDialog();
		this.cancelTimeout();

		this.setTimeoutMs(0);
		this.setTimedOut(false);
	}

	/**
	 * webViewに対するurlロードリクエストが来た時のコールバック
	 * このメソッドでブリッジのコマンドを受け取る
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Logger.verbose("JPWebViewClient", "webView.loadUrl=" + url);

		CookieManager cm = CookieManager.getInstance();

		String baseHost = getBaseHost();

		Logger.verbose("JPWebViewClient", "baseHost=" + baseHost);
		Logger
				.verbose("JPWebViewClient", "CookieManager.getCookie(baseUrl + \"/\")="
						+ (cm.getCookie(baseHost + "/") != null ? "<hidden>" : null));
		Logger.verbose("JPWebViewClient", "CookieManager.hasCookies()="
				+ cm.hasCookies());

		// Return false to load url, return true to not load url
		boolean result = false;

		// ngcore URLs are always consumed, even when the handler throws; the BridgeException is
		// only printed.
		if (url != null && url.startsWith("ngcore://")) {
			result = true;

			// ngcore プロトコルの場合、handleNgcoreCommandメソッドを呼ぶ
			try {
				this.handleNgcoreCommand(url, null);
			} catch (BridgeException e) {
				e.printStackTrace();
			}
			Logger.verbose("JPWebViewClient", "shouldOverrideUrlLoading return true `"
					+ url);

		} else {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();

			if (host == null || !(host.equals(baseHost) || host.equals("ssl." + baseHost)
					|| host.equals("sp." + baseHost) || host
					.equals("ssl.sp." + baseHost))) {
				try {
					String redirect = "http://sp." + baseHost
							+ "/_sdk_out?url="
							+ URLEncoder.encode(url, "UTF-8");
					Logger.info("JPWebViewClient", "REDIRECTING IN THE CLIENT:\n"
							+ url + " to " + redirect);
					loadUrl(redirect);
					return true;
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported
				}
			}
			Logger.verbose("JPWebViewClient",
					"shouldOverrideUrlLoading return false" + url);
		}

		// False here lets the WebView load an accepted host itself.
		return result;

	}

}
