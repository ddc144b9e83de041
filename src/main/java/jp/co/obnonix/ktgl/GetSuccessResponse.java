/*
 * A Runnable that carries a GET's status code, body and failed flag to the owning Http's
 * respondHttp. The flag may be true when the status arrived but the body could not be read.
 */
package jp.co.obnonix.ktgl;

final class GetSuccessResponse implements Runnable {
	final private int requestId;
	final private int statusCode;
	final private byte[] body;
	final private boolean failed;
	final HttpGetTask parent;
	
	GetSuccessResponse( HttpGetTask parent, int requestId, int statusCode, byte[] body, boolean failed ) {
		this.parent = parent;
		this.requestId = requestId;
		this.statusCode = statusCode;
		this.body = body;
		this.failed = failed;
	}
	
	@Override
	public final void run() {
		this.parent.owner.respondHttp( requestId, statusCode, body, failed );
	}
}
