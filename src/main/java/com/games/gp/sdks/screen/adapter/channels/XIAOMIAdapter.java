/*
 * Reads a system property by reflection to detect a notch and uses the status bar height as its
 * height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

public class XIAOMIAdapter extends BaseAdapter {
    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        int result = 0;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            // SystemProperties.getInt is hidden, so it is reached by reflection; a missing
            // property yields the default 0.
            result = (int) get.invoke(systemProperties, "ro.miui.notch", 0);
            // Only the exact value 1 counts as a notch; 0 or any other number gives false.
            ret = (result == 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getNotchHeight(Activity activity) {
        // The status bar height is returned as the notch height, or -1 if both of its lookups
        // fail.
        return getStatusHeight(activity);
    }
}
