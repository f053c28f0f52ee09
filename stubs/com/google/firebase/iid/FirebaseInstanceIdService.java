// Stand-in for the Firebase SDK and the FCM server, which can't be had here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Each start is a token refresh. */
public class FirebaseInstanceIdService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    public void onTokenRefresh()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
