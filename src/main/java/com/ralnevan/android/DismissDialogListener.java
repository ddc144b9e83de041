/*
 * Closes the follow-up network-error notice and then ends the current attempt through the owning
 * task with (false, false), so the record stays at the head of the controller's queue and no new
 * task is started.
 */
package com.ralnevan.android;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
  private AlertDialog dialog;
  private NetworkErrorCancelListener parentListener;

  DismissDialogListener(NetworkErrorCancelListener listener, AlertDialog dialog)
  {
    this.parentListener = listener;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.dialog.dismiss();
    this.parentListener.purchaseTask.finishPurchase(false, false);
  }
}
