/*
 * Runs the game's flow from one Activity: screens and network steps are commands on a message
 * queue, and canHandleEvent performs each one, returning true to halt the queue until the step it
 * started ends. Commands flagged for login or session are parked at the head of the queue while
 * LoginManager and OAuthManager run; onSessionStarted then stores the session id and drains the
 * queue again. Pages call canLoad for local mode URLs, which start battles, purchases and SDK
 * screens, while fetch sends game server requests through the shared ResourceLoader with a
 * per-request handler.
 */
package jp.co.obnonix.app.g3s;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import android.net.Uri;

import com.ralnevan.android.Region;
import com.ralnevan.android.ServerMode;
import android.view.KeyEvent;

import jp.co.obnonix.app.g3s.audioplayer.SoundEffector;
import jp.co.obnonix.app.g3s.auth.LoginCallback;
import jp.co.obnonix.app.g3s.auth.RequestHandler;
import jp.co.obnonix.app.g3s.auth.SessionCallback;
import jp.co.obnonix.app.g3s.auth.ralnevan.LoginManager;
import jp.co.obnonix.app.g3s.auth.ralnevan.OAuthManager;
import jp.co.obnonix.app.g3s.auth.ralnevan.SocialService;
import jp.co.obnonix.app.g3s.auth.ralnevan.TransactionManager;
import jp.co.obnonix.app.g3s.audioplayer.SoundPlayer;
import jp.co.obnonix.app.g3s.data.GameParamsObject;
import jp.co.obnonix.app.g3s.data.GameValuesHolder;
import jp.co.obnonix.app.g3s.download.ResourceLoader;
import jp.co.obnonix.app.g3s.manifest.ManifestLoader;
import jp.co.obnonix.app.g3s.manifest.ManifestSet;
import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.app.g3s.message.Message;
import jp.co.obnonix.app.g3s.message.MessageQueue;
import jp.co.obnonix.lib.preference.PreferenceStore;
import jp.co.obnonix.lib.storage.PreferenceHelper;
import jp.co.obnonix.lib.support.QueryParams;

/**
 * The launcher Activity. It hosts the screens and runs the command queue that they fill: each
 * command shows a screen or starts some work, and the queue waits until a screen goes on.
 */
public class MainViewController extends MainEventController implements LoginCallback, SessionCallback {

	/** ロゴ画面 */
	static final int SHOW_LOGO = 1;
	/** タイトル画面 */
	static final int SHOW_TITLE = 2;
	/** バトル画面 (GameParamsObject) */
	static final int SHOW_BATTLE = 7;
	/** 表示中の画面を閉じる */
	static final int CLOSE_VIEW = 202;
	/** ログインとゲームサーバーとのセッションの後 (its flags)、リソースの一覧を取る */
	static final int START_SESSION = 24;
	/** サーバーの応答 (the manifest of the resources) */
	static final int RESPONSE = 0xC9;
	/** オンラインへ */
	static final int GO_ONLINE = 207;
	/** ダウンロードの案内、ダウンロード (ManifestSet)、完了の画面 */
	static final int SHOW_WARNING = 3;
	static final int SHOW_DOWNLOAD = 4;
	static final int SHOW_COMPLETE = 5;
	/** ソーシャルWebのページ (String url) */
	static final int SHOW_PAGE = 6;
	/** バトルの結果をゲームサーバーへ (GameValuesHolder) */
	static final int SEND_RESULT = 23;
	/** 表示中の画面の操作を戻す */
	static final int UNLOCK_SCREEN = 203;
	/** 表示中の画面を更新 */
	static final int UPDATE_SCREEN = 204;
	/** 選ばれた友達をページへ (ArrayList of user ids) */
	static final int FRIENDS_PICKED = 25;

	/** ゲームサーバーのセッションID */
	String sid = null;

	private boolean sdkStarted = false;

	/** 表示中の、または最後に開いたソーシャルWeb */
	private SocialWebViewController2 page = null;

	/** コマンドキュー */
	final MessageQueue commandQueue = getEventHandler();

	/** 各画面に渡すキューのプロキシ */
	final ListenerProxy proxy = new ListenerProxy(commandQueue);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences are set up before anything else, because the sound volumes and the download
		// check below read them.
		PreferenceHelper.init(this);
		ResourceLoader.getInstance().initialize(this);
		LoginManager.getInstance().setContext(this);
		LoginManager.getInstance().setCallback(this);
		OAuthManager.getInstance().setContext(this);
		OAuthManager.getInstance().setSessionCallback(this);
		SocialService.getInstance().setListener(new ViewCallback(this));
		TransactionManager.getInstance().setContext(this);
		TransactionManager.getInstance().setListener(new ErrorDialogCallback(this));
		// The debug switches are kept by the separate settings app.
		PreferenceStore.initPreferencesFor(this, "jp.co.obnonix.app.g3s_settings");

