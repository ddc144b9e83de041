/*
 * Handles the Retry button of LoginRequest's error dialog. If the login request is still pending,
 * it clears retrying and calls requestLogin again from the current loginState.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final LoginRequest request;
	
	RetryClickListener(LoginRequest request) {
		super();
		this.request = request;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	
		if (request.owner.requestState != RequestState.UNKNOWN) {			
			request.owner.retrying = false;
				
			request.owner.requestLogin();
		}
	}
}
