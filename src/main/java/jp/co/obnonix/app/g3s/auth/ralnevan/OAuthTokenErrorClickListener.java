/*
 * Handles the button on OAuthTokenListener's error dialog. It cancels and releases any connection
 * OAuthManager holds, then reports onCancelled to the SessionCallback when one is set.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class OAuthTokenErrorClickListener implements DialogInterface.OnClickListener {
	final OAuthTokenListener request;
	
	OAuthTokenErrorClickListener(OAuthTokenListener request) {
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
