/*
 * Pairs a StatusResult with a response body. The status code and metadata getters read straight
 * from the StatusResult, and getBody returns the stored array itself, not a copy.
 */
package jp.co.obnonix.lib.http;

import jp.co.obnonix.lib.support.QueryParams;
import jp.co.obnonix.lib.support.StatusResult;

public final class HttpResponseData {
	public HttpResponseData(StatusResult res, byte[] buffer) {
		this.response = res;
		this.body = buffer;
	}
	
	// ステータスコード取得
	public final int getStatusCode() {
		return response.getCode();
	}
	
	// パラメータ取得
	public final QueryParams getMeta() {
		return response.getParams();
	}
	
	// ボディ取得
	public final byte[] getBody() {
		return body;
	}
	
	private StatusResult response = null;
	private byte[] body = null;
}
