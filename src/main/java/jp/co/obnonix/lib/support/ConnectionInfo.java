package jp.co.obnonix.lib.support;

import java.net.URL;

/**
	接続情報
	<br>
	サーバーへ接続するために必要な情報を格納します。
	<ul>
		<li>URL
		<li>ホスト名
		<li>ポート
		<li>パス
	</ul>
*/
public class ConnectionInfo
{
	/**
	 * Until assigned, URL, host and path are null and port is 0.
	 */
	private URL url = null;

	private String host = null;
	private int port = 0;
	private String path = null;
}
