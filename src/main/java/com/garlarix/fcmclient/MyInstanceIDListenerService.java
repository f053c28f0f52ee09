/*
 * Handles FCM token refreshes. onTokenRefresh fetches the current token and hands it to
 * sendRegistrationToServer. That method caches the token in default shared preferences under
 * cachedRegistrationId, sends it to the FCMBridge object as RegisterOnServer and subscribes to
 * FCMManager's topics. FCMManager.registerCloudMessaging later replays this cached value, so the
 * key must match in both classes.
 */
package com.garlarix.fcmclient;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.unity3d.player.UnityPlayer;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService
{
    private static void retrieveAndroidId() {

        String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidId != null && !androidId.equals("9774d56d682e549c")) {
            UnityPlayer.UnitySendMessage("FCMBridge", "RegisterAdvertisingId", androidId);
        }
        else
        {
            UnityPlayer.UnitySendMessage("FCMBridge", "AdvertisingIdFailed", "GoogleAdId failed & bad androidID retrieved: " + androidId);
        }
    }

    private void sendRegistrationToServer(String token)
    {
        // Cache the token so it can be registered again later
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply writes to disk asynchronously, but the new value is visible at once to readers of
        // the same default preferences.
        prefs.edit().putString("cachedRegistrationId", token).apply();

        // Pass the token on to the Unity side
        UnityPlayer.UnitySendMessage("FCMBridge", "RegisterOnServer", token);

        FCMManager.subscribeTopics();
    }

    @Override
    public void onTokenRefresh()
    {
        //  Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(FCMManager.TAG, "Call FCM Token Refresh: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
}
