package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on a push notification: brings the game to the front with the push data and
 * closes.
 */
public class NotifactionReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Copies the notification's extras onto the launch intent.
            launch.putExtras(getIntent());
            startActivity(launch);
        }
        // Always finishes, even when there is no launch intent, so this screen never stays open.
        finish();
    }
}
