// Stand-in for the Firebase SDK and the FCM server, which can't be had here.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging
{
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    /** The topics this app instance is subscribed to. */
    public static final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance()
    {
        return instance;
    }

    public void subscribeToTopic(String topic)
    {
        // Recorded at once here; Firebase subscribes through its server in the background.
        topics.add(topic);
    }
}
