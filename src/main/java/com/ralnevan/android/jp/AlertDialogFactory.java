/*
 * Builds and shows confirmation alert dialogs on the activity held by ActivityHolder. Button
 * presses reach the caller's callback or listener through this package's small listener classes.
 * Each call creates a fresh dialog, and touches outside it never dismiss it.
 */
package com.ralnevan.android.jp;

import android.app.AlertDialog;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.ConfirmCallback;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.ConfirmListener;

public final class AlertDialogFactory extends ConfirmDialogController {
	
	@Override
	public final void showConfirmDialog(String title, String message, String buttonTitle, ConfirmCallback callback) {
		AlertDialog dialog;
		dialog = new KeyAwareDialog(this, ActivityHolder.getInstance().getActivity());
		dialog.setTitle(title);
		dialog.setMessage(message);
		// The dialog stays open on stray touches, so the user must answer through a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonTitle, new ConfirmClickListener(this,callback));
		dialog.show();
	}
	@Override
	public final void showConfirmDialogWithListener(String title, String message, String yesButtonTitle, String noButtonTitle, ConfirmListener listener) {
		AlertDialog dialog;
		dialog = new KeyAwareDialog(this, ActivityHolder.getInstance().getActivity());
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, yesButtonTitle, new PositiveClickListener(this,listener));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, noButtonTitle, new NegativeClickListener(this,listener));
		// Cancel and key events go to the same listener, so the caller also hears about dismissals
		// that come without a button press.
		dialog.setOnCancelListener(new CancelListener(this,listener));
		dialog.setOnKeyListener(new KeyDismissListener(this,listener));
		dialog.show();
	}
}
