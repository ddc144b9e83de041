/*
 * Runs the SDK's web-based OAuth login and session upkeep inside one shared LoginDialog. Each
 * entry point (launch check, explicit login, resume, logout) first writes identifying cookies,
 * then builds an OAuth-signed URL for a server endpoint and loads it into the dialog. The server's
 * answers come back as URLs to the overridden handle* methods, which read their query parameters
 * and forward results to native code as JSON requests through JNIProxy. All requests share one
 * OAuthCredentials object: its token is emptied before a fresh login request and filled by
 * setAuthToken. setAuthToken also starts a Timer that runs TokenRefreshTimerTask until onPause or
 * logout stops it. The pendingTokenUpdate flag, raised by server feedback, holds a
 * device-registration upload back until the next setAuthToken.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import com.ralnevan.android.C2DMBaseReceiver;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.OAuthCredentials;
import com.ralnevan.android.util.OAuthSigner;
import com.ralnevan.android.util.ObjectRegistry;
import com.ralnevan.android.util.Placeholder;
import com.ralnevan.android.util.CryptoUtil;
import com.ralnevan.android.util.UrlParams;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Authentication controller that authenticates the user and maintains the
 * session.
 * 
 */
public final class JPLoginController extends LoginController
{
	// Handler for the splash screen.
	private Handler splashHandler;
	
	// OAuth credentials used to sign requests.
	private OAuthCredentials oauthCredentials;
	
	// The Dialog displayed on showLoginDialog
	private LoginDialog loginDialog;

	// Token refreshing (login refresh) flag.
	private boolean tokenUpdaterEnabled = true;
	
	// Handler used by the token updater.
	Handler tokenHandler = null;

	// Periodically executes login refresh.
	private Timer tokenUpdater = null;

	/**
	 * The activity must already be in ActivityHolder, because the dialog is built against it here.
	 * Touches outside the dialog do not close it, so only the page, Back or the code below can end
	 * a login.
	 */
	public JPLoginController()
	{
		super();
		
		Logger.verbose("JPLoginController", "constructor of JPLoginController called");
	    loginDialog = new LoginDialog(ActivityHolder.getInstance().getActivity());
	    loginDialog.setCanceledOnTouchOutside(false);
	    oauthCredentials = new OAuthCredentials();
	    pendingTokenUpdate = false;
	}

	/**
	 * Stays null until showSplashScreen runs; hideSplashScreen checks for null, so calling it
	 * first does nothing.
	 */
	private View splashView = null;
	
	// Shows the splash screen inflated from the given layout.
	