		// The audio core is in libG3S, which GL2Glue loads only with the first battle view.
		try {
			System.loadLibrary("G3S");
		} catch (UnsatisfiedLinkError e) {
			// Without it nothing can run: the error screen, whose button ends the app
			ErrorViewController error = new ErrorViewController(proxy);
			error.errorInfo = ErrorDialog.getErrorStrings(this, 3);
			setRoot(error);
			// Returning here means the logo and title are never queued.
			return;
		}
		SoundPlayer player = SoundPlayer.getInstance();
		player.Initialize(1);
		// The stored value is divided by 100f, so a preference of 80 sets a master volume of 0.8.
		player.SetMasterVolume(PreferenceHelper.getInt("G3S_BGM_VOLUME") / 100f);
		SoundEffector effector = SoundEffector.getInstance();
		effector.Initialize(1);
		effector.LoadEffects("/audio/SE/", "ogg");
		effector.SetMasterVolume(PreferenceHelper.getInt("G3S_SE_VOLUME") / 100f);

		// Both screens are queued before draining; the title runs only after the logo screen stops
		// itself with doTitle.
		commandQueue.enqueue(SHOW_LOGO, null, false, false);
		commandQueue.enqueue(SHOW_TITLE, null, false, false);
		commandQueue.drain();
	}

	/**
	 * Runs one command. true stops the queue until the screen that the command shows goes on.
	 */
	@Override
	protected boolean canHandleEvent(Message message) {
		// A command that needs the login (sticky) or a new session (urgent) waits for them at the
		// head of the queue, without its flags; onSessionStarted goes on with it.
		if (message.sticky || message.urgent) {
			// The fresh Message carries only the code and payload, so when the queue reaches it
			// again it goes to the switch below instead of this branch.
			Message next = new Message();
			next.code = message.code;
			next.payload = message.payload;
			commandQueue.pushFront(next);
			// Session only: onLoggedIn with no token starts the OAuth exchange directly and skips
			// the login.
			if (!message.sticky) {
				onLoggedIn(null);
				return true;
			}
			// The SDK is started once; later sessions only ask for the login again.
			if (!sdkStarted) {
				LoginManager.getInstance().login(Region.JP, ServerMode.PRODUCTION, RequestConfig.getConsumerKey(),
						RequestConfig.getConsumerSecret(), RequestConfig.APP_ID, this);
				sdkStarted = true;
			}
			// Either way the queue halts; onLoggedIn and then onSessionStarted resume it with the
			// parked command.
			LoginManager.getInstance().requestLogin();
			return true;
		}
		switch (message.code) {
		case SHOW_LOGO:
			setRoot(new LogoViewController(proxy));
			return true;
		case SHOW_TITLE:
			setRoot(new TitleViewController(proxy));
			return true;
		case CLOSE_VIEW:
			// The screen plays its closing and goes on with "goNext".
			getCurrentViewController().handleEvent("closeView");
			return true;
		case START_SESSION:
			// Logged in and in session (its flags): the list of the resources is fetched.
			try {
				// A malformed manifest URL shows error 504 instead, and the queue stays halted
				// because true is still returned.
				fetch(HttpRequest.parse(RequestConfig.getUrl(RequestConfig.URL_MANIFEST)), new ResponseFetchHandler(this));
			} catch (MalformedURLException e) {
				ErrorDialog.showErrorMessage(this, 504);
			}
			return true;
		case SHOW_PAGE:
			// If the page controller is already the current screen, the URL loads in it; otherwise
			// a new page replaces the current screen and becomes the remembered page.
			if (page != null && getCurrentController() == page) {
				page.openUrl((String) message.payload);
			} else {
				page = new SocialWebViewController2(proxy, (String) message.payload);
				// loaded when the screen has faded in
				page.requestUrl((String) message.payload, true);
				setRoot(page);
			}
			return true;
		case SEND_RESULT:
			// The results go to the game server as a form; the page comes again after.
			try {
				// The result URL gets the session id like every game server call; a malformed URL
				// shows error 503 instead.
				HttpRequest result = sessionRequest(RequestConfig.getUrl(RequestConfig.URL_RESULT));
				result.setMethod("POST");
				// The game values are sent as request headers, one per entry of their map.
				result.addHeaders(((GameValuesHolder) message.payload).values.toMap());
				fetch(result, new PageDataHandler(this));
			} catch (MalformedURLException e) {
				ErrorDialog.showErrorMessage(this, 503);
			}
			return true;
		case UNLOCK_SCREEN:
			getCurrentViewController().handleEvent("globalSetScreenLocked", false);
			// false lets the queue go on at once, because no screen change has to be waited for.
			return false;
		case UPDATE_SCREEN:
			getCurrentViewController().handleEvent("globalUpdateScreen");
			return false;
		case FRIENDS_PICKED:
			// The page again, with the picked friends (user_ids=a,b)
			commandQueue.enqueue(UNLOCK_SCREEN, null, false, false);
			// For example, a page URL ending in ?p=1 with picks [a, b] gives ?p=1&user_ids=a,b;
			// the unlock is queued first so it runs before the page loads.
			commandQueue.enqueue(SHOW_PAGE, getPageUrl() + "&user_ids=" + TextUtils.join(",", (List) message.payload), false, false);
			return false;
		case RESPONSE:
			ManifestLoader loader = new ManifestLoader();
			loader.setListener(new BattleCallback(this));
			loader.start(this, (String) message.payload, PreferenceHelper.getBoolean("G3S_FILE_RESTRICT_CHECK"));
			return true;
		case GO_ONLINE:
			// From here on isReady returns true; nothing in this class sets it back.
			online = true;
			return false;
		case SHOW_WARNING:
			setRoot(new WarningViewController(proxy));
			return true;
		case SHOW_DOWNLOAD:
			DownloadViewController download = new DownloadViewController(proxy);
			download.setDownloadSource((ManifestSet) message.payload);
			// Without storage for the files, the error dialog is all that shows.
			if (download.checkStorageAndPrepare(this)) {
				setRoot(download);
			}
			// true is returned either way, so without storage the queue stays halted behind the
			// error dialog.
			return true;
		case SHOW_COMPLETE:
			setRoot(new CompleteViewController(proxy));
			return true;
		case SHOW_BATTLE:
			EAGLViewController battle = new EAGLViewController(proxy);
			battle.setGameParams((GameParamsObject) message.payload);
			setRoot(battle);
			return true;
		default:
			// Unknown codes are skipped and the queue continues.
			return false;
		}
	}

	/** オンライン中か: a battle's results go to the game server only then */
	private boolean online = false;

	/**
	 * Whether GO_ONLINE has run.
	 */
	final boolean isReady() {
		return online;
	}

	/** ページを開く (code 6), with the login and the session first when the flags ask for them */
	final void loadUrl(String url, boolean needLogin, boolean needSession) {
		commandQueue.enqueue(SHOW_PAGE, url, needLogin, needSession);
		// Draining right away opens the page now, unless earlier commands are still holding the
		// queue.
		commandQueue.drain();
	}

	/** 表示中のページのURL */
	final String getPageUrl() {
		// Falls back to the top page's URL before any page has been opened.
		return page != null ? page.currentUrl : RequestConfig.getUrl(RequestConfig.URL_TOP);
	}

	/** ローカルのコマンド (http://localhost/index?mode=…) を、ログインが要れば先にして開く */
	final void openLocalUrl(String url) {
		// Asks for the login only when LoginManager reports it is needed, and never for a new
		// session.
		openLocalUrlWithOptions(url, LoginManager.getInstance().isLoginNeeded(), false);
	}

	final void openLocalUrlWithOptions(String url, boolean needLogin, boolean needSession) {
		loadUrl(url, needLogin, needSession);
	}

	/**
	 * ローカルのコマンドを実行する. true when the mode is one of this app's, so that the page
	 * does not load the URL.
	 */
	final boolean canLoad(String url) {
		QueryParams params;
		try {
			// Only the query string is parsed; a URL that cannot be parsed is not a command, and
			// the page may load it.
			params = QueryParams.parse(new URL(url).getQuery());
		} catch (MalformedURLException e) {
			return false;
		}
		String mode = (String) params.getParam("mode");
		if ("openPortalApp".equals(mode)) {
			SocialService.getInstance().requestPortalLaunch();
		} else if ("openBankUI".equals(mode)) {
			SocialService.getInstance().openBankUi();
		} else if ("openSettings".equals(mode)) {
			getCurrentViewController().handleEvent("globalOpenSettings");
		} else if ("startBattle".equals(mode)) {
			// The battle data of the page's URL, for this session
			try {
				// The battle data URL arrives percent-encoded in the url parameter and is decoded
				// before the session id is added.
				fetch(sessionRequest(Uri.decode((String) params.getParam("url"))), new BattleDataHandler(this));
			} catch (MalformedURLException e) {
				ErrorDialog.showErrorMessage(this, 503);
			}
		} else if ("startTransaction".equals(mode)) {
			// A purchase: the game server's transaction, the SDK's debit, then its completion
			try {
				// Both the start and the completion URLs get the session id before
				// TransactionManager receives them.
				TransactionManager.getInstance().startTransaction(sessionRequest(Uri.decode((String) params.getParam("url"))).build(),
						sessionRequest(Uri.decode((String) params.getParam("complete_url"))).build());
			} catch (MalformedURLException e) {
				ErrorDialog.showErrorMessage(this, 503);
			}
		} else if ("openWebDialog".equals(mode)) {
			getCurrentViewController().handleEvent("globalOpenWebDialog", Uri.decode((String) params.getParam("url")));
		} else if ("openFriendPicker".equals(mode)) {
			// max has to be a decimal integer string, because Integer.parseInt reads it.
			SocialService.getInstance().requestFriendPicker(Integer.parseInt((String) params.getParam("max")));
		} else if ("openProfile".equals(mode)) {
			SocialService.getInstance().requestUserProfile((String) params.getParam("user_id"));
		} else if ("openLegal".equals(mode)) {
			SocialService.getInstance().openLegal();
		} else if ("openAgreement".equals(mode)) {
			SocialService.getInstance().openAgreement();
		} else if ("openContact".equals(mode)) {
			SocialService.getInstance().openContact();
		} else if ("openLogout".equals(mode)) {
			SocialService.getInstance().openLogoutDialog();
		} else {
			// An unknown mode returns false, so the page handles the URL itself.
			return false;
		}
		return true;
	}

	/** A request to the game server in this session */
	private HttpRequest sessionRequest(String url) throws MalformedURLException {
		HttpRequest request = HttpRequest.parse(url);
		// Every game server call carries the session id from the latest onSessionStarted.
		request.addParam("sid", sid);
		return request;
	}

	/** The shared loader (with its spinner) fetches the request for the handler. */
	private void fetch(HttpRequest request, RequestHandler handler) {
		ResourceLoader loader = ResourceLoader.getInstance();
		// The listener is set before start, so the handler is in place when the answer arrives;
		// every fetch reuses the one loader and sets its own handler.
		loader.setListener(handler);
		loader.start(request.build());
	}

	/** ログインできたらゲームサーバーとのセッションを始める */
	@Override
	public void onLoggedIn(String token) {
		try {
			// The session starts from the two OAuth URLs alone and the token is not read, which is
			// why canHandleEvent can pass null.
			OAuthManager.getInstance().startAuth(HttpRequest.parse(RequestConfig.getUrl(RequestConfig.URL_OAUTH_REQUEST)).build(),
					HttpRequest.parse(RequestConfig.getUrl(RequestConfig.URL_OAUTH_ACCESS)).build());
		} catch (MalformedURLException e) {
			ErrorDialog.showErrorMessage(this, 11);
		}
	}

	/** The SDK's own dialogs tell the user; the login may be asked for again. */
	@Override
	public void onLoginFailed() {
	}

	/** ログインをやめたらタイトルへ */
	@Override
	public void onLoggedOut() {
		// Parked and later commands are dropped, so only the title screen remains.
		commandQueue.clear();
		commandQueue.enqueue(SHOW_TITLE, null, false, false);
		commandQueue.drain();
	}

	/** セッションが始まったら待っていたコマンドへ */
	@Override
	public void onSessionStarted(String sid) {
		this.sid = sid;
		// Resumes the command that canHandleEvent parked at the head of the queue.
		commandQueue.drain();
	}

	@Override
	public void onCancelled() {
		// A cancelled login is handled exactly like a logout.
		onLoggedOut();
	}

	/** 表示中の画面 */
	final ApplicationViewController getCurrentViewController() {
		return (ApplicationViewController) getCurrentController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle step is forwarded to LoginManager, and to the current screen when one
		// exists.
		LoginManager.getInstance().onResume();
		if (getCurrentViewController() != null) getCurrentViewController().onAppResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LoginManager.getInstance().onPause();
		if (getCurrentViewController() != null) getCurrentViewController().onAppPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LoginManager.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LoginManager.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getCurrentViewController() != null) getCurrentViewController().onAppDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a page with history, Back goes to the page before.
		if (keyCode == KeyEvent.KEYCODE_BACK && page != null && getCurrentController() == page && page.navigationStack.size() > 1) {
			page.handleEvent("goBack");
			return true;
		}
		// Otherwise the current screen gets the key first, and only keys it does not use reach the
		// Activity's default handling.
		if (getCurrentViewController() != null && getCurrentViewController().onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
