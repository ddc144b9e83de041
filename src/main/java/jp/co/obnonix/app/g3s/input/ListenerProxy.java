package jp.co.obnonix.app.g3s.input;

import jp.co.obnonix.app.g3s.message.Message;
import jp.co.obnonix.app.g3s.message.MessageQueue;

/**
 * Listenerを追加した時のProxy
 *
 */
public final class ListenerProxy {
	/**
	 * May be null; then every notify and push call below does nothing.
	 */
	private MessageQueue listener = null;
	/**
	 * Public and starting empty; nothing in this class reads them. tag is the user agent and
	 * methodSetting the HTTP method that the social pages are requested with
	 * (RequestConfig.resolveUserAgent, resolveMethod).
	 */
	public String tag = "";
	public String methodSetting = "";
	
	/**
	 * The queue is held by reference, so calls act on the caller's instance.
	 */
	public ListenerProxy( final MessageQueue inListener ) {
		listener = inListener;
	}
	
	public void notifyStart(){
		if( listener != null )listener.clear();
	}
	
	public void notifyRequest( final int inCode ,final Object inParam
			,final boolean isLast , final boolean isLoss ){
		if( listener != null )listener.enqueue(inCode, inParam, isLast, isLoss);
	}
	
	public void notifyValue( final Object inParam ){
		if( listener != null )listener.enqueueFirst(inParam);
	}
	
	public void pushFront( final Message inParam ){
		if( listener != null )listener.pushFront(inParam);
	}
	
	public void notifyStop() {
		if( listener != null )listener.drain();
	}
	
	public void notifyResult( final int inCode ,final Object inParam
			,final boolean isLast , final boolean isLoss ){
		if( listener != null )listener.replaceHead(inCode, inParam, isLast, isLoss);
	}

}
