/*
 * Holds at most one BillingObserver: register replaces the previous one, unregister clears it, and
 * get returns null when none is set, all under the class lock.
 */
package com.ralnevan.android.iab;

/**
 * The one observer that billing responses are posted to.
 */
public final class BillingResponseRegistry {
    private static BillingObserver observer = null;

    public static synchronized void register(BillingObserver billingObserver) {
        observer = billingObserver;
    }

    public static synchronized void unregister() {
        observer = null;
    }

    static synchronized BillingObserver get() {
        return observer;
    }
}
