/*
 * Queries the system notch utility by reflection for presence and size, and also requires the app
 * to opt in through manifest meta-data before reporting a notch.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class HUAWEIAdapter extends BaseAdapter {
    /**
     * 华为手机是否包含刘海
     */
    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        try {
            // Loaded through the activity's class loader at run time, so devices without this
            // class end up in the catch and report no notch.
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A static method, so the receiver passed to invoke is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);

            // A notch counts only if the device has one and the app has declared support; either
            // one being false gives false.
            if(ret) {
                //应用需要在 application 的 meta-data 中配置 android.notch_support = true
                ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                //通过查询application下的meta-data数据，判断当前应用是否已经配置有刘海的适配
                ret = info.metaData.getBoolean("android.notch_support", false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a missing class or method, is reported as no notch.
            ret = false;
            printLog("hasNotchAtHuawei Exception: " + e.getMessage());
        }
        return ret;
    }

    @Override
    public int getNotchHeight(Activity activity) {
        int height = 0;
        try {
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Element 1 of the returned int array is taken as the height; on failure the result
            // stays 0.
            height = ((int[]) get.invoke(HwNotchSizeUtil))[1];
        } catch (Exception e) {
            e.printStackTrace();
            printLog("getNotchSizeAtHuawei Exception: " + e.getMessage());
        }
        return height;
    }
}
