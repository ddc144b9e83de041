/*
 * Handles the button on OAuthSidCallback's dialogs. It cancels and releases any connection
 * OAuthManager holds and reports onCancelled to the SessionCallback, so pressing it ends the flow.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class OAuthSidErrorClickListener implements DialogInterface.OnClickListener {

	final OAuthSidCallback request;
	
	OAuthSidErrorClickListener(OAuthSidCallback request) {
		super();
		
		this.request = request;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (request.owner.connection != null) {
			request.owner.connection.cancel();
			request.owner.connection.release();
		}
		
		if (request.owner.sessionCallback != null) {
			request.owner.sessionCallback.onCancelled();
		}
	}
}
