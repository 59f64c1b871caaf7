// Stand-in for Unity's UnityPlayer, which the Unity engine supplies to a plug-in at run time: it
// holds only the activity that Unity's player runs in, the one member the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    public static Activity currentActivity;
}
