/*
 * Object registered with page JavaScript under the name jsi, holding its owning client.
 */
package com.ralnevan.android.jp.widget;

public final class JsBridge {

	private JPWebViewClient client;

	public JsBridge(JPWebViewClient client) {
		this.client = client;
	}

	
}
