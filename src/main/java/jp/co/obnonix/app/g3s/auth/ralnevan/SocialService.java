/*
 * Singleton that opens the social SDK's screens and routes their completion to one shared
 * listener. The friend picker, user profile and portal launch calls register a callback with the
 * SDK's ObjectRegistry and send its id as request_id in a JSON request through JNIProxy. The
 * document, bank and logout calls hand a callback directly to the SDK. Each callback keeps a
 * reference to this service, and those shown here read its listener only when they fire, so
 * setListener also applies to requests already sent.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.Market;

import org.json.JSONObject;

public final class SocialService 
{
	private static SocialService instance = new SocialService();
	/**
	 * Only one listener is held; while it is null, the shown callbacks drop their completions.
	 */
	ListCallback listener = null;

	private SocialService() {
	}
	
	static public SocialService getInstance()
	{
		return instance;
	}
	
	static public boolean isGoogleMarket()
	{
		// True only when the SDK reports the Google market.
		return RalnevanSdk.getMarket() == Market.GOOGLE_ANDROID_MARKET;
	}
	
	
	/**
	 * ユーザピッカーを開く
	 */
	public final void requestFriendPicker(int count)
	{
		ListCallbackAdapter callback = new ListCallbackAdapter(this);
		// The callback is registered before the request is built so that its id can go into
		// request_id.
		int id = com.ralnevan.android.util.ObjectRegistry.getInstance().register(callback);
		try {
			JSONObject request = new JSONObject();
			request.put("request_id",Integer.toString(id));
			request.put("namespace", "Social.Common.Service");
			// The method is sent as the enum's ordinal, so its numeric value depends on the order
			// of the SocialAPIs constants.
			request.put("method", SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal());
			request.put("max_friends", count);

			com.ralnevan.android.util.Logger.verbose("Service", "sending social api request:"+request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception ex) {
			com.ralnevan.android.util.Logger.error("Service", "json serialize error:", ex);
		}
	}
	
	/**
	 * ユーザプロファイルを開く
	 */
	public final void requestUserProfile(String userId)
	{
		SocialCallbackAdapter callback = new SocialCallbackAdapter(this);
		int id = com.ralnevan.android.util.ObjectRegistry.getInstance().register(callback);
		
		// A null id is replaced by the empty string, because org.json's put with a null value
		// removes the key instead of storing it.
		if (null == userId) {
			userId = "";
		}
		
		try {
			JSONObject request = new JSONObject();
			request.put("request_id", Integer.toString(id));
			request.put("namespace", "Social.Common.Service");
			request.put("method", SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE.ordinal());
			request.put("user_id", userId);

			
			com.ralnevan.android.util.Logger.verbose("Service", "sending social api request:"+request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception ex) {
			com.ralnevan.android.util.Logger.error("Service", "json serialize error:", ex);
		}
	}
	
	/**
	 * リスナの設定
	 */
	public final void setListener(ListCallback in_listener)
	{
		listener = in_listener;
	}
	
	
	/**
	 * ポータルアプリの起動
	 */
	public final void requestPortalLaunch()
	{
		PortalCallback callback = new PortalCallback(this);
		int id = com.ralnevan.android.util.ObjectRegistry.getInstance().register(callback);
		try {
			JSONObject request = new JSONObject();
			request.put("request_id", Integer.toString(id));
			request.put("namespace", "Social.Common.Service");
			request.put("method", SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP.ordinal());

			
			com.ralnevan.android.util.Logger.verbose("Service", "sending social api request:"+request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception ex) {
			com.ralnevan.android.util.Logger.error("Service", "json serialize error:", ex);
		}
	}
	
	
	public final void openBankUi()
	{
		com.ralnevan.android.social.api.BalanceService.showBankUi(new BankUiCallback(this));
	}
	
	public final void openLegal()
	{
		// Each document type is paired with its own callback, and all three end in the listener's
		// onComplete.
		com.ralnevan.android.social.jp.JpService.openDocument(com.ralnevan.android.social.jp.DocumentType.LEGAL, new LegalCallback(this));
	}
	
	public final void openAgreement()
	{
		com.ralnevan.android.social.jp.JpService.openDocument(com.ralnevan.android.social.jp.DocumentType.AGREEMENT, new AgreementCallback(this));
	}
	
	public final void openContact()
	{
		com.ralnevan.android.social.jp.JpService.openDocument(com.ralnevan.android.social.jp.DocumentType.CONTACT, new ContactCallback(this));
	}
	
	
	
	/**
	 * ログアウトダイアログを開く
	 */
	public final void openLogoutDialog()
	{
		RalnevanSdk.showLogoutDialog(new LoginStateListener(this));
	}
}