	public final void showSplashScreen(int layoutId)
	{
		Logger.verbose("JPLoginController", "showing splash screen");
		
		Activity activity = ActivityHolder.getInstance().getActivity();
		
		// The layout is inflated with no parent and layered over the current content at full size,
		// rather than replacing it.
		splashView = activity.getLayoutInflater().inflate(layoutId, null);
		activity.addContentView(splashView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		splashHandler = new Handler();
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one; SplashCompleteRunnable fires 2000 ms later.
		splashHandler.postDelayed(new SplashCompleteRunnable(this), 2000);
	}
	 
	// Retrieves the access token from the server.
	public final void getAccessToken(RefreshReason refreshReason) throws BridgeException
	{
		Logger.debug("JPLoginController", "getting access token");

		// Emptying the token first means this request is signed with the consumer key and secret
		// plus an empty token, not an earlier session's token.
		clearAuthToken();
		
		// Cookies have to be in CookieManager before the dialog loads the URL, or the first
		// request goes out without them.
		setSdkCookies();
		
		String requestUrl = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_auth";
		
		OAuthSigner sig = new OAuthSigner();
		TreeMap<String, String> params = createRequestParams(refreshReason); 
		// Added after createRequestParams but before sign(), so the callback is covered by the
		// signature; only this request carries it.
		params.put("oauth_callback", "ngcore:///oauth_callback");
		sig.setCredentials(oauthCredentials);
		sig.sign("GET", requestUrl, params);
		// The query string comes from the signer, so the URL carries the signed parameters as the
		// signer produced them.
		String urlToLoad = requestUrl + "?" + sig.toQueryString();
		// No visible dialog, no progress and no timeout: the page loads silently, and only the
		// server's later callback shows any result.
		DialogOptions options = new DialogOptions();
		options.showDialog = false;
		options.showProgress = false;
		options.enableTimeout = false;
		options.timedOut = false;
		loadUrl(urlToLoad, options);
	}
	
	/**
	 * A TreeMap keeps keys in sorted order. Both flags are always present, "1" for the matching
	 * reason and empty otherwise. For example, ON_RESUME gives on_launch="" and on_resume="1", and
	 * ON_LOGIN gives both empty.
	 */
	private static TreeMap<String, String> createRequestParams(RefreshReason refreshReason)
	{
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("on_launch", 
				refreshReason == RefreshReason.ON_LAUNCH ? "1" : "");
		params.put("on_resume", 
				refreshReason == RefreshReason.ON_RESUME ? "1" : "");
		params.put("game_id", PlatformManager.getInstance().getAppKey());
		return params;
	}
	
	/**
	 * Every request in this class reaches the dialog through here, so all loads are logged in one
	 * place.
	 */
	private void loadUrl(String urlToLoad, DialogOptions options)
	{
		Logger.debug("JPLoginController", "loading url:" + urlToLoad);
		loginDialog.load(urlToLoad, options);
	}
	
	// Callback function called when login token gets updated.
	private static void onTokenUpdated(String token, String tokenSecret, int expiresIn, String appInfo)
	{
		try
		{
			JSONObject request = new JSONObject();
			// The native side receives the enum's ordinal, so reordering JPLoginFunctions changes
			// the number sent. Any JSON or native-call exception is logged and swallowed.
			request.put("method", JNIProxy.JPLoginFunctions.ON_TOKEN_UPDATED.ordinal());
			request.put("token", token);
			request.put("token_secret", tokenSecret);
			request.put("expires_in", expiresIn);
			request.put("app_info", appInfo);
			Logger.verbose("JPLoginController", "onTokenUpdated returns " + JNIProxy.callNativeJPLogin(request.toString()));
		}
		catch (Exception e)
		{
			Logger.error("JPLoginController", "json serialize error:", e);
		}
	}
	
	/**
	 * Only one timer runs at a time, because an existing one is stopped first. When
	 * tokenUpdaterEnabled is false the call does nothing, which handleSessionCallback relies on
	 * while it parses credentials.
	 */
	private synchronized void kickTokenUpdater(int expiresIn)
	{
		if (!tokenUpdaterEnabled)
		{
			Logger.warn("JPLoginController", "kickTokenUpdater() called, but this is disabled.");
			return;
		}

		if (tokenUpdater != null)
		{
			stopTokenUpdater();
		}
			
		tokenHandler = new Handler();
		// A non-daemon Timer thread, so it keeps running until stopTokenUpdater cancels it.
		tokenUpdater = new Timer(false);
		long expiresInMillis = expiresIn * 1000L;
		// For example, expiresIn=3600 gives 3,600,000 ms and then 2,700,000 ms (45 minutes), used
		// as both the first delay and the period. A value of zero or less gives a non-positive
		// period, which Timer rejects with IllegalArgumentException.
		long nextUpdate = (long) (expiresInMillis * 0.75); // 75 percent of token expiration time.
		
		tokenUpdater.scheduleAtFixedRate(new TokenRefreshTimerTask(this), nextUpdate, nextUpdate);
	}
	
	// Flag to indicate whether device token update must be done upon login refresh.
	private boolean pendingTokenUpdate;
	
	/**
	 * Only sets pendingTokenUpdate and never clears it; setAuthToken clears it after sending.
	 * Malformed JSON or a non-object entry throws and is printed, but entries already read keep
	 * their effect.
	 */
	private void parseFeedbacks(String feedbacksJson)
	{
		try
		{
			JSONArray feedbacks = new JSONArray(feedbacksJson);
			for (int i=0; i < feedbacks.length(); i++)
			{
				JSONObject feedback = (JSONObject) feedbacks.get(i);
				if (feedback.has("type") && feedback.getString("type").equals("remote_notification_token_update"))
				{
					pendingTokenUpdate = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The id goes to native code first and is then stored as PlatformManager extra data, which
	 * still happens when the native call fails; logout resets it to "".
	 */
	private static void setUserId(String userId)
	{
		try
		{
			JSONObject request = new JSONObject();
			request.put("method", JNIProxy.JPLoginFunctions.SET_USER_ID.ordinal());
			request.put("user_id", userId);
			Logger.verbose("JPLoginController", "setUserId returns " + JNIProxy.callNativeJPLogin(request.toString())); 
		}
		catch(Exception e)
		{
			Logger.error("JPLoginController", "json serialize error:", e);
		}
		PlatformManager.getInstance().setExtraData(userId);
	}
	
	/**
	 * CookieManager returns one header-style string. For example, "a=1; b" becomes {a:"1", b:""}.
	 * A pair whose value contains '=' splits into three or more parts and is dropped. A null
	 * string gives an empty map.
	 */
	private static HashMap<String, String> parseCookies(String url) {
		
		String cookiesStr = CookieManager.getInstance().getCookie(url);

		HashMap<String, String> cookies = new HashMap<String, String>();
		
		if (cookiesStr != null) {
			String[] cookieArr = cookiesStr.split(";");
	
			for (String cookie : cookieArr) {
				String[] cookieSplit = cookie.split("=");
	
				if (cookieSplit.length == 1) {
					cookies.put(cookieSplit[0].trim(), "");
				}
	
				if (cookieSplit.length == 2) {
					cookies.put(cookieSplit[0].trim(), cookieSplit[1].trim());
				}
			}
		}
		
		return cookies;
	}
	
	/**
	 * For example, "token=abc&x" gives {token:"abc", x:""}. A value containing '=' keeps only the
	 * text up to its second '='. A null query throws NullPointerException, which onResume's catch
	 * logs.
	 */
	private static Map parseQuery(String query)
	{
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params)
        {
            String name = param.split("=")[0];
            String value = (param.split("=").length > 1) ? param.split("=")[1] : "";
            map.put(name, value);
        }
        return map;
	}
	
	private void clearAuthToken()
	{
		Logger.debug("JPLoginController", "on clearAuthToken()");
		// Empty strings rather than null, so later checks can rely on getToken().length() == 0.
		oauthCredentials.setToken("");
		oauthCredentials.setTokenSecret("");
	}

	/**
	 * Synchronized with showLoginDialog and cancelLogin, so the isShowing check and the dismiss
	 * are not split by another of these calls.
	 */
	private  synchronized void dismissLoginDialog()
	{
		if (loginDialog != null && loginDialog.isShowing())
		{
			loginDialog.dismiss();
		}
	}

	// Cancels login refresh thread.
	private synchronized void stopTokenUpdater()
	{
		if (tokenUpdater != null)
		{
			Logger.debug("JPLoginController", "Stop tokenUpdater.");
			// cancel() stops future runs and purge() drops the cancelled tasks from the queue. The
			// fields are then nulled so kickTokenUpdater sees no timer.
			tokenUpdater.cancel();
			tokenUpdater.purge();
			tokenHandler = null;
			tokenUpdater = null;
		}
	}

	// Expires every cookie set for the API host.
	private static void eraseSdkCookie()
	{
		String serverBaseUrl1;
		String serverBaseUrl2;
		
		try
		{
			// Cookies are read through the plain-http URL, while the leading-dot host below
			// matches the domain setSdkCookies writes.
			serverBaseUrl1 = "http://" + ServerConfig.getInstance().getWebHost() + "/"; // with http://
			serverBaseUrl2 = "." + ServerConfig.getInstance().getWebHost(); // without http://
		}
		catch(BridgeException be)
		{
			Logger.error("JPLoginController", "eraseSdkCookie error:", be);
			return;
		}
		
		CookieManager cookieManager = CookieManager.getInstance();
		Logger.debug("JPLoginController", "cookies pre:" + cookieManager.getCookie(serverBaseUrl1));
		HashMap<String, String> cookies = parseCookies(serverBaseUrl1);
		
		Iterator<String> iter = cookies.keySet().iterator();
		while (iter.hasNext())
		{
			String cookieName = iter.next();
			Logger.verbose("JPLoginController", "removing:"+cookieName);
			// Each cookie found is overwritten with an expiry date in the past.
			// removeExpiredCookie then purges them, so the post-log shows what remains.
			cookieManager.setCookie(serverBaseUrl1, cookieName+"=null;expires=Thu, 01 Jan 1970 00:00:00 GMT;domain="+serverBaseUrl2);
		}
		cookieManager.removeExpiredCookie();
		Logger.debug("JPLoginController", "cookies post:" + cookieManager.getCookie(serverBaseUrl1));
	}

	@Override
	public final void handleSessionCallback(String url) throws BridgeException 
	{
		// user_id and feedbacks are handled before the branches, whichever key follows. Only the
		// first of please_login, login_complete, credentialsInfo and already_login that is present
		// is acted on, in that order.
		Bundle urlBundle = UrlParams.parse(url);
		Logger.verbose("JPLoginController", "urlBundle="+urlBundle);
		String user_id = urlBundle.getString("user_id");
		if (user_id != null)
		{
			setUserId(user_id);
		}
		
		String feedbacksJson = urlBundle.getString("feedbacks");
		if (feedbacksJson != null)
		{
			parseFeedbacks(feedbacksJson);
		}
		if (urlBundle.containsKey("please_login"))
		{
			Logger.verbose("JPLoginController", "please_login received");
			// With other_user, the visible SSO login page opens at once; without it, native code
			// is told that a login is required and decides what to do.
			if (urlBundle.containsKey("other_user"))
			{
				String urlToLoad = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";
				DialogOptions options = new DialogOptions();
				options.showDialog = true;
				options.showProgress = true;
				options.enableTimeout = false;
				options.timedOut = false;
				loadUrl(urlToLoad, options);
			}
			else
			{
				try
				{
					JSONObject request = new JSONObject();
					request.put("method", JNIProxy.JPLoginFunctions.ON_LOGIN_REQUIRED.ordinal());
					Logger.verbose("JPLoginController", "onLoginRequired returns " + JNIProxy.callNativeJPLogin(request.toString()));
				}
				catch(Exception e)
				{
					Logger.error("JPLoginController", "json serialize error:", e);
				}
			}
		}
		else if (urlBundle.containsKey("login_complete"))
		{
			Logger.verbose("JPLoginController", "login_complete: user_id=["+user_id+"]");
			completeLogin();
		}
		else if (urlBundle.containsKey("credentialsInfo"))
		{
			Logger.verbose("JPLoginController", "updating credentials info...");
	    	String credentialsInfo = urlBundle.getString("credentialsInfo");
			String appInfo = urlBundle.getString("appInfo");
			
			// Only setAuthToken sets a non-empty token in this class, so the length check below
			// passes only if it ran during the native calls that follow.
			oauthCredentials.setToken("");
			oauthCredentials.setTokenSecret("");
	    	// kickTokenUpdater  dose update the token at expiresIn*0.75 so token updater needs be stopped.
			tokenUpdaterEnabled = false;
	    	
			try
			{
				JSONObject request = new JSONObject();
				request.put("method", JNIProxy.JPLoginFunctions.PARSE_CREDENTIALS_INFO.ordinal());
				request.put("credentials_info", credentialsInfo);
				JNIProxy.callNativeJPLogin(request.toString());
			}
			catch(Exception e)
			{
				Logger.error("JPLoginController", "json serialize error:", e);
			}
			
			// Turned back on once the credentials parse returns, so any kickTokenUpdater call made
			// during that parse scheduled nothing.
			tokenUpdaterEnabled = true;
			
			try
			{
				JSONObject request = new JSONObject();
				request.put("method", JNIProxy.JPLoginFunctions.PARSE_APP_INFO.ordinal());
				request.put("app_info", appInfo);
				Logger.verbose("JPLoginController", "parseAppInfo returns " + JNIProxy.callNativeJPLogin(request.toString()));
			}
			catch(Exception e)
			{
				Logger.error("JPLoginController", "json serialize error:", e);
			}
			
			dismissLoginDialog();

			if (oauthCredentials.getToken().length() == 0)
			{
				Logger.error("JPLoginController", "No valid credential tokens.");
			}
			else
			{
				// The lifetime is fixed at 3600 seconds and the app info left empty here, not
				// taken from the callback.
				onTokenUpdated(oauthCredentials.getToken(), oauthCredentials.getTokenSecret(), 3600, "");
			}
		}
		else if (urlBundle.containsKey("already_login"))
		{
			Logger.verbose("JPLoginController", "already_login: user_id=["+user_id+"]");

			// The dialog is closed and a fresh token is requested for ON_LOGIN, which is the same
			// path completeLogin takes.
			dismissLoginDialog();

			Logger.verbose("JPLoginController", "already_login received");
	
			dismissLoginDialog();
			
			try
			{
				getAccessToken(RefreshReason.ON_LOGIN);
			}
			catch (BridgeException e)
			{
				Logger.error("JPLoginController", "getAccessToken error:", e);
			}
		}
	}
	
	/**
	 * Must run before any signing call, since each request signs with these consumer values; the
	 * secret is masked in the log.
	 */
	public final void setConsumerInfo(String consumerKey, String consumerSecret)
	{
		Logger.verbose("JPLoginController", "on setConsumerInfo("+consumerKey+",***)");
		oauthCredentials.setConsumerKey(consumerKey);
		oauthCredentials.setConsumerSecret(consumerSecret);
	}

	@Override
	public final void setAuthToken(String token, String tokenSecret, int expiresIn)
	{
		Logger.debug("JPLoginController", "on setAuthToken("+token+",***)");

		oauthCredentials.setToken(token);
		oauthCredentials.setTokenSecret(tokenSecret);

		// Send registration id to the server.
		String registrationId = C2DMBaseReceiver.getRegistrationId();
		// The upload happens only when a registration id exists and server feedback asked for it.
		// The flag is cleared afterwards even if building the request failed, so a failed upload
		// is not retried until new feedback arrives.
		if (registrationId.length() > 0 && pendingTokenUpdate)
		{
			// The raw device id is never sent; its SHA-1 goes out, as in the SP_SDK_DEVICE_ID
			// cookie.
			String sha1_key = CryptoUtil.sha1(PlatformManager.getInstance().getDeviceId());

			DeviceIdentity deviceIdentity = new DeviceIdentity(registrationId, sha1_key, PlatformManager.getInstance().getPackageName());
			LoginControllerHolder callback = new LoginControllerHolder(this);
			// The holder is registered so the id returned here can travel as request_id with the
			// social API call.
			int request_id = ObjectRegistry.getInstance().register(callback);

			try
			{
				JSONObject request = new JSONObject();
				request.put("request_id", Integer.toString(request_id));
				request.put("namespace", "Social.Common.RemoteNotification");
				request.put("method", JNIProxy.SocialAPIs.COMMON_REMOTENOTIFICATION_UPDATE_TOKEN.ordinal());
				request.put("token", deviceIdentity.toJson());
				Logger.verbose("JPLoginController", "sending social api request:" + request.toString());
				JNIProxy.sendSocialAPIRequest(request.toString());
			}
			catch (Exception e)
			{
				 Logger.error("JPLoginController", "json serialize error:", e);
			}
			Logger.verbose("JPLoginController", "Sending registration id to send to the server.");
			pendingTokenUpdate = false;
		}
		else
		{
			Logger.verbose("JPLoginController", "registration_id length="+registrationId.length()+" isPendingUpdateToken=" + pendingTokenUpdate);
		}

		// Schedule the periodic token refresh.
		kickTokenUpdater(expiresIn);
	}


	/**
	 * Unlike getAccessToken, it keeps the current token, so the request is signed as the signed-in
	 * user. It calls a different endpoint, adds no callback, and turns on the dialog timeout.
	 */
	private void updateAccessToken(RefreshReason reason) throws BridgeException 
	{
		Logger.debug("JPLoginController", "getting access token");

		setSdkCookies();
		
		String requestUrl = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk2";
		OAuthSigner sig = new OAuthSigner();
		TreeMap<String, String> params = createRequestParams(reason);
		sig.setCredentials(oauthCredentials);
		sig.sign("GET", requestUrl, params);
		String urlToLoad = requestUrl + "?" + sig.toQueryString();
		DialogOptions options = new DialogOptions();
		options.showDialog = false;
		options.showProgress = false;
		options.enableTimeout = true;
		options.timedOut = true;
		loadUrl(urlToLoad, options);
	}

	
	@Override
	public final void checkLoginStatus() throws BridgeException
	{
		Logger.verbose("JPLoginController", "checking login status");
		
		clearAuthToken();
		
		setSdkCookies();
		
		// If encoding fails these stay empty and are still signed and sent.
		String type = "";
		String bundleIdentifier = "";
		try
		{
			new Placeholder();
			type = URLEncoder.encode("native-android", "UTF-8");
			bundleIdentifier = URLEncoder.encode(ActivityHolder.getInstance().getActivity().getComponentName().getPackageName(), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			
		}

		String requestUrl = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk_and_auth";
		OAuthSigner sig = new OAuthSigner();
		// The launch flags are always sent here, whatever the caller's reason, together with the
		// bundle identifier and SDK type.
		TreeMap<String, String> params = createRequestParams(RefreshReason.ON_LAUNCH);
		params.put("SP_SDK_BUNDLE_IDENTIFIER", bundleIdentifier);
		params.put("SP_SDK_TYPE", type);

		sig.setCredentials(oauthCredentials);
		sig.sign("GET", requestUrl, params);
		String urlToLoad = requestUrl + "?" + sig.toQueryString();
		DialogOptions options = new DialogOptions();
		options.showDialog = false;
		options.showProgress = false;
		options.enableTimeout = false;
		options.timedOut = false;
		loadUrl(urlToLoad, options);
	}
	
	@Override
	public final void handleSsoResponse(String url) throws BridgeException
	{
		// SSO responses share every branch of the session callback.
		handleSessionCallback(url);
	}

	@Override
	public final synchronized void showLoginDialog() throws BridgeException 
	{
		// A dialog that is already showing is closed first, so the login page always starts from a
		// fresh load.
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();

		setSdkCookies();
		
		String urlToLoad = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";
		DialogOptions options = new DialogOptions();
		options.showDialog = true;
		options.showProgress = true;
		options.enableTimeout = false;
		options.timedOut = false;
		loadUrl(urlToLoad, options);
	}

	@Override
	public final void handleTokenUpdateResponse(String url) {
	    dismissLoginDialog();
        // The dialog is closed before parsing. oauth_expires_in must be a number: a missing or
        // non-numeric value makes Integer.parseInt throw NumberFormatException, which is not
        // caught here. Tokens go only to native code; no credentials or timer change here.
        Bundle urlBundle = UrlParams.parse(url);
		String user_id = urlBundle.getString("user_id");
		if( user_id != null )
		{
			setUserId(user_id);
		}

		String token = urlBundle.getString("oauth_token");
		String tokenSecret = urlBundle.getString("oauth_token_secret");
		String expiresIn = urlBundle.getString("oauth_expires_in");
		String appInfo = urlBundle.getString("app_info");
		int tokenExpiresIn = Integer.parseInt(expiresIn);
		Logger.verbose("JPLoginController", "at handleTokenUpdateResponse:" +
	            "token"+ token +
	            ":tokenSecret:***" +
	            ":appInfo:"+ appInfo);
		// Pass the new tokens to the native side.
		onTokenUpdated(token, tokenSecret, tokenExpiresIn, appInfo);
	}

	@Override
	public final synchronized void cancelLogin() {
		// The page's cancel ends as Back does: the dialog's cancel listener tells the native side.
		if (loginDialog != null && loginDialog.isShowing())
		{
			loginDialog.cancel();
		}
	}

	@Override
	public final void handleCanLaunch(String url)
	{
		Bundle urlBundle = UrlParams.parse(url);
		Logger.debug("JPLoginController", "urlBundle="+urlBundle);
		if (urlBundle.containsKey("url"))
		{
			// Without a url key nothing is sent back to the page.
			String appUrl = urlBundle.getString("url");
			Uri uri = Uri.parse(appUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			PackageManager packageManager = ActivityHolder.getInstance().getActivity().getPackageManager();
			List<ResolveInfo> installAppList = packageManager.queryIntentActivities(intent, 0);
			Logger.debug("JPLoginController", "installAppList" + installAppList);
			List<String> installAppPackageNames = new ArrayList<String>();
			for (ResolveInfo resolveInfo: installAppList)
			{
				installAppPackageNames.add(resolveInfo.activityInfo.packageName);
			}
			
			String packages = urlBundle.containsKey("packages")?urlBundle.getString("packages"):null;
			String[] appArray = null;
			if (packages != null && packages.length() > 0)
			{
				// The list is colon-separated and in preference order. For example, "a:b:c" with
				// handlers from c and b installed gives canLaunch=2, the place of b.
				appArray = packages.split(":");
			}
			
			// 1-based index of the first installed listed package, or 0 if none.
			int canLaunch = 0;
			if (appArray != null)
			{
				for (int i = 0; i < appArray.length; i++) {
					Logger.debug("JPLoginController", "packageName=" + appArray[i]);
					if (installAppPackageNames.contains(appArray[i]))
					{
						canLaunch = i + 1;
						break;
					}
				}
			}
			else
			{
				// With no package list, the answer is only whether any installed activity can open
				// the URL: 1 or 0.
				canLaunch = installAppPackageNames.size() > 0?1:0;
			}
			
			// The result goes back by running a JavaScript function in the page already loaded in
			// the dialog.
			String urlToLoad = "javascript:can_launch("+canLaunch+");";
			DialogOptions options = new DialogOptions();
			options.showDialog = false;
			options.showProgress = true;
			options.enableTimeout = true;
			options.timedOut = false;
			loadUrl(urlToLoad, options);
		}
	}
	
	@Override
	public final void setSdkCookies() 
	{
		// The device id is hashed with SHA-1 before it goes into a cookie.
		final String deviceId = CryptoUtil.sha1(PlatformManager.getInstance().getDeviceId());
		final String gameId = PlatformManager.getInstance().getAppKey();
		final int appVersionCode = PlatformManager.getInstance().getAppVersionCode();

		
		String webSiteUrl;
		String cookieDomain;
		try
		{
			webSiteUrl = ServerConfig.getInstance().getWebUrl() + "/"; // with http://
			// Returns before writing any cookie if ServerConfig is not ready, so callers carry on
			// and send their request without these cookies.
			cookieDomain = "." + ServerConfig.getInstance().getWebHost(); // without http://, //
		}
		catch(BridgeException be)
		{
			Logger.error("JPLoginController", "ServerConfig is not initialized:", be);
			return;
		}
		
		new Placeholder();
		final String bundleIdentifier = PlatformManager.getInstance().getPackageName();
		
		CookieManager cookieManager = CookieManager.getInstance();
		
		// Every cookie is set through the http site URL with a leading-dot domain, so the web host
		// and its subdomains receive them.
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_DEVICE_ID=" + deviceId + ";domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_TYPE=native-android;domain=" +
                                cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_VERSION=" + RalnevanSdk.getSdkVersion() +
                                ";domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_GAME_ID=" + gameId + ";domain=" +
                                cookieDomain);
		final String androidPackage = ActivityHolder.getInstance().getActivity().getComponentName().getPackageName();
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_ANDROID_PACKAGE=" + androidPackage +
                                ";domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_BUNDLE_IDENTIFIER=" + androidPackage +
                                ";domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_RALNEVAN_BUNDLE_IDENTIFIER=" +
                                bundleIdentifier + ";domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_APP_IDENTIFIER=android:" +
                                androidPackage + ";domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_A_ID=android_id;domain=" + cookieDomain);
		cookieManager.setCookie(webSiteUrl,
                                "SP_SDK_VERSION_CODE=" + appVersionCode +
                                ";domain=" + cookieDomain);

		Logger.debug(webSiteUrl, cookieManager.getCookie(webSiteUrl));
	}
	
	@Override
	public final void handleOutCommand(String url) 
	{
		Bundle urlBundle = UrlParams.parse(url);
		Logger.debug("JPLoginController", "urlBundle="+urlBundle);
		if (urlBundle.containsKey("url"))
		{
			Activity activity = ActivityHolder.getInstance().getActivity();
			String appUrl = urlBundle.getString("url");
			Uri uri = Uri.parse(appUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			// exception for login scheme
			String appId = PlatformManager.getInstance().getAppKey();
			// A URL whose scheme is this app's own login scheme finishes the login here instead of
			// starting another app.
			if (intent.getScheme().equals("ralnevan-jp" + "-" + appId)) {
				try {
					LoginController loginController = LoginController
					    .getInstance();
					PlatformManager.getInstance();
					loginController.completeLogin();
				} catch (BridgeException be) {
					be.printStackTrace();
				}
			} else {
				if (intent.getScheme().equals("ralnevan-jp")) {
					// The calling app's package name is appended as a plain string to the URL's
					// query.
					uri = Uri.parse(appUrl + "&packageName=" + activity.getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}

				Logger.debug("JPLoginController", "handleNgcoreCommand out uri=" + uri);
				Logger.debug("JPLoginController", "handleNgcoreCommand out intent=" + intent);

				PackageManager packageManager = activity.getPackageManager();
				List<ResolveInfo> installAppList = packageManager.queryIntentActivities(intent, 0);
				Logger.debug("JPLoginController", "installAppList" + installAppList);
				List<String> packageNameList = new ArrayList<String>();
				for (ResolveInfo resolveInfo : installAppList) {
					packageNameList.add(resolveInfo.activityInfo.packageName);
					Logger.debug("JPLoginController", " packageNameList.add("
					    + resolveInfo.activityInfo.packageName);
				}

				String packages = urlBundle.containsKey("packages") ? urlBundle
				    .getString("packages") : null;
				String[] appArray = null;
				if (packages != null && packages.length() > 0) {
					appArray = packages.split(":");
				}

				if (appArray != null) {
					for (int i = 0; i < appArray.length; i++) {
						Logger.debug("JPLoginController", "startActivity packageName="
						    + appArray[i]);
						if (packageNameList.contains(appArray[i])) {
							Logger.debug("JPLoginController", "startActivity packageName found");
							// The intent is pinned to the first listed package that is installed;
							// if none is listed as installed, nothing is launched.
							intent.setPackage(appArray[i]);
							activity.startActivity(intent);
							break;
						}
					}
				} else {
					// startActivity runs only when some activity resolves, so it never gets an
					// intent that nothing can open.
					if (packageNameList.size() > 0) {
						activity.startActivity(intent);
					}
				}
			}
		}
	}	

    @Override
	public final void hideSplashScreen()
	{
		Logger.verbose("JPLoginController", "hides splash screen");
		// The view is hidden, not removed, so it stays in the layout.
		if (splashView != null)
			splashView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void logout() {
        String urlToLoad = null;
		try {
			urlToLoad = ServerConfig.getInstance().getSslWebUrl() + "/_logout";
		} catch (BridgeException be) {
			be.printStackTrace();
			return;
		}
		DialogOptions options = new DialogOptions();
		options.showDialog = false;
		options.showProgress = true;
		options.enableTimeout = true;
		options.timedOut = false;
		// The server logout page is requested before the local state is torn down below.
		loadUrl(urlToLoad, options);

		oauthCredentials.setToken("");
		oauthCredentials.setTokenSecret("");
		stopTokenUpdater();

		PlatformManager.getInstance().setExtraData("");
		try {
			JSONObject request = new JSONObject();
			request.put("method", JNIProxy.JPLoginFunctions.DELETE_USER_SESSION.ordinal());
			JNIProxy.callNativeJPLogin(request.toString());
		} catch (Exception e) {
			Logger.error("JPLoginController", "json serialize error:", e);
		}
		// Cookies are erased and then written again, so the next request still carries the device
		// and app cookies, now without the old session's.
		eraseSdkCookie();
		setSdkCookies();
	}

	@Override
	public final void onPause()
	{
		// Both the page load and the refresh timer stop; the timer starts again only when
		// setAuthToken runs again.
		loginDialog.stopLoad();

		stopTokenUpdater();
	}
	
	@Override
	public final void onResume()
	{
		Intent intent = ActivityHolder.getInstance().getActivity().getIntent();
		Logger.debug("JPLoginController", "onResume() intent="+intent);
		Logger.debug("JPLoginController", "onResume() data="+intent.getDataString());
		
		Bundle bundle = intent.getExtras();
		
		Logger.debug("JPLoginController", "Invoking intent="+intent.toString());
	    Logger.debug("JPLoginController", "Intent data="+intent.getDataString());
	    Logger.debug("JPLoginController", "Intent extras="+intent.getExtras());
	    if (bundle != null)
	    	for (String key : intent.getExtras().keySet())
	        	Logger.debug("JPLoginController", key + ":" + intent.getExtras().get(key).toString());
		
		if (bundle != null)
		{
			Logger.debug("JPLoginController", "onResume() uri="+bundle.getString("uri"));
			try 
			{
				// A uri extra ends an SSO round trip. Its token goes to the sso=end page in a
				// visible dialog, and the method returns without the resume refresh below.
				if (bundle.getString("uri") != null)
				{
					URI uri = new URI(bundle.getString("uri"));
					Map map = parseQuery(uri.getQuery());
					String token = (String) map.get("token");
	
					String urlToLoad = null;
					try {
						urlToLoad = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=end&token="
								+ (token != null ? URLEncoder.encode(token, "UTF-8") : token);
					} catch (BridgeException be) {
						be.printStackTrace();
						return;
					}
					DialogOptions options = new DialogOptions();
					options.showDialog = true;
					options.showProgress = true;
					options.enableTimeout = false;
					options.timedOut = false;
					loadUrl(urlToLoad, options);
					return;
				}
			}
			catch (Exception e)
			{
				Logger.error("JPLoginController", "failed to get token", e);
			}
		}
		
		Bundle bundle1 = intent.getBundleExtra("RALNEVAN_API_CALL");
		if (bundle1 != null)
		{
			Logger.warn("JPLoginController","NOT IMPLEMENTED YET!  onResume() bundle=" + bundle1.toString());
			// The extra is removed so the same intent is not reported again on the next resume.
			intent.removeExtra("RALNEVAN_API_CALL");
		}
		
		try
		{
			// This is the normal resume path: the session is checked with the current token and
			// the ON_RESUME flags.
			updateAccessToken(RefreshReason.ON_RESUME);
		}
		catch(BridgeException bex)
		{
			Logger.debug("JPLoginController", "updateAccessToken() failed.", bex);
		}
	}
	
	@Override
	public final void completeLogin() {
		// The dialog is closed before a fresh token is requested for ON_LOGIN; failures are only
		// logged.
		dismissLoginDialog();

		try 
		{
			getAccessToken(RefreshReason.ON_LOGIN);
		}
		catch (BridgeException be)
		{
			Logger.error("JPLoginController", "getAccessToken error:", be);
		}
	}
}
