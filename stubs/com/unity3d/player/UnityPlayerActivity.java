// Stand-in for Unity's launcher activity: the engine that hosts this plug-in can't be had here.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set directly, with no UnityPlayer view created as Unity's activity does.
        UnityPlayer.currentActivity = this;
    }
}
