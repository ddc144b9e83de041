/*
 * Shows a web page in two ways. buildView sets a DefaultWebView with a PageLoadClient as the root
 * view and prepares a spinner dialog, then onShown loads a fixed start page. onCreate separately
 * sets a JavaScript-enabled UIWebView as the activity content and loads the same page. The other
 * hooks and lifecycle methods add nothing.
 */
package jp.co.obnonix.app.g3s;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import jp.co.obnonix.app.g3s.input.ListenerProxy;
import jp.co.obnonix.lib.support.UINavigationController;
import jp.co.obnonix.lib.support.UIWebView;

public class WebViewController extends ApplicationViewController {

	/** ブラウザビュー */
	protected DefaultWebView webView = null;
	
	/** ローディングダイアログ */
	protected ProgressDialog loadingDialog = null;

	
	/**
	 * 初期化する。
	 * @param inviewport inviewport
	 */
	public WebViewController(ListenerProxy inviewport) {
		super(inviewport);
	}
	


	@Override
	public final void buildView() {
		
		UINavigationController navigationController = this.navigationController;

		// WebViewを構築する
		DefaultWebView browser = new DefaultWebView(navigationController);
		browser.getWebView().setWebViewClient(new PageLoadClient(this));
		this.webView = browser;
		setRootView(browser);
		
		// ローディングダイアログを用意する
		ProgressDialog progress = new ProgressDialog(navigationController);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("読み込み中...");
		// Not cancelable, so the back key cannot dismiss it.
		progress.setCancelable(false);
		this.loadingDialog = progress;
		
	}


	@Override
	public final void onShow() {
		
	}
	
	/**
	 * 初期ページを読み込む。
	 */
	@Override
	public final void onShown() {
		String url = "http://www.apple.com/";
		// webView is set only in buildView, which must run before this.
		this.webView.loadUrl(url);

	}
	
	@Override
	public final void onHide() {
	}
	
	@Override
	public final void onDispose() {
	}



	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		// Must precede setContentView, as Android rejects feature requests after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressDialog progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("読み込み中...");
		progress.setCancelable(false);
		// buildView and onCreate each assign loadingDialog, so whichever runs later owns the
		// field.
		this.loadingDialog = progress;
		
		UIWebView browser = new UIWebView(this);
		browser.getSettings().setJavaScriptEnabled(true);
		// Scrollbars are drawn over the content without reserving padding.
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// This client also receives the controller, as in buildView.
		browser.setWebViewClient(new PageLoadClient(this));

		this.setContentView(browser);

		String url = "http://www.apple.com/";
		browser.loadUrl(url);
	}

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    }

    @Override
    protected void onStart()
    {
    	super.onStart();
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
}
