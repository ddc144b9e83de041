package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.co.obnonix.app.g3s.MainViewController;
import jp.mbga.a12007078.lite.R;
import stubs.Host;

/** Push messages, broadcast to the app as the cloud messaging service does, while the app is not running. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private void deliver(String message, String style) {
        String app = Host.application().getPackageName();
        Host.application().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app).setPackage(app)
                .putExtra("message", message).putExtra("style", style).putExtra("collapseKey", style).putExtra("extras", "{\"page\":\"news\"}"));
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void aMessageIsANotificationInItsStyleWhoseTapOpensTheAppWithTheMessage() {
        Host.install();
        deliver("hello", "normal");
        deliver("big news", "largeIcon");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) Host.application().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        assertEquals("hello", notifications.getNotification("normal", 1).tickerText.toString());
        Notification large = notifications.getNotification("largeIcon", 1);
        assertEquals(R.layout.notification_largeicon, large.contentView.getLayoutId());
        Intent open = shadowOf(large.contentIntent).getSavedIntent();
        assertEquals(MainViewController.class.getName(), open.getComponent().getClassName());
        assertEquals("big news", open.getStringExtra("message"));
        assertEquals("{\"page\":\"news\"}", open.getStringExtra("extras"));
    }
}
