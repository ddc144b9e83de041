/*
 * A WebView subclass that only passes its Context to WebView.
 */
package jp.co.obnonix.lib.support;

import android.content.Context;
import android.webkit.WebView;

public class UIWebView
 extends		WebView
{
	// ==============================
	public UIWebView(Context context)
	{
		super(context);
	}
}
