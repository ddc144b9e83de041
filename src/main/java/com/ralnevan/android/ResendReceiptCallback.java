/*
 * Answers the resend confirmation. Yes queues each valid stored receipt through enqueuePurchase,
 * and No only logs, leaving the receipts in preferences for a later prompt.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

final class ResendReceiptCallback implements ConfirmListener
{
  private PurchaseController controller;
  private ArrayList receipts;

  ResendReceiptCallback(PurchaseController controller, ArrayList objs)
  {
    this.controller = controller;
    this.receipts = objs;
  }

  @Override
  public final void onClickYes()
  {
    Logger.info(PurchaseController.logTag, "Resend orphaned receipt.");
    if(this.receipts == null)
    {
      Logger.warn(PurchaseController.logTag, "orphaned receipt list is empty.");
    }
    Iterator iter = this.receipts.iterator();
    while(iter.hasNext())
    {
      OrphanedData data = (OrphanedData)iter.next();
      if(data != null && data.isValid())
      {
        Logger.debug(PurchaseController.logTag, "orphaned:" + data.key + ":" + data.value);
        // The key is the signed data and the value the signature, matching saveOrphanedData; only
        // the first enqueue on an idle queue starts a task, and the rest wait their turn.
        this.controller.enqueuePurchase("", data.key, data.value);
      }
      else
      {
        Logger.debug(PurchaseController.logTag, "skip null/invalid orphaned data.");
      }
    }
  }

  @Override
  public final void onClickNo()
  {
    Logger.info(PurchaseController.logTag, "Resending orphaned receipt is canceled.");
  }
}
