/*
 * Offers two static entry points. One builds the on-screen balance button for the configured
 * server region, using the current activity. The other asks the native layer to show the bank
 * screen. The callback is stored in the object registry, and the id it returns travels in the
 * request as request_id.
 */
package com.ralnevan.android.social.api;

import android.app.Activity;
import android.graphics.Rect;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Region;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.jp.widget.JPBalanceButton;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import org.json.JSONObject;

public final class BalanceService {
	public static BalanceButton createBalanceButton(Rect bounds) {
		BalanceButton balanceButton = null;
			
		// A null bounds becomes an empty Rect, so updateBounds receives a rectangle either way.
		if (bounds == null) {
			bounds = new Rect();
		}
	
		Region region;
		// If the region cannot be read, the error is logged and null is returned.
		try{
			region = ServerConfig.getInstance().getRegion();
		}catch (BridgeException  exception){
			Logger.error("Service", "getBalanceButton error:", exception);
			return balanceButton;
		}
			
		Activity currentActivity =  ActivityHolder.getInstance().getCurrentActivity();
	
		// The JP region builds a JPBalanceButton, using the activity from ActivityHolder as its
		// context.
		switch (region){
		case JP:
			balanceButton = new JPBalanceButton(currentActivity);
			break;
		default:
			break;
		}

		balanceButton.updateBounds(bounds);
		
		return balanceButton;
	}
	
	public static void showBankUi(RequestCallback callback) {
	    int requestId = ObjectRegistry.getInstance().register(callback);
	    try {
	      JSONObject request = new JSONObject();
	      request.put("request_id", Integer.toString(requestId));
	      request.put("namespace", "Social.Common.Service");
	      // The method value is the enum constant's ordinal, so reordering SocialAPIs constants
	      // changes the number sent.
	      request.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_SHOW_BANK_UI.ordinal());
	
	      Logger.verbose("Service", "sending social api request:" + request.toString());
	      JNIProxy.sendSocialAPIRequest(request.toString());
	    } catch (Exception e) {
	      Logger.error("Service", "json serialize error:", e);
	    }
	}
}
