// Stand-in for the Unity engine's player class, which sets currentActivity to the game's activity;
// not packaged.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
