/*
 * Asks a platform feature class by reflection whether the screen has a notch and uses the status
 * bar height as its height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import java.lang.reflect.Method;

public class VIVOAdapter extends BaseAdapter {
    /**
     * 通过 FtFeature.isFeatureSupport 判断是否是刘海屏，
     * 传入32(0x00000020)时返回true，说明该设备是刘海屏。
     */
    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        try {
            // Devices without this class throw here, and the catch leaves the result false.
            Class<?> aClass = Class.forName("android.util.FtFeature");
            Method get = aClass.getMethod("isFeatureSupport", int.class);
            // Static call, so the Class object passed as receiver is ignored and the boxed result
            // is unboxed to boolean.
            ret = (boolean) get.invoke(aClass, 0x00000020);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getNotchHeight(Activity activity) {
        // The notch height is not queried; the status bar height stands in for it.
        return getStatusHeight(activity);
    }
}
