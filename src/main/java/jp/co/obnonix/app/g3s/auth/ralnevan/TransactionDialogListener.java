/*
 * Handles the OK button of TransactionCallback2's error dialog by calling onSuccess on the
 * TransactionManager's listener, if one is set.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class TransactionDialogListener implements DialogInterface.OnClickListener{
	final TransactionCallback2 owner;

	TransactionDialogListener(TransactionCallback2 in_owner)
	{
		owner = in_owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (null != owner.controller.listener) {
			owner.controller.listener.onSuccess();
		}
	}
	
}
