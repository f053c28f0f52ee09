// Stand-in for the Firebase SDK and the FCM server, which can't be had here.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /** This app instance's token, made once and then kept. */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance()
    {
        return instance;
    }

    public String getToken()
    {
        // Never null here, unlike Firebase, where a token may not exist yet.
        return token;
    }
}
