/*
 * Delivers a token refresh and a topic message through the services the manifest registers. It
 * then installs Play services and calls registerCloudMessaging and retrieveAdvertisingId from a
 * worker thread. The system properties title and message override the message's text, and the
 * static helpers are shared with FCMManagerTest.
 */
package com.garlarix.fcmclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: plays the part of Android, FCM, Play services and Unity's C# side, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class FcmClientExample
{
    @Test
    public void run() throws Exception
    {
        // Creating the activity sets UnityPlayer.currentActivity before any service is started.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        start(app, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        start(app, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/global")
                .putExtra("title", System.getProperty("title", "Hello"))
                .putExtra("message", System.getProperty("message", "A message from FCM")));

        installPlayServices(app);
        onGameThread(() -> {
            FCMManager.registerCloudMessaging();
            FCMManager.retrieveAdvertisingId();
        });

        for (String[] message : UnityPlayer.messages)
        {
            System.out.println(String.join(" ", message));
        }
        // Prints global once although both the refresh and registerCloudMessaging subscribe it,
        // because the stub keeps topics in a set.
        System.out.println("Topics: " + FirebaseMessaging.topics);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        System.out.println("Notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                + ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Calls the plug-in as Unity's C# side does, from a thread that isn't Android's main one. */
    static void onGameThread(Runnable call) throws InterruptedException
    {
        // join makes the call synchronous, so results are visible on return; an exception thrown
        // in the thread goes to its uncaught-exception handler and does not reach the caller.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    static void installPlayServices(Context app)
    {
        // A bare package record is enough, since the advertising-ID stub only looks the package up
        // by name.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the service that the manifest registers for the intent's action, as Android does. */
    @SuppressWarnings("unchecked")
    static void start(Context app, Intent intent) throws Exception
    {
        // setPackage limits the query to this app's own services, and the first match is taken;
        // with none registered, get(0) throws. setPackage also changes the caller's intent.
        // create() then startCommand(0, 1) run the service as Android would, reaching its
        // onStartCommand.
        String name = app.getPackageManager().queryIntentServices(intent.setPackage(app.getPackageName()), 0).get(0).serviceInfo.name;
        Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
    }
}
