/*
 * Every instance is configured in its constructor, so code that creates one gets JavaScript and
 * touch-mode focus without further setup.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of the SDK's login and web dialogs. The pages are interactive and the SDK runs its
 * own scripts in them, so JavaScript is on and the view takes focus for form input. The dialogs
 * install the WebViewClient.
 */
public class JPWebView extends WebView {
	public JPWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
}
