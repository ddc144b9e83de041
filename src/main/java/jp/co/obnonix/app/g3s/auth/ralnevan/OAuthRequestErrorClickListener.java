/*
 * Handles the button on OAuthRequestCallback's error dialogs. It cancels and releases the
 * OAuthManager connection if one is held, then tells the SessionCallback that the session was
 * cancelled, which ends the flow.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class OAuthRequestErrorClickListener implements DialogInterface.OnClickListener {
	final OAuthRequestCallback owner;
	
	OAuthRequestErrorClickListener(OAuthRequestCallback owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (owner.owner.connection != null) {
			owner.owner.connection.cancel();
			owner.owner.connection.release();
		}
		
		if (owner.owner.sessionCallback != null) {
			owner.owner.sessionCallback.onCancelled();
		}
	}
}
