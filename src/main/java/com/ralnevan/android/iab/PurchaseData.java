/*
 * Filled by PurchaseParser, one per element of the orders array; notificationId is the value that
 * is later confirmed to the billing service.
 */
package com.ralnevan.android.iab;

/**
 * One order of the billing service's signed purchase data.
 */
public class PurchaseData {
    /** The billing service's order id; null for an order that could not be read. */
    public String orderId;
    /** The "key" of the order's developer payload. */
    public String orderKey;
    public String notificationId;
}
