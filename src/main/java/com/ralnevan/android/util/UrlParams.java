/*
 * Parses a URL's query string and fragment into an Android Bundle of string values, URL-decoding
 * each name and value.
 */
package com.ralnevan.android.util;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class UrlParams {
	public static Bundle parse(String url) {
		// Swaps the ngcore scheme for http because java.net.URL rejects unknown protocols; every
		// occurrence of that text in the string is replaced.
		url = url.replace("ngcore", "http");
		Bundle result = null;
		try {
			final URL urlObj = new URL(url);
			result = parseQuery(urlObj.getQuery());
			// Fragment pairs are merged after the query pairs, so on a duplicate key the fragment
			// value wins.
			result.putAll(parseQuery(urlObj.getRef()));
		} catch (MalformedURLException e) {
			// Malformed input yields an empty Bundle rather than null.
			result = new Bundle();
		}

		return result;
	}

	private static Bundle parseQuery(final String query) {
		final Bundle result = new Bundle();
		if (query != null) {
			final String s[] = query.split("&");
			for (String each : s) {
				final String q[] = each.split("=");
				// "a=1&b" gives a="1" and b=""; "a=1=2" splits into three parts and is skipped.
				if (q.length == 2) {
					result.putString(URLDecoder.decode(q[0]),
							URLDecoder.decode(q[1]));
				} else if (q.length == 1) {
					result.putString(URLDecoder.decode(q[0]), "");
				}
			}
		}
		return result;
	}
}
