package com.games.gp.sdks.account;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;

public class GPSDK {
    /**
     * True when the game runs in landscape.
     */
    public static boolean staIshorizontal = false;

    public static long getRemoteLongParam(String key, long defaultValue) {
        return FirebaseRemoteConfigManager.getLong(key, defaultValue);
    }

    public static String getRemoteStringParam(String key, String defaultValue) {
        return FirebaseRemoteConfigManager.getString(key, defaultValue);
    }

    /**
     * "" when nobody is logged in.
     */
    public static String getUid() {
        String uid = GlobalHelper.getUserImpl().getUserId();
        return uid == null ? "" : uid;
    }

    public static boolean isInstallFB() {
        // Also false when there is no current activity, because isInstall catches the failure.
        return Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
    }

    /**
     * This app's page in Google Play, or in the browser when the Play Store cannot open it.
     */
    public static void jumpToGP() {
        // Needs a current activity.
        Activity act = GlobalHelper.getmCurrentActivity();
        String pkg = act.getPackageName();
        try {
            // Without the Play Store app, or when it cannot open the link, the web page opens
            // instead; a failure there propagates to the caller.
            Utils.startIntent(act, Uri.parse("market://details?id=" + pkg), "com.android.vending");
        } catch (Exception e) {
            Utils.callWebBrowser(act, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }
}
