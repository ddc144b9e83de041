/*
 * Handles the answer to the portal-app download prompt. Either way the request callback completes,
 * and on yes a VIEW intent opens the portal download page from the current activity.
 */
package com.ralnevan.android.jp;

import android.content.Intent;
import android.net.Uri;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.ConfirmListener;
import com.ralnevan.android.Market;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

final class PortalDownloadCallback implements ConfirmListener {
	private JpPlatform platform;
	private RequestCallback callback;
	
	PortalDownloadCallback(JpPlatform platform, RequestCallback callback) {
		this.platform = platform;
		this.callback = callback;
	}
	
	@Override
	public final void onClickYes() {
		Logger.info("JPPlatform", "starting to download portal app.");
		// The callback completes before the page is opened, so the caller continues even if
		// building the URL throws.
		callback.onComplete();
		try {
			// The market parameter is amkt for the Google Android market code and dena for any
			// other code.
			String market = PlatformManager.getInstance().getMarketCode()==Market.GOOGLE_ANDROID_MARKET ? "amkt" : "dena";
			String viaGameId = PlatformManager.getInstance().getAppKey();
			String userId = PlatformManager.getInstance().getExtraData();

			// Builds the download URL from the web URL, with the app key, the extra data and the
			// market as query parameters.
			String url = ServerConfig.getInstance().getWebUrl() +
            "/_ralnevan_portal_dl?_from=nativesdk&via_game_id=" + viaGameId +
            "&user_id=" + userId +
            "&market=" + market;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		    ActivityHolder.getInstance().getActivity().startActivity(intent);
		}catch (BridgeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onClickNo() {
		Logger.info("JPPlatform", "canceled: downloading portal app.");
		this.callback.onComplete();
	}
}
