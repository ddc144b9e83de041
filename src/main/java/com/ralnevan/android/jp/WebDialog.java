/*
 * A dialog that hosts a JPWebView, whose client is a WebDialogClient, optionally topped by a blue
 * close-button bar. The layout is created in onCreate, which runs on the first show. For that
 * reason showWebView shows the dialog before adding the bar and the web view, and adds them only
 * once. loadUrl applies DialogOptions to the client, setting a 10-second timeout or 0, before
 * loading. Every dismissal notifies the native side.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralnevan.android.DialogOptions;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.error.BridgeException;
import com.ralnevan.android.jp.widget.JPWebView;
import com.ralnevan.android.util.Logger;

public final class WebDialog extends Dialog {
	WebDialogClient webClient;
	private LinearLayout contentLayout;
	/**
	 * Set by the first showWebView. Later calls only show the dialog, so a close bar set
	 * afterwards never appears.
	 */
	private boolean contentAdded = false;
	WebView webView;
	private LinearLayout closeButtonBar = null;
	private boolean isPortrait;
	/**
	 * Width and height in density-independent pixels for each orientation.
	 */
	private static float landscapeSize[] = {
		440F, 280F
	};
	private static float portraitSize[] = {
		280F, 440F
	};
	public WebDialog(Context context) {
		super(context);
		// The context must be an Activity, because the cast fails otherwise.
		setOwnerActivity((Activity)context);
		this.webView = new JPWebView(getOwnerActivity());
		this.webClient = new WebDialogClient(this, this.webView);
		this.webView.setWebViewClient(this.webClient);
	}
	private void configureTimeout(int timeout) {
		if(this.webClient != null) {
			this.webClient.setTimeoutMs(timeout);
			// Each call installs a new TimeoutListener, so a timeout reports an error for this
			// dialog.
			this.webClient.setCompletionCallback(new TimeoutListener(this));
		}
	}
	public final void showWebView() {
		show();
		if(!contentAdded) {
			if(closeButtonBar != null) {
				contentLayout.addView(closeButtonBar);
			}
			contentLayout.addView(webView);
			contentAdded = true;
		}
	}
	public final void setCloseButtonImage(int resId) throws BridgeException {
		ImageButton closeImage;
		LinearLayout.LayoutParams imageParams;
		closeImage = new ImageButton(getContext());
		closeImage.setImageResource(resId);
		closeImage.setClickable(true);
		closeImage.setOnClickListener(new CloseClickListener(this));
		closeImage.setPadding(0, 0, 0, 0);
		closeImage.setAdjustViewBounds(true);
		// Caps the image at 45 pixels each way, and adjusted bounds keep its aspect ratio.
		closeImage.setMaxHeight(45);
		closeImage.setMaxWidth(45);
		closeImage.setBackgroundResource(0);
		imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeButtonBar = new LinearLayout(getContext());
		closeButtonBar.setGravity(Gravity.RIGHT);
		closeButtonBar.addView(closeImage, imageParams);
		closeButtonBar.setBackgroundColor(Color.rgb(32, 93, 166));
		closeButtonBar.setPadding(0, 0, 0, 0);
	}
	public final void loadUrl(String url, DialogOptions options) {
		if(options != null) {
			if(options.enableTimeout == true) {
				configureTimeout(10000);
			}else {
				configureTimeout(0);
			}
			if(options.showDialog == true) {
				showWebView();
			}
			if(this.webClient != null) {
				this.webClient.setShowProgress(options.showProgress);
			}
			if(this.webClient != null) {
				this.webClient.setTimedOut(options.timedOut);
			}
		}
		// The load runs even when options is null, which leaves the client's earlier settings in
		// place.
		this.webClient.loadUrl(url);
	}
	public final void reload() {
		if(this.webClient != null) {
			this.webClient.reset();
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the events PlatformManager says to suppress, so they never reach
		// the dialog.
		if(PlatformManager.shouldSuppressMenuKey(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.contentLayout = new LinearLayout(getContext());
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Drops the title bar before any content is added, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		float scale = getContext().getResources().getDisplayMetrics().density;
		Logger.verbose("JPWebDialog", "display scale=" + scale);
		float[] size;
		if (display.getWidth() < display.getHeight()) {
			size = portraitSize;
		} else {
			size = landscapeSize;
		}
		// Scales the box by screen density and rounds it. For example, portrait 280 by 440 at
		// density 2.0 gives 560 by 880 pixels.
		addContentView(contentLayout, new FrameLayout.LayoutParams((int) (size[0] * scale + 0.5F), (int) (size[1] * scale + 0.5F)));
		if (display.getWidth() < display.getHeight()) {
			this.isPortrait = true;
		} else {
			this.isPortrait = false;
		}
		setOnDismissListener(new DismissListener(this));
	}
}
