/*
 * Handles the OK button of the purchase-error dialog: it logs a warning, then tells the task to
 * drop the head record from the queue and start a task for whatever record comes next.
 */
package com.ralnevan.android;

import android.content.DialogInterface;

import com.ralnevan.android.util.Logger;

import java.util.ArrayList;

final class InvalidPurchaseListener implements DialogInterface.OnClickListener
{
  private PurchaseTask purchaseTask;
  private ArrayList purchases;

  InvalidPurchaseListener(PurchaseTask purchaseTask, ArrayList purchases)
  {
    this.purchaseTask = purchaseTask;
    this.purchases = purchases;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Logger.warn(PurchaseController.logTag, "invalid purchase data or already processed");
    this.purchaseTask.finishPurchase(true, true);
  }
}
