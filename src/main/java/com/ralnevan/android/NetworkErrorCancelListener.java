/*
 * Runs when the user presses cancel on the retry dialog after a failed send. It shows a second,
 * non-cancelable notice telling them to check the connection and press the purchase button again.
 * That notice's OK button goes through DismissDialogListener, which leaves the record queued
 * without starting another task. purchaseTask is package-visible so that listener can reach the
 * task.
 */
package com.ralnevan.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.ralnevan.android.util.Logger;

final class NetworkErrorCancelListener implements DialogInterface.OnClickListener
{
  private Context context;
  final PurchaseTask purchaseTask;

  NetworkErrorCancelListener(PurchaseTask purchaseTask, Context activity)
  {
    this.purchaseTask = purchaseTask;
    this.context = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Logger.debug(PurchaseController.logTag, "network error:cancel.");
    String title = "ネットワークエラー";
    String msg =
      "購入データが送信\n" +
      "できませんでした。\n" +
      "\n" +
      "再送するため、\n" +
      "ネットワーク接続を確認して\n" +
      "再度購入ボタンを押して下さい。";
    String positiveText = "OK";
    try
    {
      AlertDialog newDialog = new AlertDialog.Builder(this.context).create();
      // The new dialog is handed to its own listener so the listener can dismiss it before
      // finishing the purchase.
      DialogInterface.OnClickListener listener = new DismissDialogListener(this, newDialog);
      newDialog.setTitle(title);
      newDialog.setMessage(msg);
      newDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, listener);
      newDialog.setCancelable(false);
      newDialog.show();
    }
    catch(WindowManager.BadTokenException e)
    {
      // When the window can't be shown the notice is skipped, so finishPurchase is never reached
      // on this path.
      Logger.debug(PurchaseController.logTag, "cannot show AlertDialog: is your activity running?\n" + msg, e);
    }
  }
}
