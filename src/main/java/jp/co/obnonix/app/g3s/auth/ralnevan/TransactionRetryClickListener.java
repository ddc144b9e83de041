/*
 * Handles the Yes button of TransactionCallback's dialogs by calling onRetry on the
 * ResultListener, if one is set; it does not touch the connection itself.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class TransactionRetryClickListener implements DialogInterface.OnClickListener {

	final TransactionCallback request;
	
	TransactionRetryClickListener(TransactionCallback request) {
		super();
		
		this.request = request;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (request.owner.listener != null) {
			request.owner.listener.onRetry();
		}
	}
}
