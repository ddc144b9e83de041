/*
 * A Runnable that reports a failed GET to the owning Http's respondHttp. It always sends status
 * code 0 along with the stored body and flag.
 */
package jp.co.obnonix.ktgl;

final class GetErrorResponse implements Runnable {
	final private int requestId;
	final private byte[] body;
	final private boolean failed;
	final HttpGetTask parent;
	
	GetErrorResponse( HttpGetTask parent, int requestId, byte[] body, boolean failed ) {
		this.parent = parent;
		this.requestId = requestId;
		this.body = body;
		this.failed = failed;
	}
	
	@Override
	public final void run() {
		this.parent.owner.respondHttp( requestId, 0, body, failed );
	}
}
