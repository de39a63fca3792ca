package com.games.gp.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

public class Utils {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * A resource id by name in the app's package; 0 when there is none.
     */
    public static int getId(Context context, String name, String type) {
        // type is a resource type name such as "drawable" or "string".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * False for anything that is not an installed package name, such as "" or a URL.
     */
    public static boolean isInstall(Context context, String packageName) {
        // Any exception, not only an unknown name, counts as not installed. A null context also
        // gives false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return 0;
        }
    }

    /**
     * The "channelId" of cha.chg.
     */
    public static String getChannelId(Activity activity) {
        // Empty when cha.chg has no channelId.
        return DataCenter.GetStringFromConfig("channelId", "");
    }

    /**
     * A boolean meta-data value of the application; def when it is not declared.
     */
    public static boolean getMetaDataBool(Activity activity, String key, boolean def) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares none; the resulting exception then
            // gives def.
            return info.metaData.getBoolean(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isInstallGooglePlay(Context context) {
        return isInstall(context, GOOGLE_PLAY_PACKAGE);
    }

    /**
     * "isTester=1" in cha.chg marks a test build.
     */
    public static boolean isTester() {
        return "1".equals(DataCenter.GetStringFromConfig("isTester", "0"));
    }

    public static void tryShowTestToast(String msg) {
        if (isTester()) {
            GlobalHelper.showToast(msg);
        }
    }

    /**
     * Opens the url in a browser; a "www..." address gets "http://".
     */
    public static void callWebBrowser(Context context, String url) {
        // Only a leading "www" is completed; other addresses without a scheme are passed on as
        // they are.
        if (url.startsWith("www")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start it. Throws ActivityNotFoundException when no
        // app can view the url.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Views the uri in the given package only; throws when that package cannot open it.
     */
    public static void startIntent(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws when the package is missing or cannot view the uri; GPSDK.jumpToGP relies on that
        // to fall back.
        context.startActivity(intent);
    }

    public static void setViewColorDrawable(View view, int argb) {
        // argb is 0xAARRGGBB: 0x80000000 is black at half opacity.
        view.setBackgroundDrawable(new ColorDrawable(argb));
    }
}
