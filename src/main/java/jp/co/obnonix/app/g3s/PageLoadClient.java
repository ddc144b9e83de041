/*
 * Keeps every link inside the same WebView and ties the controller's loading dialog to page loads.
 * The dialog is shown when a page starts and dismissed when it finishes or fails.
 */
package jp.co.obnonix.app.g3s;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageLoadClient extends WebViewClient 
{
	final WebViewController webViewController;
	
    public PageLoadClient(final WebViewController controller)
    {
        this.webViewController = controller;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
    	// Loading the URL here and returning true keeps navigation in this view; every URL is
    	// treated the same way.
    	view.loadUrl(url);
    	return true;
    }
    
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) 
    {
    	this.webViewController.loadingDialog.show();
    }
    
    @Override
    public final void onPageFinished(final WebView view, final String url) 
    {
        this.webViewController.loadingDialog.dismiss();
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, 
    		final String description, final String failingUrl) 
    {
    	this.webViewController.loadingDialog.dismiss();
    }
    
}
