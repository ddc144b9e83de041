/*
 * Robolectric test that feeds push payloads through the stub cloud messaging entry point and reads
 * the notification manager's shadow. While the main controller runs, nothing is posted. After the
 * back key and a positive answer to the dialog, each message becomes a notification tagged with
 * its style.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.co.obnonix.app.g3s.MainViewController;
import jp.co.obnonix.app.g3s.SocialPageCase;
import jp.mbga.a12007078.lite.R;
import stubs.CloudMessaging;
import stubs.Host;

/** Push messages, delivered by the cloud messaging service: shown in the tray once the app has quit. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SocialPageCase {
    private void deliver(String message, String style) {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("message", message);
        data.putString("style", style);
        // The collapse key equals the style, and the test later finds each notification by that
        // string as its tag, with id 1.
        data.putString("collapseKey", style);
        data.putString("extras", "{\"page\":\"news\"}");
        CloudMessaging.deliver(data);
        // Advancing one frame lets the delivery be handled before the caller asserts.
        Host.advance(Host.FRAME_MS);
    }

    @Test
    public void aMessageAfterTheAppQuitIsANotificationInItsStyleWhoseTapOpensTheAppWithTheMessage() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) Host.application().getSystemService(Context.NOTIFICATION_SERVICE));
        deliver("while playing", "normal");
        assertEquals(0, notifications.size());

        // Back, then the positive dialog answer, takes the app out of play; only the messages
        // after this reach the tray.
        Host.key(main, KeyEvent.KEYCODE_BACK);
        answer(DialogInterface.BUTTON_POSITIVE);
        deliver("hello", "normal");
        deliver("big news", "largeIcon");
        assertEquals(2, notifications.size());
        assertEquals("hello", notifications.getNotification("normal", 1).tickerText.toString());
        Notification large = notifications.getNotification("largeIcon", 1);
        // The large-icon style uses its own content layout, and its tap intent targets
        // MainViewController with the message and the extras JSON unchanged.
        assertEquals(R.layout.notification_largeicon, large.contentView.getLayoutId());
        Intent open = shadowOf(large.contentIntent).getSavedIntent();
        assertEquals(MainViewController.class.getName(), open.getComponent().getClassName());
        assertEquals("big news", open.getStringExtra("message"));
        assertEquals("{\"page\":\"news\"}", open.getStringExtra("extras"));
    }
}
