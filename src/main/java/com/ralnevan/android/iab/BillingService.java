package com.ralnevan.android.iab;

/**
 * The in-app billing service that purchases are requested from.
 */
public abstract class BillingService {
    /**
     * Requests the purchase of one item. The payload comes back in the purchase's signed data.
     * Returns false when the request could not be sent.
     */
    public abstract boolean sendRequest(String productId, String developerPayload);
}
