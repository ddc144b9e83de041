/*
 * Talks to the market billing service over a raw Binder. send binds on first use and queues
 * requests until onServiceConnected; run performs one request and routes its answer; the broadcast
 * receiver turns purchase notices into follow-up requests. The binder, the bound flag and the
 * pending queue are the shared state. setActivity has to come first, because every request reads
 * the Activity for its package name, for binding and for receiver registration.
 */
package com.ralnevan.android.iab;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralnevan.android.util.Logger;

/**
 * Google Play in-app billing (version 2 of its API) for this SDK. It binds to the market billing
 * service, sends it requests as Bundles, and takes the service's broadcasts: a purchase notice is
 * answered with a request for the purchase information, whose signed data goes to the registered
 * BillingObserver and is then confirmed.
 */
public class RalnevanBillingService extends BillingService implements ServiceConnection {
    private static final String TAG = "RalnevanBillingService";
    private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String MARKET_PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
    private static final String IN_APP_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    private static final String RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    private static final String PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    private static final int RESULT_OK = 0;

    /**
     * Source of the NONCE sent with each purchase information request.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Requests waiting for the binder, run first in, first out once it connects.
     */
    private final ArrayList pendingRequests = new ArrayList();
    private Activity activity = null;
    private IBinder service = null;
    /**
     * True from a successful bindService until unbind, even while the service is disconnected, so
     * send then queues without binding again.
     */
    private boolean bound = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IN_APP_NOTIFY.equals(action)) {
                Bundle request = makeRequest("GET_PURCHASE_INFORMATION");
                // Each notice gets its own random nonce and asks about exactly one notification
                // id.
                request.putLong("NONCE", random.nextLong());
                request.putStringArray("NOTIFY_IDS", new String[] { intent.getStringExtra("notification_id") });
                send(request);
            } else if (PURCHASE_STATE_CHANGED.equals(action)) {
                String signedData = intent.getStringExtra("inapp_signed_data");
                BillingObserver observer = BillingResponseRegistry.get();
                if (observer != null) {
                    observer.postPurchaseStateChange(signedData, intent.getStringExtra("inapp_signature"));
                }
                // Confirmation follows whether or not an observer is registered; null or
                // unreadable data confirms nothing.
                confirmNotifications(PurchaseParser.parse(signedData));
            } else if (RESPONSE_CODE.equals(action)) {
                // Response codes are only logged, with -1 printed for a missing extra.
                Logger.debug(TAG, "request " + intent.getLongExtra("request_id", -1) + ": "
                        + intent.getIntExtra("response_code", -1));
            }
        }
    };

    public RalnevanBillingService() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks whether this device can bill in-app; the answer reaches the observer. Returns false
     * when the billing service cannot be reached.
     */
    public boolean checkBillingSupported() {
        // true only means the request was run or queued; the actual answer arrives later through
        // postBillingSupported.
        return send(makeRequest("CHECK_BILLING_SUPPORTED"));
    }

    @Override
    public boolean sendRequest(String productId, String developerPayload) {
        Bundle request = makeRequest("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        request.putString("DEVELOPER_PAYLOAD", developerPayload);
        // As with checkBillingSupported, true means sent or queued; the buy page opens from run
        // when the service answers RESULT_OK.
        return send(request);
    }

    public void unbind() {
        if (bound) {
            // The receiver was registered together with the binding in send, so both are undone
            // together.
            activity.unbindService(this);
            activity.unregisterReceiver(receiver);
            bound = false;
        }
        // Cleared in every case, so later requests go through send's bind path again.
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        // Queued requests run in their original order on this callback's thread before it returns.
        while (!pendingRequests.isEmpty()) {
            run((Bundle) pendingRequests.remove(0));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding stays, so later requests queue until the service connects again.
        service = null;
    }

    private Bundle makeRequest(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", activity.getPackageName());
        return request;
    }

    private void confirmNotifications(ArrayList purchases) {
        ArrayList ids = new ArrayList();
        // A null list from PurchaseParser is treated as empty by iterating the empty ids list
        // instead.
        for (Iterator iter = purchases == null ? ids.iterator() : purchases.iterator(); iter.hasNext();) {
            String id = ((PurchaseData) iter.next()).notificationId;
            if (id != null) ids.add(id);
        }
        // Nothing is sent when no order carried a notification id.
        if (ids.isEmpty()) return;
        Bundle request = makeRequest("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", (String[]) ids.toArray(new String[ids.size()]));
        send(request);
    }

    private boolean send(Bundle request) {
        if (service != null) {
            // When connected, the request runs synchronously and its answer is handled before send
            // returns.
            run(request);
            return true;
        }
        if (!bound) {
            Intent intent = new Intent(BIND_ACTION);
            intent.setPackage(MARKET_PACKAGE);
            // A failed bind leaves bound false and the request is dropped, not queued, so send
            // returns false.
            bound = activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) {
                Logger.error(TAG, "cannot bind the billing service");
                return false;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(IN_APP_NOTIFY);
            filter.addAction(RESPONSE_CODE);
            filter.addAction(PURCHASE_STATE_CHANGED);
            // Registered once per binding, right after the bind succeeds, so broadcasts arrive
            // only between a bind and unbind.
            activity.registerReceiver(receiver, filter);
        }
        pendingRequests.add(request);
        return true;
    }

    private void run(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle response;
        try {
            response = sendBillingRequest(request);
        } catch (RemoteException e) {
            Logger.error(TAG, method + " failed", e);
            response = null;
        }
        // A RemoteException or a missing Bundle both give code -1, which counts as a failure
        // below.
        int code = response == null ? -1 : response.getInt("RESPONSE_CODE", -1);
        BillingObserver observer = BillingResponseRegistry.get();
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            // The observer hears true only for RESULT_OK; every other code, including -1, reports
            // billing as unsupported.
            if (observer != null) observer.postBillingSupported(code == RESULT_OK);
        } else if ("REQUEST_PURCHASE".equals(method) && code == RESULT_OK) {
            PendingIntent buyPage = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
            if (observer != null && buyPage != null) observer.startBuyPageActivity(buyPage);
        } else if (code != RESULT_OK) {
            Logger.error(TAG, method + " answered " + code);
        }
    }

    /** IMarketBillingService.sendBillingRequest(Bundle), the service's only call. */
    private Bundle sendBillingRequest(Bundle request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The 1 marks a non-null Bundle, as Binder marshalling of a nullable Parcelable
            // expects before its body.
            data.writeInt(1);
            request.writeToParcel(data, 0);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the result is read;
            // the int that follows is non-zero only when a Bundle follows.
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
