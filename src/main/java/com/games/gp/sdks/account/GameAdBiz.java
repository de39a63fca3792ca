/*
 * Fetches a house ad and shows it, once per call: showInitAd does the request and image download
 * on the shared pool, then switches to the UI thread to open the dialog. The singleton keeps the
 * context from the latest getInstance call, and showInitAd copies it at call time, so a later
 * getInstance does not change an ad already in flight. A failed request, a missing field or a
 * missing image ends the attempt with only a log line.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.net.ADNet;

import org.json.JSONObject;

/**
 * The start-up ad page: the house ad of apporder/getGmginfo
 * ({"status":1,"data":{"imgUrl":..,"linkUrl":..}}) shown in the house-ad dialog.
 */
public class GameAdBiz {
    private static GameAdBiz instance = null;
    private Context mContext;

    public static GameAdBiz getInstance(Context context) {
        if (instance == null) {
            instance = new GameAdBiz();
        }
        // Overwritten on every call, so the context is always that of the latest caller.
        instance.mContext = context;
        return instance;
    }

    /** Fetches the item and its image on a worker thread, then shows it on the main thread. */
    public void showInitAd() {
        // Copied into a final local so the worker uses the context current at call time, even if
        // getInstance runs again.
        final Context context = mContext;
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(ADNet.getInstance().GetGMGInfo(GPSDK.staIshorizontal))
                            .getJSONObject("data");
                    final String linkUrl = data.getString("linkUrl");
                    final Bitmap img = new ImageDownloader(context).getPic(data.getString("imgUrl"));
                    // getPic returns null on any download or decode failure; without an image no
                    // dialog is shown.
                    if (img == null) {
                        Logger.i("GameAdBiz: no image for the init ad");
                        return;
                    }
                    GlobalHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Built on the UI thread because it creates a dialog; the close
                            // callback only logs.
                            MobiGameManager.showAdDialog(context, img, linkUrl, new Runnable() {
                                @Override
                                public void run() {
                                    Logger.i("GameAdBiz: init ad closed");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        });
    }
}
