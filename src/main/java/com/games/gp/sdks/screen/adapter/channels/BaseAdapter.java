/*
 * Base for the maker-specific notch checks: each subclass answers hasNotch and getNotchHeight, and
 * can reuse a status bar height lookup and a log helper that writes under the "Unity" tag.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

public abstract class BaseAdapter {

    protected void printLog(String log) {
        Log.i("Unity", log);
    }

    /**
     * 当前设备是否具有刘海
     */
    public abstract boolean hasNotch(Activity activity);

    /**
     * 获取刘海高度
     */
    public abstract int getNotchHeight(Activity activity);

    /**
     * 获取状态栏的高度
     */
    protected int getStatusHeight(Activity activity) {
        // -1 marks "not found yet" and is what the caller gets if both lookups below fail.
        int statusHeight = -1;
        try {
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform resource is missing, so only a positive id
            // is read.
            if (resourceId > 0) {
                statusHeight = res.getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (statusHeight < 0) {
            try {
                // Falls back to 20 dp rounded up, e.g. density 2.75 gives ceil(55.0) = 55 px.
                statusHeight = (int) Math.ceil(20 * activity.getResources().getDisplayMetrics().density);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return statusHeight;
    }
}
