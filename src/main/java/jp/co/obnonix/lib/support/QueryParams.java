/*
 * Holds query parameters as a name-to-value map. parse fills a MutableQueryParams from a query
 * string, getParam and getParams read the map, and toString prints one "name: value" line per
 * pair. getParams returns the map itself, not a copy.
 */
package jp.co.obnonix.lib.support;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
	クエリパラメーター
*/
public class QueryParams
{
	// ==============================
	protected Map params = null;

	// ==============================
	/**	コンストラクタ（パラメーターを空で初期化します） */
	public QueryParams()
	{
		params = new HashMap();
	}

	// ------------------------------
	/**	クエリ文字列からクエリパラメーターを作成します。 */
	public static QueryParams parse(String queryString)
	{
		final MutableQueryParams params = new MutableQueryParams();

		// A null query string gives an empty result.
		if(null == queryString) return params;
		final String[] nameValues = queryString.split("&");
		for(int i = 0; i < nameValues.length; ++i)
		{
			// Example: "a=1&b&c=&a=2" gives a→"2" and b→"". "c=" also gives c→"", because split
			// drops trailing empty strings and leaves ["c"]. A later duplicate name replaces an
			// earlier one, text after a second "=" is dropped, and nothing is URL-decoded.
			final String[] nameValue = nameValues[i].split("=");
			final String name = nameValue[0];
			final String value = nameValue.length < 2 ? "" : nameValue[1];
			params.put(value, name);
		}
		return params;
	}

	// ==============================
	/**	クエリパラメーターの値を取得します。 */
	public final Object getParam(String name)
	{
		return params.get(name);
	}

	// ==============================
	/**	クエリパラメーターを取得します。 */
	public final Map getParams()
	{
		return params;
	}

	// ==============================
	/**	すべてのクエリパラメーターを文字列にして返します。 */
	@Override
	public String toString()
	{
		final StringBuffer output = new StringBuffer();

		// With the HashMap the constructor creates, the lines come out in no fixed order.
		final Iterator paramsIterator = params.entrySet().iterator();
		while(paramsIterator.hasNext())
		{
			final Map.Entry entry = (Map.Entry)paramsIterator.next();
			final Object name = entry.getKey();
			final Object value = entry.getValue();
			output.append(name + ": " + value);
			output.append("\n");
		}//while()

		return output.toString();
	}
}
