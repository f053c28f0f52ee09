/*
 * Checks FCMManager through the stubs. Services start as the manifest routes an intent, and
 * game-side calls run on a separate thread. Results are read back from the triples
 * UnityPlayer.UnitySendMessage records, FirebaseMessaging's topic set, the default
 * SharedPreferences and Robolectric's NotificationManager shadow.
 */
package com.garlarix.fcmclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garlarix.fcmclient.FcmClientExample.installPlayServices;
import static com.garlarix.fcmclient.FcmClientExample.onGameThread;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMManagerTest
{
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp()
    {
        // Both collections are static and outlive a single test; without clearing them, assertSent
        // would also count messages and topics left by earlier tests.
        UnityPlayer.messages.clear();
        FirebaseMessaging.topics.clear();
        // setup() runs onCreate, which stores the activity in UnityPlayer.currentActivity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The default preferences, where the keys checked below (cachedRegistrationId,
        // generated-uuid) are found.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Takes the expected messages flattened as (game object, method, value) triples, checks the
     * count, then compares each triple in order; six strings mean two messages, the second
     * compared with expected[3..6). With no arguments it asserts that nothing was sent.
     */
    private static void assertSent(String... expected)
    {
        assertEquals(expected.length / 3, UnityPlayer.messages.size());
        for (int i = 0; i < expected.length; i += 3)
        {
            assertArrayEquals(Arrays.copyOfRange(expected, i, i + 3), UnityPlayer.messages.get(i / 3));
        }
    }

    /**
     * A service start for the INSTANCE_ID_EVENT action is a token refresh; the stub singleton
     * returns the same token on every call, so reading it afterwards gives the value the refresh
     * used.
     */
    @Test
    public void tokenRefreshCachesSendsAndSubscribes() throws Exception
    {
        FcmClientExample.start(activity, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs.getString("cachedRegistrationId", null));
        assertSent("FCMBridge", "RegisterOnServer", token);
        assertEquals(List.of("global"), List.copyOf(FirebaseMessaging.topics));
    }

    @Test
    public void registerCloudMessagingResendsOnlyACachedToken() throws Exception
    {
        onGameThread(FCMManager::registerCloudMessaging);
        assertSent();
        assertTrue(FirebaseMessaging.topics.isEmpty());

        // commit() writes synchronously, so the cached value is in place before the call on the
        // game thread reads it.
        prefs.edit().putString("cachedRegistrationId", "token-1").commit();
        onGameThread(FCMManager::registerCloudMessaging);
        assertSent("FCMBridge", "RegisterOnServer", "token-1");
        assertEquals(List.of("global"), List.copyOf(FirebaseMessaging.topics));
    }

    @Test
    public void subscribeTopicsSubscribesEachTopic()
    {
        // Called with no token cached: unlike registerCloudMessaging, subscribeTopics subscribes
        // whether or not a token exists.
        FCMManager.subscribeTopics();
        assertEquals(List.of("global"), List.copyOf(FirebaseMessaging.topics));
    }

    @Test
    public void retrieveAdvertisingIdSendsThePlayServicesId() throws Exception
    {
        // Without this package the stub throws GooglePlayServicesNotAvailableException instead of
        // returning its ID.
        installPlayServices(activity);
        String[] id = new String[1];
        onGameThread(() -> {
            FCMManager.retrieveAdvertisingId();
            try
            {
                // The stub rejects main-thread calls, so the expected ID is read inside the same
                // game-thread lambda; the stub returns one fixed ID, so it matches what FCMManager
                // sent.
                id[0] = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
            }
            catch (Exception e)
            {
                throw new AssertionError(e);
            }
        });
        assertSent("FCMBridge", "RegisterAdvertisingId", id[0]);
    }

    @Test
    public void retrieveAdvertisingIdFallsBackToAndroidId() throws Exception
    {
        // Four calls, four messages. On the game thread without Play services, and then on the
        // main thread where the stub throws IllegalStateException, FCMManager falls back to
        // ANDROID_ID. The ANDROID_ID value 9774d56d682e549c and a null one are each refused,
        // giving AdvertisingIdFailed with the value in the text.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        onGameThread(FCMManager::retrieveAdvertisingId); // Play services missing
        installPlayServices(activity);
        FCMManager.retrieveAdvertisingId(); // main thread
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        FCMManager.retrieveAdvertisingId();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        FCMManager.retrieveAdvertisingId();
        assertSent("FCMBridge", "RegisterAdvertisingId", "android-1",
                "FCMBridge", "RegisterAdvertisingId", "android-1",
                "FCMBridge", "AdvertisingIdFailed", "GoogleAdId failed & bad androidID retrieved: 9774d56d682e549c",
                "FCMBridge", "AdvertisingIdFailed", "GoogleAdId failed & bad androidID retrieved: null");
    }

    @Test
    public void retrieveUUIDKeepsTheFirstId() throws Exception
    {
        Method retrieveUUID = FCMManager.class.getDeclaredMethod("retrieveUUID");
        retrieveUUID.setAccessible(true);
        retrieveUUID.invoke(null);
        // The second call must send the same value: the ID is stored under generated-uuid and
        // reused rather than made again.
        retrieveUUID.invoke(null);
        String id = prefs.getString("generated-uuid", null);
        assertSent("FCMBridge", "RegisterAdvertisingId", id, "FCMBridge", "RegisterAdvertisingId", id);
    }

    /**
     * Delivers one FCM message with the messaging action and a sender, and asserts exactly one
     * notification is posted in total. Called twice in one test, that count of one shows the
     * second message replaced the first.
     */
    private Notification receive(Intent message) throws Exception
    {
        FcmClientExample.start(activity, message.setAction("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messagePostsANotificationThatOpensUnity() throws Exception
    {
        Notification shown = receive(new Intent().putExtra("title", "Title 1").putExtra("message", "Text 1"));
        assertEquals("Title 1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text 1", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), shown.sound);
        assertTrue(shown.getLargeIcon() != null);
        assertEquals(android.R.color.transparent, shown.getSmallIcon().getResId());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void laterMessageReplacesTheNotification() throws Exception
    {
        receive(new Intent().putExtra("title", "Title 1").putExtra("message", "Text 1"));
        Notification shown = receive(new Intent().putExtra("message", "Text 2"));
        // A missing title gives no title rather than the previous one, so nothing carries over
        // between notifications.
        assertEquals(null, shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Text 2", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void advertisingIdActivityLogsAFailure() throws Exception
    {
        // Play services are not installed here, so the stub throws
        // GooglePlayServicesNotAvailableException; the log text is checked only up to the
        // exception's simple class name and the separator after it.
        AdvertisingIdActivity adActivity = Robolectric.buildActivity(AdvertisingIdActivity.class).setup().get();
        onGameThread(adActivity::retrieveAdvertisingId);
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("Unity").get(0);
        assertTrue(logged.msg.startsWith("Could not retrieve AdID: GooglePlayServicesNotAvailableException: "));
    }
}
