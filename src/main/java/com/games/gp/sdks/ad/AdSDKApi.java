package com.games.gp.sdks.ad;

import android.app.Activity;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.AdResultCallback;

/**
 * The game's entry to the ad module.
 */
public class AdSDKApi {
    // Set when the shell page was shown, for the outside check.
    public static boolean needSendShellShowLog = false;

    // The game's current activity; null until one is registered with GlobalHelper.
    public static Activity GetContext() {
        return GlobalHelper.getmCurrentActivity();
    }

    // Nothing in the SDK marks a player VIP.
    public static boolean IsVip() {
        return false;
    }

    // Nothing in the SDK records the player's consent to personalised ads.
    public static boolean getGDPRStatus() {
        return false;
    }

    public static void SetAdResultCallback(AdResultCallback callback) {
        // Replaces any earlier callback. With null, play results still update state but never
        // reach the game.
        AdController.getInstance().mResultCallback = callback;
    }

    // Loads the ad configuration and then the units, on a worker thread.
    public static void LoadData() {
        // loadNetData blocks on the network, so it runs on a pool thread; every call starts
        // another full load.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        });
    }
}
