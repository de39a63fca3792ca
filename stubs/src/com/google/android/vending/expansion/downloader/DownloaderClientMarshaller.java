/*
 * Stand-in for the Google Play APK Expansion downloader library
 * (com.google.android.vending.expansion.downloader.DownloaderClientMarshaller): starts the download
 * service and links a client to it; the service's state reaches the client on the main looper.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {

    /** Starts the service; notificationClient is not used (the stand-in shows no notification). */
    public static void startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) {
        // Always starts the service and returns nothing; the real call returns whether a download
        // is needed.
        context.startService(new Intent(context, serviceClass));
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                client.onDownloadStateChanged(msg.arg1);
            }
        });
        return new IStub() {
            @Override
            public void connect(Context c) {
                c.startService(new Intent(c, serviceClass).putExtra(DownloaderService.EXTRA_MESSENGER, messenger));
            }
        };
    }
}
