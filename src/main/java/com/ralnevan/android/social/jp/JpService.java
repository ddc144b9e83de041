/*
 * Asks the native layer to open one of the DocumentType documents. It registers the caller's
 * callback first and passes the registry id as request_id.
 */
package com.ralnevan.android.social.jp;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import org.json.JSONObject;

public final class JpService {

	
	
  private static final Object namespace = "Social.JP.Service";

  public static  void openDocument(DocumentType documenttype, JpCallback callback){
	    int requestId = ObjectRegistry.getInstance().register(callback);

	    try {
	      JSONObject request = new JSONObject();
	      request.put("request_id", Integer.toString(requestId));
	      request.put("namespace", namespace);
	      request.put("method", JNIProxy.SocialAPIs.JP_SERVICE_OPEN_DOCUMENT.ordinal());
	      // document_type carries the ordinal, so CONTACT sends 2. A null documenttype throws
	      // inside the try and is only logged, so nothing is sent.
	      request.put("document_type", documenttype.ordinal());

	      Logger.verbose("JP::Service", "sending social api request:" + request.toString());
	      JNIProxy.sendSocialAPIRequest(request.toString());
	    } catch (Exception e) {
	      Logger.error("JP::Service", "json serialize error:", e);
	    }
	  
  }
  
}
