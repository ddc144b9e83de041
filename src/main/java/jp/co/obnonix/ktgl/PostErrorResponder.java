/*
 * Queued by PostRequestTask when a POST fails, it reports the failure to the owner's Http client
 * with status code 0 and the given body and error flag.
 */
package jp.co.obnonix.ktgl;

// 通信エラー応答
final class PostErrorResponder implements Runnable {
	private final int     callbackId;
	private final byte[]  body;
	private final boolean errorFlag;
	final PostRequestTask owner;
	
	PostErrorResponder(PostRequestTask in_owner, int id, byte[] in_body, boolean err){
		owner = in_owner;             // 親クラスインスタンスを保持
		callbackId = id;
		body = in_body;
		errorFlag = err;
	}
	
	public final void run() {
		owner.http.respondHttp(callbackId, 0, body, errorFlag);
	}
}
