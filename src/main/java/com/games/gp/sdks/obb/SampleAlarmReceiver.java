/*
 * On an alarm broadcast, asks the expansion downloader to restart its download service if
 * downloads are still needed, but only when DataCenter holds a non-empty public key.
 */
package com.games.gp.sdks.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class SampleAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!TextUtils.isEmpty(DataCenter.getGPPublickKey())) {
                DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, SampleDownloaderService.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
