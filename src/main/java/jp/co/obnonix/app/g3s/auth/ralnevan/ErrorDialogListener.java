/*
 * Handles the OK button of JsonResultCallback's error dialog by calling onSuccess on the
 * TransactionManager's listener, if one is set.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener{
	final JsonResultCallback owner;
	
	ErrorDialogListener(JsonResultCallback in_owner)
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
