// Stand-in for Unity's UnityPlayerActivity, the app's launch activity in a Unity build: when
// created it sets UnityPlayer.currentActivity to itself, and does nothing more.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, which also starts its player and view, this only sets the
        // field.
        UnityPlayer.currentActivity = this;
    }
}
