/*
 * Receives FCM messages and turns each one into a system notification. onMessageReceived reads a
 * title and a message from the data payload and hands them to sendNotification. That method builds
 * an auto-cancelling notification with the default notification sound, which opens
 * UnityPlayerActivity when tapped. The small icon depends on the API level: the app_icon drawable,
 * looked up by name, before Lollipop, and a transparent one from Lollipop on.
 */
package com.garlarix.fcmclient;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService
{
    private static final String TAG = "MyFCMListenerService";

    private void sendNotification(String title, String message)
    {
        Log.i(TAG, "Send notification: " + message);
        Intent intent = new Intent(this, UnityPlayerActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Get app icon id
        int app_icon_id = getResources().getIdentifier("app_icon","drawable", getPackageName());
        boolean useTransparentIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), app_icon_id))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (!useTransparentIcon) {
            notificationBuilder.setSmallIcon(app_icon_id); // Set icon for notification
        } else {
            notificationBuilder.setSmallIcon(android.R.color.transparent); // Transparent small icon
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification is posted with the same ID 0, so a new message replaces any
        // notification from this code still being shown instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());

        Log.i(TAG, "Notification sent: " + message);
    }

    @Override
    public void onMessageReceived(RemoteMessage msg)
    {
        String from = msg.getFrom();
        // Only the data payload is read; if title or message is missing from it, the value is null
        // and is passed on to the notification as is.
        Map<String, String> data = msg.getData();
        String title = data.get("title");
        String message = data.get("message");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/"))
        {
            // message received from some topic.
        }

        sendNotification(title, message);
    }
}
