/*
 * Static entry points that forward the FCM token and a device identifier to a Unity GameObject
 * named FCMBridge through UnitySendMessage. registerCloudMessaging replays a token that
 * MyInstanceIDListenerService cached in default shared preferences, then subscribes to the topics.
 * retrieveAdvertisingId sends the Play services advertising ID and falls back to ANDROID_ID on any
 * exception. Most methods read UnityPlayer.currentActivity, so they need a running Unity activity.
 */
package com.garlarix.fcmclient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class FCMManager
{
    public static final String TAG = "FCMManager";

    /**
     * Topic names used by subscribeTopics, which runs both on cached-token replay here and on
     * every token refresh in MyInstanceIDListenerService.
     */
    private static final String[] TOPICS = {"global"};

    private static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void registerCloudMessaging()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
        // Null means no token has been cached yet, in which case nothing is sent to FCMBridge and
        // no topics are subscribed.
        final String registrationId = prefs.getString("cachedRegistrationId", null);

        if( registrationId != null)
        {
            Log.i(TAG, "Call FCM Token Register: " + registrationId);
            UnityPlayer.UnitySendMessage("FCMBridge", "RegisterOnServer", registrationId);
            subscribeTopics();
        }
    }

    public static void retrieveAdvertisingId()
    {
        try
        {
            // Any exception in this block, including Play services being absent, lands in the
            // catch below, so a failed lookup still ends in a RegisterAdvertisingId or
            // AdvertisingIdFailed message.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
            Log.i(TAG, "Android retrieved ad id: " + adInfo.getId());

            UnityPlayer.UnitySendMessage("FCMBridge", "RegisterAdvertisingId", adInfo.getId());
        }
        catch(Exception e) {

            Log.i(TAG, "Could not retrieve AdID: " + e.getClass() + " : " + e.getMessage());
            retrieveAndroidId();
        }
    }

    private static void retrieveAndroidId() {

        String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // "9774d56d682e549c" is a known bogus ANDROID_ID shared by many devices
        if( androidId != null && !androidId.equals("9774d56d682e549c"))
        {
            UnityPlayer.UnitySendMessage("FCMBridge", "RegisterAdvertisingId", androidId);
        }
        else {

            // The failure text includes the rejected value, which reads as null when the setting
            // was absent.
            UnityPlayer.UnitySendMessage("FCMBridge", "AdvertisingIdFailed", "GoogleAdId failed & bad androidID retrieved: " + androidId);
        }
    }

    private static void retrieveUUID()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);

        String savedID = prefs.getString("generated-uuid", null);

        // The UUID is generated once and saved with commit, so later calls read and send the same
        // value.
        if( savedID == null)
        {
            savedID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("generated-uuid", savedID);
            editor.commit();
        }

        UnityPlayer.UnitySendMessage("FCMBridge", "RegisterAdvertisingId", savedID);
    }

    public static void subscribeTopics()
    {
        // The returned tasks are not awaited, so this method returns before the subscriptions
        // complete.
        for( String topicName :TOPICS)
        {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        }
    }
}
