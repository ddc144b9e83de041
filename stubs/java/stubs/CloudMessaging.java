/*
 * register answers on a later turn of the main looper, not during the call, with an id hashed from
 * the creator package and the sender.
 */
package stubs;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the device's cloud messaging service (C2DM) that the app registers with; not the
 * real service. A registration is answered, as the real service does, by a REGISTRATION broadcast
 * to the registering app with its registration id, made from the app and the sender it names.
 * deliver hands the app a message as the service does.
 */
public final class CloudMessaging {
    private CloudMessaging() {
    }

    /** The service delivers a message, the sender's data, to the app. */
    public static void deliver(android.os.Bundle data) {
        String app = Host.application().getPackageName();
        Host.application().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app).setPackage(app).putExtras(data));
    }

    static void register(Intent request) {
        String app = ((PendingIntent) request.getParcelableExtra("app")).getCreatorPackage();
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app).setPackage(app)
                .putExtra("registration_id", Servers.sha1(app + ":" + request.getStringExtra("sender")));
        new Handler(Looper.getMainLooper()).post(() -> Host.application().sendBroadcast(registration));
    }
}
