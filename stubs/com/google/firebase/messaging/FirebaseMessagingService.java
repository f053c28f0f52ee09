// Stand-in for the Firebase SDK and the FCM server, which can't be had here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/** Each start is a message: extra "from" is its sender, the other string extras its data. */
public class FirebaseMessagingService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet())
        {
            if (!key.equals("from") && extras.get(key) instanceof String)
            {
                data.put(key, extras.getString(key));
            }
        }
        onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message)
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
