/*
 * Describes a request the caller can change. The setters write straight into the host, path,
 * headers and body fields inherited from HttpRequest. The second constructor fills those fields
 * from another HttpRequest.
 */
package jp.co.obnonix.lib.support;

import java.util.Map;

/**
	接続情報
	<br>
	サーバーへ接続するために必要な情報を格納します。
	<ul>
		<li>ホスト名
		<li>パス
		<li>リクエストヘッダ
		<li>リクエストボディ
	</ul>
*/
public final class MutableConnectionInfo
 extends		HttpRequest
{
	// ==============================
	/**	接続ホストを設定します。 */
	public final void setHost(String host)
	{
		this.host = host;
	}

	// ------------------------------
	/**	パスを設定します。 */
	public final void setPath(String path)
	{
		this.path = path;
	}

	// ------------------------------
	/**	リクエストヘッダ（キー、値）をプロパティとして追加します。 */
	public final void putHeader(String key, String value)
	{
		headers.put(key, value);
	}

	// ------------------------------
	/**	リクエストボディを設定します。 */
	public final void setBody(byte[] body)
	{
		// The body is copied, so later changes to the caller's array do not reach the stored body.
		// A null body is stored as null.
		if(null == body)
		{
			this.body = null;
		}
		else
		{
			this.body = new byte[body.length];
			System.arraycopy(body, 0, this.body, 0, body.length);
		}
	}

	// ==============================
	/**	コンストラクタ（初期化しません） */
	public MutableConnectionInfo()
	{
	}

	// ------------------------------
	/**	コンストラクタ（リクエストから初期化します） */
	public MutableConnectionInfo(HttpRequest src)
	{
		host = src.getHost();
		path = src.getPath();
		Map map = src.getHeaders();
		// The existing headers are cleared before the source's are added, so only the source's
		// headers remain.
		headers.clear();
		headers.putAll(map);
		setBody(src.getBody());
	}
}
