/*
 * Pairs a status code with query parameters, both set once by the constructor and exposed through
 * getters. The ConnectionInfo fields it inherits are private there and are left at their defaults.
 */
package jp.co.obnonix.lib.support;

/**
	ステータスクラス
	<ul>
		<li>ステータスコード
		<li>クエリパラメーター
	</ul>
*/
public final class StatusResult
 extends		ConnectionInfo
{
	// ==============================
	/**	ステータスコードを取得します。 */
	public final int getCode()
	{
		return code;
	}

	// ==============================
	/**	クエリパラメーターを取得します。 */
	public final QueryParams getParams()
	{
		return params;
	}

	// ==============================
	private int code = 0;
	/**
	 * The params object is kept and returned as given, so a null argument gives a null getParams
	 * result.
	 */
	private QueryParams params = null;

	// ------------------------------
	/**	コンストラクタ（ステータスコードとクエリパラメーターから初期化します） */
	public StatusResult(int code, QueryParams params)
	{
		this.code = code;
		this.params = params;
	}
}
