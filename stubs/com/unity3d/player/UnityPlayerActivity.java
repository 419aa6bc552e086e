// Stand-in for Unity's engine class com.unity3d.player.UnityPlayerActivity (only its presence is probed).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
    public static int n;
}
