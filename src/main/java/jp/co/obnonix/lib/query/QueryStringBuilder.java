/*
 * Builds a query string by joining key=value pairs with "&" in a StringBuffer. For a map {a=1,
 * b=2}, the result is "a=1&b=2", in the map's iteration order. Values are URL-encoded as UTF-8
 * only when urlEncode is true; keys are appended as they are.
 */
package jp.co.obnonix.lib.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class QueryStringBuilder {

	//------- コンストラクタ ---------
	public QueryStringBuilder() {
		buffer = new StringBuffer();
		urlEncode = false;
	}


	// 引数付コンストラクタ
	public QueryStringBuilder(byte n) {
		buffer = new StringBuffer();
		urlEncode = false;
	}


	// クリア
	public final void clear() {
		buffer.setLength(0);
	}

	// map追加
	public final void append(Map<?, ?> m) {
		if (m == null)
			return;

		Set<?> set = m.entrySet();
		Iterator<?> i = set.iterator();

		while (i.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
			// Keys and values are cast to String, so any other entry type throws
			// ClassCastException.
			String k = (String) entry.getKey();
			String v = (String) entry.getValue();
			// "&" is added only after existing text, so several append calls extend the same query
			// instead of starting a new one.
			if (buffer.length() > 0) {
				buffer.append("&");
			}

			if (urlEncode) {
				try {
					v = URLEncoder.encode(v, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			buffer.append(k).append("=").append(v);
		}
	}
	
	
	// クローン
	@Override protected final Object clone() {
		// The copy gets its own buffer holding the current text; urlEncode is not copied and stays
		// false.
		QueryStringBuilder cl = new QueryStringBuilder();
		cl.buffer = new StringBuffer(this.toString());
		return cl;
	}

	// 文字列化
	@Override public final String toString() {
		return buffer.toString();
	}
	//------- フィールド ---------
	private StringBuffer buffer = null;
	private boolean urlEncode = false;

}
