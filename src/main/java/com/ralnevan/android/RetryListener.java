/*
 * Handles the retry button of the network-error dialog by keeping the head record and starting a
 * new task, so the same receipt is posted again.
 */
package com.ralnevan.android;

import android.content.DialogInterface;

import com.ralnevan.android.util.Logger;

final class RetryListener implements DialogInterface.OnClickListener
{
  private PurchaseTask purchaseTask;

  RetryListener(PurchaseTask purchaseTask)
  {
    this.purchaseTask = purchaseTask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Logger.debug(PurchaseController.logTag, "network error:retry.");
    this.purchaseTask.finishPurchase(false, true);
  }
}
