/*
 * Bridges the billing service to the SDK. The post methods move each answer onto the given
 * Handler's thread before calling the PlatformManager or PurchaseController singletons, so those
 * calls all arrive on that one thread. The buy page, in contrast, is started at once on the
 * caller's thread through the stored Activity.
 */
package com.ralnevan.android.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.util.Logger;

/**
 * Receives the billing service's answers on the handler's thread and hands them to the SDK.
 */
public class BillingObserver {
    private final Activity activity;
    private final Handler handler;

    public BillingObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    final void postBillingSupported(final boolean supported) {
        handler.post(new Runnable() {
            public void run() {
                PlatformManager.getInstance().setConnected(supported);
            }
        });
    }

    final void postPurchaseStateChange(final String signedData, final String signature) {
        handler.post(new Runnable() {
            public void run() {
                PurchaseController.getInstance().onPurchaseStateChanged(signedData, signature);
            }
        });
    }

    /**
     * Opens the billing service's buy page.
     */
    final void startBuyPageActivity(PendingIntent pendingIntent) {
        try {
            // The empty fill-in Intent and zero flag arguments send the PendingIntent unchanged; a
            // failure is only logged.
            activity.startIntentSender(pendingIntent.getIntentSender(), new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Logger.error("BillingObserver", "cannot start the buy page", e);
        }
    }
}
