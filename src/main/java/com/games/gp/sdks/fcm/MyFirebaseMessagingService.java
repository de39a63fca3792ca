/*
 * Handles FCM callbacks. Incoming messages that carry a notification payload become a system
 * notification, and each new registration token is handed to FCMTokenManager for upload. Tapping
 * the notification launches NotifactionReceiver with the message's data entries as extras. The
 * current activity from GlobalHelper, not the service, serves as the Context for building and
 * posting.
 */
package com.games.gp.sdks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;
        // Data-only messages stop here, so no notification is shown for them.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        Logger.e("getFrom: " + remoteMessage.getFrom());
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        Logger.e("getTo: " + remoteMessage.getTo());
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        Logger.e("getTtl: " + remoteMessage.getTtl());

        String title = remoteMessage.getNotification().getTitle();

        // Check if message contains a data payload.
    	if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
    	   	Logger.e("Message getData: " + remoteMessage.getData());

			// A title key in the data payload takes precedence over the notification's own title.
			if(remoteMessage.getData().containsKey("title"))
				title = remoteMessage.getData().get("title");
    	}

    	// Check if message contains a notification payload.
    	if (remoteMessage.getNotification() != null) {
    	    Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
			// Throwable is caught so that a failure while building or posting the notification
			// does not propagate out of the callback.
			try {
				sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
			}catch (Throwable t){
				t.printStackTrace();
			}
    	}
    }

    private void handleNow() {
        Logger.e("Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String title, final Map<String, String> data) {
        Context context = GlobalHelper.getmCurrentActivity();

        Intent intent = new Intent(context, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if(data != null) {
			Iterator<String> it = data.keySet().iterator();
			while (it.hasNext()) {
				String k = it.next();
				// Every data entry is copied into the intent, so the launched receiver can read
				// each key, title included, as a string extra.
				intent.putExtra(k, data.get(k));
			}
		}

        // The request code is the low 32 bits of the current time, so each notification gets its
        // own PendingIntent instead of reusing an earlier one. FLAG_ONE_SHOT lets it fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			String CHANNEL_ID ="google_fcm";
			// Creating a channel with an existing id is allowed, so this runs for every message.
			// On these versions the channel's low importance, not setSound, decides that the
			// notification makes no sound.
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(mChannel);

			// The small icon is looked up by the resource name icon in the mipmap folder, the same
			// as in the older-version branch.
			Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setChannelId(CHANNEL_ID)
					.setContentTitle(title)
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
	                .setContentIntent(pendingIntent)
					.setSmallIcon(Utils.getId(context, "icon", "mipmap"));
			notification = notificationBuilder.build();
		} else {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(Utils.getId(context, "icon", "mipmap"))
					.setContentTitle(title)
					.setContentText(messageBody)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
	                .setContentIntent(pendingIntent);
			notification = notificationBuilder.build();
		}

        // Taking the id from the clock as well keeps each new notification from replacing an older
        // one.
        int notificationId = (int)System.currentTimeMillis();
        notificationManager.notify(notificationId, notification);
    }

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// The token passed in is what gets uploaded; refreshedToken is only logged.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.e("Unity", "Refreshed token: " + refreshedToken);
		Log.e("Unity", "onNewToken: " + token);
		
		try {
			// Any exception from the upload path is swallowed, so the service callback returns
			// normally.
			FCMTokenManager.sendRegistrationToServer(GlobalHelper.getmCurrentActivity(),token );
		} catch (Exception ex) {

		}
	}
}
