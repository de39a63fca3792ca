/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging.FirebaseMessagingService):
 * a plain Service whose callbacks the app overrides; nothing delivers messages here, a test or run
 * calls onMessageReceived / onNewToken itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each message received while the app handles it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when a new registration token exists. */
    public void onNewToken(String token) {
    }
}
