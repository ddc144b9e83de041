package stubs;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the device's cloud messaging service (C2DM) that the app registers with; not the
 * real service. A registration is answered, as the real service does, by a REGISTRATION broadcast
 * to the registering app with its registration id, made from the app and the sender it names.
 * The messages that the service delivers are broadcast by the tests themselves.
 */
public final class CloudMessaging {
    private CloudMessaging() {
    }

    static void register(Intent request) {
        String app = ((PendingIntent) request.getParcelableExtra("app")).getCreatorPackage();
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app).setPackage(app)
                .putExtra("registration_id", Servers.sha1(app + ":" + request.getStringExtra("sender")));
        new Handler(Looper.getMainLooper()).post(() -> Host.application().sendBroadcast(registration));
    }
}
