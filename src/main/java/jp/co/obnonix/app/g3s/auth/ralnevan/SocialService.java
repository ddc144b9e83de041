package jp.co.obnonix.app.g3s.auth.ralnevan;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.am;
import com.ralnevan.android.ao;

import org.json.JSONObject;

/**
 * Eager singleton. A single listener is shared by all requests, so each setListener call replaces
 * the previous receiver.
 */
public final class SocialService 
{
	private static SocialService instance = new SocialService();
	/**
	 * May be null; every callback checks for null before calling onComplete.
	 */
	ServiceListener listener = null;

	private SocialService() {
	}
	
	static public SocialService getInstance()
	{
		return instance;
	}
	
	static public boolean isGoogleMarket()
	{
		return am.a() == ao.GOOGLE_ANDROID_MARKET;
	}
	
	
	/**
	 * ユーザピッカーを開く
	 */
	public final void requestFriendPicker(int count)
	{
		ListCallback callback = new ListCallback(this);
		// Registering the callback yields the id sent as request_id, which routes the SDK's reply
		// back to this callback.
		int id = com.ralnevan.android.c.a.a().a(callback);
		try {
			JSONObject request = new JSONObject();
			request.put("request_id",Integer.toString(id));
			request.put("namespace", "Social.Common.Service");
			// The method is sent as an enum ordinal, so the value depends on the order of the
			// SocialAPIs constants.
			request.put("method", SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal());
			request.put("max_friends", count);

			com.ralnevan.android.c.f.a("Service", "sending social api request:"+request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception ex) {
			com.ralnevan.android.c.f.c("Service", "json serialize error:", ex);
		}
	}
	
	/**
	 * ユーザプロファイルを開く
	 */
	public final void requestUserProfile(String userId)
	{
		SocialCallback callback = new SocialCallback(this);
		int id = com.ralnevan.android.c.a.a().a(callback);
		
		// A null id is sent as an empty string rather than as JSON null.
		if (null == userId) {
			userId = "";
		}
		
		try {
			JSONObject request = new JSONObject();
			request.put("request_id", Integer.toString(id));
			request.put("namespace", "Social.Common.Service");
			request.put("method", SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE.ordinal());
			request.put("user_id", userId);

			
			com.ralnevan.android.c.f.a("Service", "sending social api request:"+request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception ex) {
			com.ralnevan.android.c.f.c("Service", "json serialize error:", ex);
		}
	}
	
	/**
	 * リスナの設定
	 */
	public final void setListener(ServiceListener in_listener)
	{
		listener = in_listener;
	}
	
	
	/**
	 * ポータルアプリの起動
	 */
	public final void requestPortalLaunch()
	{
		PortalCallback callback = new PortalCallback(this);
		int id = com.ralnevan.android.c.a.a().a(callback);
		try {
			JSONObject request = new JSONObject();
			request.put("request_id", Integer.toString(id));
			request.put("namespace", "Social.Common.Service");
			request.put("method", SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP.ordinal());

			
			com.ralnevan.android.c.f.a("Service", "sending social api request:"+request.toString());
			JNIProxy.sendSocialAPIRequest(request.toString());
		}
		catch (Exception ex) {
			com.ralnevan.android.c.f.c("Service", "json serialize error:", ex);
		}
	}
	
	
	public final void openSocialPage()
	{
		com.ralnevan.android.social.a.k.a(new SocialPageCallback(this));
	}
	
	public final void openLegal()
	{
		com.ralnevan.android.social.b.a.a(com.ralnevan.android.social.b.b.LEGAL, new LegalCallback(this));
	}
	
	public final void openAgreement()
	{
		com.ralnevan.android.social.b.a.a(com.ralnevan.android.social.b.b.AGREEMENT, new AgreementCallback(this));
	}
	
	public final void openContact()
	{
		com.ralnevan.android.social.b.a.a(com.ralnevan.android.social.b.b.CONTACT, new ContactCallback(this));
	}
	
	
	
	/**
	 * 情報更新処理
	 */
	public final void requestServiceInfo()
	{
		am.a(new LoginStateListener(this));
	}
}
