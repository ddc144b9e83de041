/*
 * Drives the WebView inside a PopupWebView. Its progress dialog is shown when a page starts and
 * dismissed when the page finishes or fails. Links load in the same view, except that a link to
 * the page already shown navigates back when history allows it.
 */
package jp.co.obnonix.app.g3s;

import android.graphics.Bitmap;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PopupWebViewClient extends WebViewClient {
    final PopupWebView webView;

    PopupWebViewClient(PopupWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Dismissing here and again on error ensures the spinner closes on both outcomes.
        this.webView.progressDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.webView.progressDialog.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the page that is already current goes back instead
        WebBackForwardList l = view.copyBackForwardList();
        if (1 <= l.getSize()) {
            int index = l.getCurrentIndex();
            if (index >= 0) {
                String uri = l.getItemAtIndex(index).getUrl();
                // Both conditions must hold: the URL matches the current history entry and a back
                // step exists. Otherwise the URL is loaded normally below.
                if (url.equals(uri) && view.canGoBack()) {
                    view.goBack();
                    return true;
                }
            }
        }
        // Returning true after the load tells WebView the navigation is already handled, so it
        // does not load the URL a second time.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.webView.progressDialog.dismiss();
    }
}
