package jp.co.obnonix.ktgl;

// 受信成功応答
final class PostSuccessResponder implements Runnable {
	private final int        callbackId;
	private final int        code;
	private final byte[]     body;
	private final boolean    errorFlag;
	final PostRequestTask owner;
	
	PostSuccessResponder(PostRequestTask in_owner, int in_id, int in_code, byte[] in_body, boolean err){
		owner = in_owner;             // 親クラスインスタンスを保持
		callbackId = in_id;
		code = in_code;
		body = in_body;
		errorFlag = err;
	}
	
	/**
	 * Runs on the GL thread. errorFlag is set when the body could not be read, and the body may
	 * be empty.
	 */
	public final void run() {
		owner.http.respondHttp(callbackId, code, body, errorFlag);
	}
}
