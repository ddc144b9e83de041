/*
 * Plain holder whose fields start as null, an empty map and a null body, and are filled by
 * subclasses or by classes in the package. The getters return the fields themselves, so changes
 * made through the returned header map or body array change this request.
 */
package jp.co.obnonix.lib.support;

import java.util.HashMap;
import java.util.Map;

/**
	HTTPリクエスト

	host holds the whole URL and path holds the method ("GET", "POST"); getUrl and getMethod read
	the same values under those names.
*/
public class HttpRequest
{
	protected String host = null;
	protected String path = null;
	protected Map headers = new HashMap();
	protected byte[] body = null;

	// ==============================
	public final String getHost()
	{
		return host;
	}

	public final String getUrl()
	{
		return host;
	}

	public final String getPath()
	{
		return path;
	}

	public final String getMethod()
	{
		return path;
	}

	public final Map<String, String> getHeaders()
	{
		return headers;
	}

	public final byte[] getBody()
	{
		return body;
	}
}
