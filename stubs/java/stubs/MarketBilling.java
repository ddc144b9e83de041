package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play store's in-app billing service (version 2 of its API) that the app binds
 * to; not the real service. It answers the app's requests and tells it what came of them through
 * the broadcasts that the real service sends. It bills nobody: a purchase is cancelled, as when
 * the user does not pay, unless a test's own call setPaid(true) says that the user pays. A paid
 * order's data is signed with a key made for this run, which the platform server stand-in checks.
 */
public final class MarketBilling extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
    private static final String PREFIX = "com.android.vending.billing.";
    private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1;
    /**
     * Orders are signed with a key pair made fresh for each run, where the real service signs with
     * the private key of the developer's Play account, so only verify here accepts these
     * signatures.
     */
    private static final KeyPair KEYS = keys();
    private static MarketBilling current = null;

    private final Map<String, JSONObject> unconfirmed = new HashMap<String, JSONObject>();
    private boolean paid = false;
    private long requests = 0;

    private MarketBilling() {
    }

    /** Puts a fresh billing service on the device, where the app binds to it. */
    public static void install() {
        current = new MarketBilling();
        Intent bind = new Intent(PREFIX + "MarketBillingService.BIND").setPackage("com.android.vending");
        shadowOf(Host.application()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PREFIX + "MarketBillingService"), current);
    }

    /** Whether the user pays the purchases requested from now on. */
    public static void setPaid(boolean paid) {
        current.paid = paid;
    }

    /** Whether signature is the service's signature of data. */
    public static boolean verify(String data, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KEYS.getPublic());
            check.update(data.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The service's signature of data. */
    public static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KEYS.getPrivate());
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** IMarketBillingService.sendBillingRequest(Bundle): the service's one call. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        Bundle response;
        try {
            response = answer(request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeNoException();
        reply.writeInt(1);
        response.writeToParcel(reply, 0);
        return true;
    }

    private synchronized Bundle answer(Bundle request) throws JSONException {
        String method = request.getString("BILLING_REQUEST");
        String app = request.getString("PACKAGE_NAME");
        long id = ++requests;
        // The real service answers REQUEST_PURCHASE with a PURCHASE_INTENT for the app to start
        // the checkout; this one returns none and settles the purchase at once from paid.
        if ("REQUEST_PURCHASE".equals(method)) {
            if (paid) {
                String notification = "n" + id;
                // These orders carry no packageName or purchaseTime, which the real service's
                // orders have.
                JSONObject order = new JSONObject().put("notificationId", notification).put("orderId", "order." + id)
                        .put("productId", request.getString("ITEM_ID")).put("purchaseState", 0)
                        .put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
                unconfirmed.put(notification, order);
                broadcast(app, "IN_APP_NOTIFY", new Intent().putExtra("notification_id", notification));
            }
            broadcast(app, "RESPONSE_CODE", new Intent().putExtra("request_id", id).putExtra("response_code", paid ? RESULT_OK : RESULT_USER_CANCELED));
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            JSONArray orders = new JSONArray();
            for (String notification : request.getStringArray("NOTIFY_IDS")) {
                if (unconfirmed.containsKey(notification)) orders.put(unconfirmed.get(notification));
            }
            String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
            broadcast(app, "PURCHASE_STATE_CHANGED", new Intent().putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", sign(signedData)));
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String notification : request.getStringArray("NOTIFY_IDS")) unconfirmed.remove(notification);
        }
        // Any other request, such as RESTORE_TRANSACTIONS, gets RESULT_OK and no broadcast, where
        // the real service sends back the past orders.
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putLong("REQUEST_ID", id);
        return response;
    }

    /** Sends the app one of the service's broadcasts, after the call that caused it has returned. */
    private static void broadcast(String app, String action, Intent intent) {
        intent.setAction(PREFIX + action).setPackage(app);
        new Handler(Looper.getMainLooper()).post(() -> Host.application().sendBroadcast(intent));
    }
}
