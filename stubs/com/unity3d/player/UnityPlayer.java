// Stand-in for Unity's UnityPlayer: the engine that hosts this plug-in can't be had here.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
    public static Activity currentActivity;

    /** Each message sent to the game, in order: game object, method, value. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
        // Recorded here; Unity would call the method on that game object instead.
        messages.add(new String[] {gameObject, method, message});
    }
}
