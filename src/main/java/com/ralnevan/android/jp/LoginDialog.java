/*
 * Shows the platform login page in a dialog with no title bar. The dialog's web view uses a
 * LoginWebViewClient, and both are built in the constructor. onCreate runs when the dialog is
 * first shown: it builds the sized container and records the orientation. load applies the
 * options, shows the dialog, attaches the web view once and loads the URL through the client. load
 * must show the dialog before it touches the container, because the container only exists after
 * onCreate.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.util.Logger;

/**
 * Platform login dialog
 *
 */
public final class LoginDialog extends Dialog {
	/**
	 * web view
	 */
	WebView webView;
	/**
	 * Web client
	 */
	LoginWebViewClient webClient = null;
	/**
	 * Determine if portrait mode be on
	 */
	boolean portrait;
	/**
	 * Landscape size
	 */
	private static float[] landscapeSize = new float[] { 440, 280 };
	/**
	 * Portrait size
	 */
	private static float[] portraitSize = new float[] { 280, 440 };
	/**
	 * Determine if container be added
	 */
	private boolean containerAdded = false;
	/**
	 * container layout
	 */
	private LinearLayout container;
	/**
	 * constructor
	 * @param context specified context
	 */
	public LoginDialog(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		this.setOwnerActivity((Activity) context);
		this.webView = new JPWebView(this
				.getOwnerActivity());
		this.webClient = new LoginWebViewClient(this, this.webView);
		this.webView.setWebViewClient(this.webClient);
	}
	/**
	 * Apply web view timeout
	 */
	private void applyTimeout(int timeoutMs) {
		if (this.webClient != null) {
			this.webClient.setTimeoutMs(timeoutMs);
			// Only a positive timeout installs a LoginTimeoutListener. With 0 the existing
			// completion callback is left as it is.
			if (timeoutMs > 0) {
				this.webClient.setCompletionCallback(new LoginTimeoutListener(this));
			}
		}
	}

	/**
	 * Reset the web client.
	 */
	public final void stopLoad() {
		if (this.webClient != null) {
			this.webClient.reset();
		}
	}
	/**
	 * Load url in web view 
	 */
	public final void load(String url, DialogOptions options) {
		if (options != null) {
			if (options.enableTimeout) {
				// Enabled timeouts are fixed at 10000 ms, which is ten seconds.
				this.applyTimeout(10000);
			} else {
				this.applyTimeout(0);
			}
			if (options.showDialog) {
				this.show();
				// containerAdded keeps the web view from being added to the container twice when
				// load is called again.
				if (!this.containerAdded) {
					this.container.addView(this.webView);
					this.containerAdded = true;
				}
			}
			if (this.webClient != null) {
				this.webClient.setShowProgress(options.showProgress);
			}
			if (this.webClient != null) {
				this.webClient.setTimedOut(options.timedOut);
			}
		}
		this.webClient.loadUrl(url);
	}

	@Override
	public final boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean result = true;
		// Search-key events and events flagged by shouldSuppressMenuKey are reported as consumed
		// and never reach the dialog.
		if (event.getKeyCode() != KeyEvent.KEYCODE_SEARCH
				&& !PlatformManager.shouldSuppressMenuKey(event)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				event.getKeyCode();
			}
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.container = new LinearLayout(this.getContext());
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		float scale = this.getContext().getResources().getDisplayMetrics().density;
		Logger.verbose("JPLoginDialog", "display scale=" + scale);
		// Example: on a portrait display with density 2.0, size is 280 by 440, which gives 560 by
		// 880 pixels. Adding 0.5 before the int cast rounds to the nearest pixel.
		float[] size = display.getWidth() < display.getHeight() ? portraitSize : landscapeSize;
		this.addContentView(this.container, new FrameLayout.LayoutParams(
				(int) (size[0] * scale + 0.5f), (int) (size[1] * scale + 0.5f)));
		this.portrait = display.getWidth() < display.getHeight();
		this.setOnCancelListener(new LoginCancelListener(this));
	}
}
