/*
 * Handles the user's answer to the question about opening the portal app. Yes starts the stored
 * intent and completes the callback; if no activity can handle the intent, it falls back to
 * JpPlatform.showConfirm with the download message. No just completes the callback.
 */
package com.ralnevan.android.jp;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.ConfirmListener;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.social.api.RequestCallback;
import com.ralnevan.android.util.Logger;

/**
 * callback for PortalApp is launched or not 
 *
 */
final class PortalLaunchCallback implements ConfirmListener {

	/**
	 * facade host
	 */
	private JpPlatform platform;
	private Intent intent;
	private RequestCallback callback;
	private String downloadMessage;
	
	PortalLaunchCallback( JpPlatform portal, Intent i, RequestCallback cb, String msg){
		this.platform = portal;
		this.intent = i;
		this.callback = cb;
		this.downloadMessage = msg;
	}
	
	@Override
	public void onClickYes() {
		Logger.info("JPPlatform", "start: launching portal app...");
		try {
			// onComplete runs only after startActivity succeeds. On ActivityNotFoundException the
			// download confirmation takes over the callback, which is completed directly only if
			// that dialog cannot be shown.
			ActivityHolder.getInstance().getActivity().startActivity(intent);
			callback.onComplete();
		} catch (ActivityNotFoundException e) {
			try {
				platform.showConfirm(this.downloadMessage, this.callback);
			} catch (BridgeException e1) {
				e1.printStackTrace();
				callback.onComplete();
			}
		}
	}
	
	@Override
	public void onClickNo() {
		Logger.info("JPPlatform", "canceled: downloading portal app.");
		this.callback.onComplete();
	}
}
