/*
 * Holds one queued send, namely order key, signed purchase data and signature, all null until
 * enqueuePurchase fills them in.
 */
package com.ralnevan.android;

public final class PurchaseRecord
{
  private PurchaseController controller;

  public String orderKey;
  public String purchaseData;
  public String signature;

  public PurchaseRecord(PurchaseController controller)
  {
    this.controller = controller;
    this.orderKey = null;
    this.purchaseData = null;
    this.signature = null;
  }
}
