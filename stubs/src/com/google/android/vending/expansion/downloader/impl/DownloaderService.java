/*
 * Stand-in for the Google Play APK Expansion downloader library
 * (com.google.android.vending.expansion.downloader.impl.DownloaderService): a start runs the licence
 * check, which always refuses here (there is no Play licensing service), so no file is downloaded;
 * the state goes to every connected client, then the service stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_MESSENGER = "EMH";

    private final List<Messenger> mClients = new ArrayList<Messenger>();
    private int mState = 0;

    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null here; the real service hands its clients a messenger binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Messenger client = intent.getParcelableExtra(EXTRA_MESSENGER);
        if (client != null) {
            mClients.add(client);
        } else if (!checkLicence(getPublicKey())) {
            mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
        }
        if (mState != 0 && !mClients.isEmpty()) {
            for (Messenger m : mClients) {
                try {
                    m.send(Message.obtain(null, 0, mState, 0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /** Never passes. */
    private boolean checkLicence(String publicKey) {
        return false;
    }
}
