/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity): like the
 * real one, it sets a content view in onCreate; no engine runs behind it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * No mUnityPlayer field here, unlike the real activity.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
