/*
 * Checks how the messaging service turns an incoming push message into a system notification under
 * Robolectric. A message with a notification part must post exactly one notification. That
 * notification goes on the "Default" channel, copies the title and body, and opens the login
 * screen when tapped. A message with only data fields must post none. The Robolectric shadow of
 * the notification manager records every notification posted, so the tests read it back from
 * there.
 */
package com.brilerio.qrscanner.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.brilerio.qrscanner.activity.LoginActivityNew;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a freshly created
     * service and an empty list of posted notifications.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationMessageIsPostedAndOpensLogin() {
        // The phone's default notification sound, which the service plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
        // The gcm.n. keys are how a RemoteMessage carries its notification part. With the enable
        // flag at "1", the message counts as a notification message rather than a data message.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Leave approved");
        message.putString("gcm.n.body", "Your leave from 2 May is approved");
        service.onMessageReceived(new RemoteMessage(message));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Default", notification.getChannelId());
        // The channel must exist under this name, not just be referenced by the notification.
        assertEquals("Default channel", manager.getNotificationChannel("Default").getName());
        assertEquals("Leave approved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your leave from 2 May is approved", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoginActivityNew.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // There are no gcm.n. keys, so the message has no notification part and the service must
        // post nothing.
        Bundle message = new Bundle();
        message.putString("leaveid", "42");
        service.onMessageReceived(new RemoteMessage(message));

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
