/*
 * Small helpers: a per-install id kept in DataCenter, a full-screen web dialog that posts form
 * data to a page, and checks for and launches of other installed apps.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tools {
    /** One UUID per install, made on first use and stored. */
    public static String getUuid() {
        // A missing value reads as "", which leads to creating and saving a fresh random UUID;
        // later calls return the saved one.
        String uuid = DataCenter.GetStringFromSp("gp_uuid", "");
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            DataCenter.SetStringToSp("gp_uuid", uuid);
        }
        return uuid;
    }

    /** Shows the page in a full-screen dialog, posting params to it form-encoded. */
    public static void showWebViewByDialog(String url, HashMap<String, String> params)
            throws UnsupportedEncodingException {
        Activity activity = GlobalHelper.getmCurrentActivity();
        StringBuilder body = new StringBuilder();
        // Pairs are joined with '&' in HashMap iteration order, and keys and values are
        // URL-encoded as UTF-8, so {"a":"x y"} gives a=x+y.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // Creates views, so call this on the UI thread with a current activity registered in
        // GlobalHelper; the plain WebViewClient keeps link loads inside the WebView.
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.postUrl(url, body.toString().getBytes("UTF-8"));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public static boolean isInstall(Context context, String pkg) {
        return Utils.isInstall(context, pkg);
    }

    public static void openApp(String pkg, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // With no launch intent (package absent or without a launcher entry), nothing happens.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
