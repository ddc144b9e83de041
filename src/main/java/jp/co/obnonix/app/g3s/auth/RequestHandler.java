/*
 * Callback interface that receives an asynchronous HTTP connection together with its response
 * data.
 */
package jp.co.obnonix.app.g3s.auth;

import jp.co.obnonix.lib.http.AsyncHttpConnection;
import jp.co.obnonix.lib.http.HttpResponseData;

public interface RequestHandler
{
	public void handleResponse(AsyncHttpConnection conn, HttpResponseData response);
}
