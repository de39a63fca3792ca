/*
 * Checks how MyFirebaseMessagingService turns an incoming RemoteMessage into a system
 * notification. A message that carries a notification part is posted on the "google_fcm" channel.
 * Its title comes from the data map, its text from the notification part, and its icon from the
 * "icon" mipmap. Tapping the notification targets NotifactionReceiver with the data entries as
 * extras. A data-only message posts nothing.
 */
package com.games.gp.sdks.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.NotifactionReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Activity activity;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        // setupService creates the service so onMessageReceived runs with a real service context.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private NotificationManager manager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWithNotificationIsShownAndOpensReceiver() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Daily gift");
        data.put("gift", "gold");
        // The notification part has its own title "Hello", which lets the assertions below tell
        // which source the shown title comes from.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Hello", "Your gift waits")));

        assertEquals(1, shadowOf(manager()).getAllNotifications().size());
        Notification n = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("google_fcm", n.getChannelId());
        // The shown title is the data map's "title", not the notification part's "Hello".
        assertEquals("Daily gift", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your gift waits", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon is looked up by name as the "icon" mipmap of this package.
        assertEquals(activity.getResources().getIdentifier("icon", "mipmap", activity.getPackageName()),
                n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifactionReceiver.class.getName(), tap.getComponent().getClassName());
        // The data map entries are copied onto the tap intent, so the receiver gets gift=gold.
        assertEquals("gold", tap.getStringExtra("gift"));
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Daily gift");
        // With a null notification part nothing is posted, even though the data still holds a
        // title.
        service.onMessageReceived(new RemoteMessage(data, null));

        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }
}
