/*
 * Adds writing to QueryParams. Note that put takes the value first and the name second.
 */
package jp.co.obnonix.lib.support;

/**
	クエリパラメーター
*/
public final class MutableQueryParams
 extends		QueryParams
{
	// ------------------------------
	/**	名前と値を定義します。 */
	public final void put(Object value, Object name)
	{
		params.put(name, value);
	}
}
