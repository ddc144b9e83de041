/*
 * Connects the social WebView to its controller. Starting a page shows the progress dialog.
 * Finishing a page dismisses it, runs playEvents, unlocks the screen and moves focus into the
 * page. Every link is routed to the controller's requestUrl rather than loading in the WebView. A
 * load error clears events, unlocks the screen and shows a local HTML error page whose button
 * links back to the failed URL.
 */
package jp.co.obnonix.app.g3s;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;

public final class SocialWebViewClient extends WebViewClient {
    final SocialWebViewController controller;

    public SocialWebViewClient(SocialWebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.controller.progressDialog.dismiss();
        Log.i("WebView", "OnPageFinished");
        try {
            // A JSONException from playEvents is ignored, so the unlock and focus steps below
            // still run.
            this.controller.playEvents();
        } catch (JSONException e) {
        }
        this.controller.setScreenLocked(false);
        view.requestFocus();
        // 130 is View.FOCUS_DOWN.
        view.requestFocus(130);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i("WebView", "onPageStarted");
        this.controller.progressDialog.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.controller.navigationStack.current();
        Log.i("WebView", "OnPageRequest");
        // Returning true stops WebView from loading the URL itself; the controller decides how it
        // is loaded.
        this.controller.requestUrl(url, false);
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The screen is unlocked and the dialog dismissed here as well, so a failed load does not
        // leave the UI blocked.
        this.controller.clearEvents();
        this.controller.setScreenLocked(false);
        this.controller.progressDialog.dismiss();
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // Local error page, scaled for a 320-wide layout, with a link back to the failed URL
        float scale = ((float) Math.round(((float) dm.widthPixels) / dm.scaledDensity)) / 320.0f;
        Object[] objArr = new Object[2];
        // Example: 720 px wide at scaledDensity 2 gives round(360) / 320 = 1.125, which %.2f
        // writes as initial-scale 1.13.
        objArr[0] = Float.valueOf(scale);
        // The URL is HTML-escaped before it goes into the href. A null URL is formatted as the
        // text "null".
        objArr[1] = failingUrl == null ? null : TextUtils.htmlEncode(failingUrl);
        // The asset base URL lets the page's relative img paths load from the bundled error
        // assets.
        view.loadDataWithBaseURL("file:///android_asset/webkit/error/", String.format("<html lang=\"ja\"><head><meta charset=\"UTF-8\"><meta http-equiv=\"Pragma\" content=\"no-cache\" /><meta content=\"telephone=no\" name=\"format-detection\"><meta content=\"width=device-width, initial-scale=%.2f, minimum-scale=0.5, maximum-scale=10.0, user-scalable=yes\" name=\"viewport\"><title>100\u4e07\u4eba\u306eNINJA GAIDEN</title></head><body bgcolor=\"#000000\" text=\"#ffffff\"><center><img src=\"img/err_pts_cap001.jpg\" alt=\"\u8aad\u8fbc\u30a8\u30e9\u30fc\" border=\"0\"><br><img src=\"img/err_bana01.jpg\" border=\"0\"><br><p><br><font color=\"#b83333\">\u30da\u30fc\u30b8\u3092\u8aad\u307f\u8fbc\u3080\u3053\u3068\u304c\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002<br><br>\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u63a5\u7d9a\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044\u3002<br></font><br><br><table><tr><td>\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u63a5\u7d9a\u304c\u6709\u52b9\u306a\u5834\u5408\u306f\u3001<br>\u4e00\u6642\u7684\u306b\u3054\u5229\u7528\u3044\u305f\u3060\u3051\u306a\u3044<br>\u53ef\u80fd\u6027\u304c\u3054\u3056\u3044\u307e\u3059\u306e\u3067\u3001<br>\u6642\u9593\u3092\u304a\u3044\u3066\u304a\u8a66\u3057\u3044\u305f\u3060\u304d\u307e\u3059\u3088\u3046<br>\u304a\u9858\u3044\u81f4\u3057\u307e\u3059\u3002<br></td><tr></table><br></p><a href=\"%s\"><img src=\"img/err_btn01.jpg\" border=\"0\"></a><br><br><br><img src=\"img/err_pts_under_bg01.jpg\" border=\"0\"></center></body></html>", objArr), "text/html", "utf-8", null);
    }
}
