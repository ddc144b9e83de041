/*
 * Stacks a web view under a one-line URL text field. The web view is resized to the screen height
 * minus 50 px and pushed down by a 50 px top margin, which leaves that strip for the field.
 * JavaScript and plugins are turned on, and pages load in overview mode. A non-cancelable spinner
 * dialog is built and kept in loadingDialog, and loadUrl passes addresses straight to the web
 * view.
 */
package jp.co.obnonix.app.g3s;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import jp.co.obnonix.lib.support.UIView;
import jp.co.obnonix.lib.support.UIWebView;

/**
 * URL入力フィールド付きのWebビュー
 */
public class DefaultWebView extends UIView {

	protected UIView contentLayout = null;
	protected UIWebView webView = null;
	protected EditText urlField = null;
	protected ProgressDialog loadingDialog = null;

	/**
	 * コンストラクター
	 */
	public DefaultWebView(Context context_) {
		super(context_);

		/* 画面サイズを取得 */
		int width;
		int height;
		DisplayMetrics metrics = context_.getResources().getDisplayMetrics();
		width	= metrics.widthPixels;
		height	= metrics.heightPixels;

		/* WEBビューアを初期化 */
		/*
		 * Webビューを作成
		 */
		UIWebView webView = new UIWebView(context_);
		/*
		 * 初期設定
		 */
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setPluginsEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);

		ws.setLoadWithOverviewMode(true);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		this.webView = webView;
		addView(webView);

		/* URLを入力するためのフィールドを作成 */
		contentLayout = new UIView(context_);
		addView(contentLayout);

		EditText field = new EditText(context_);
		field.setText("http://www.apple.com/");
		field.setMaxLines(1);
		field.setHeight(40);
		urlField = field;

		contentLayout.addView(field, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// On a 1280 px tall screen the web view gets 1230 px starting at y = 50, and the 40 px
		// field fits in the strip above.
		FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(width, height - 50);
		lay.gravity = Gravity.LEFT;
		lay.setMargins(0, 50, 0, 0);

		// Replaces the default layout params that addView gave the web view earlier.
		updateViewLayout(webView, lay);

		/*
		 * 読み込み中ダイアログを作成
		 */
		ProgressDialog progressDialog = new ProgressDialog(context_);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("読み込み中...");
		progressDialog.setCancelable(false);
		loadingDialog = progressDialog;


	}

	public final WebView getWebView() {
		return webView;
	}

	/**
	 * URLをロードする
	 */
	public final void loadUrl(String url_) {
		webView.loadUrl(url_);
	}

	/**
	 * URL入力フィールドを取り除く（引数は使われない）
	 */
	public void setVisibleURLField(boolean visible) {
		// The null check makes repeated calls harmless; after the first call urlField stays null.
		if(urlField!=null) {
			contentLayout.removeView(urlField);
			urlField = null;
		}
	}

}
