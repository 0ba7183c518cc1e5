/*
 * Receives Firebase Cloud Messaging messages, logs the sender, any data payload and the
 * notification body, and turns a notification payload into a system notification. When a
 * notification payload is present, it plays the default notification ringtone and builds a
 * notification whose tap opens the login screen. On Android 8.0 and later it also creates the
 * "Default" channel. It posts the notification under id 0, so each new one replaces the last.
 * Messages carrying only data are logged and show nothing.
 */
package com.brilerio.qrscanner.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brilerio.qrscanner.R;
import com.brilerio.qrscanner.activity.LoginActivityNew;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Called even when the notification payload is null; sendNotification then does nothing.
        sendNotification(remoteMessage.getNotification());
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage.Notification messageBody) {

        if (messageBody!=null) {
            Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
           // Plays right away, apart from any sound the notification itself makes.
           ringtone.play();

            Intent intent = new Intent(this, LoginActivityNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, updated in place on each message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Channel id "Default" must match the channel created below; on Android 8.0 and later
            // the channel's sound and importance apply instead of the sound, defaults and priority
            // set here.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"Default")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentTitle(messageBody.getTitle())
                    .setContentText(messageBody.getBody())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(alarmSound);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O )
            {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                // Creating a channel that already exists does not change its sound or importance,
                // so a later change to these settings will not reach devices that already have the
                // channel.
                NotificationChannel channel = new NotificationChannel("Default",
                        "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(soundUri,audioAttributes);

                notificationManager.createNotificationChannel(channel);

            }
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

}
