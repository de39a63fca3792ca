/*
 * Detects a display notch and adjusts an activity's window or a content view around it. On Android
 * P and later, the platform cutout from the decor view's root insets decides; on older releases,
 * an adapter chosen by Build.MANUFACTURER is asked instead. fitNotch only installs a decor-view
 * insets listener, which re-checks for a notch each time insets are applied and then switches the
 * window to fullscreen with cutout mode NEVER. fitNotchLowerDevice instead wraps the content view
 * in a RelativeLayout whose margin equals the adapter's notch height.
 */
package com.games.gp.sdks.screen.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.games.gp.sdks.screen.adapter.channels.BaseAdapter;
import com.games.gp.sdks.screen.adapter.channels.HUAWEIAdapter;
import com.games.gp.sdks.screen.adapter.channels.OPPOAdapter;
import com.games.gp.sdks.screen.adapter.channels.VIVOAdapter;
import com.games.gp.sdks.screen.adapter.channels.XIAOMIAdapter;

/**
 * 刘海屏工具类
 */
public class ScreenManager {

    /**
     * The view is returned unchanged on every release; below P nothing is done at all.
     */
    public static View fitNotch(final Activity activity, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fitNotchAndroidP(activity);
        }
        return view;
    }

    /**
     * 是否具有刘海
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later a non-null cutout alone decides the answer; the vendor
            // adapters are only consulted on older releases. A decor view not yet attached has no
            // insets, and so no cutout.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return true;
            }
            return false;
        }
        else {
            BaseAdapter mPlatMgr = getPlat();
            if(mPlatMgr != null) {
                return mPlatMgr.hasNotch(activity);
            }
        }

        return false;
    }


    /**
     * 适配Android 9.0 的刘海屏，不适配其他设备
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private static void fitNotchAndroidP(final Activity activity) {

        // Setting a listener replaces the decor view's own insets handling, so the callback must
        // pass the insets on itself.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @SuppressLint("NewApi")
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Runs on each insets dispatch, when the root insets are available, so the cutout
                // check has real data.
                if (hasNotchInScreen(activity)) {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    // NEVER keeps the window content out of the cutout area, so nothing is drawn
                    // under the notch.
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    window.setAttributes(attributes);
                }
                // Hands the insets to the decor view's default handling, which the listener
                // otherwise bypasses.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * 使用对应手机平台的接口来获取刘海高度，并通过布局边距避开刘海
     */
    private static View fitNotchLowerDevice(Activity activity, View view) {
        // Without a notch, or on a maker with no adapter, the caller's view is returned untouched.
        if (hasNotchInScreen(activity)) {
            BaseAdapter mPlatMgr = getPlat();
            if (mPlatMgr != null) {
                int notchHeight = mPlatMgr.getNotchHeight(activity);
                Log.i("Unity", "检测到有刘海屏， 高度为：" + notchHeight);

                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                Log.i("Unity",dm.widthPixels+", "+ dm.heightPixels);

                RelativeLayout wrapper = new RelativeLayout(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                wrapper.setLayoutParams(params);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The margin goes on the left in landscape and on the top in portrait, e.g.
                // 2280x1080 with an 80 px notch gives leftMargin 80.
                if (dm.widthPixels > dm.heightPixels) {// 横屏
                    param.leftMargin = notchHeight;
                }
                else {
                    param.topMargin = notchHeight;
                }
                view.setLayoutParams(param);

                // The view must not already have a parent, because addView rejects a child that is
                // attached elsewhere.
                wrapper.addView(view);

                // The caller gets the wrapper back and must install it in place of the original
                // view.
                view = wrapper;

            }
        }
        return view;
    }


    /**
     * Builds a new adapter on each call from a case-insensitive match on the manufacturer; any
     * other or empty maker yields null.
     */
    private static BaseAdapter getPlat() {
        BaseAdapter mPlatMgr = null;
        String platName = Build.MANUFACTURER;
        if(platName != null && !"".equals(platName)) {
            if(platName.equalsIgnoreCase("HUAWEI")) {
                mPlatMgr = new HUAWEIAdapter();
            }
            else if(platName.equalsIgnoreCase("xiaomi")) {
                mPlatMgr = new XIAOMIAdapter();
            }
            else if(platName.equalsIgnoreCase("oppo")) {
                mPlatMgr = new OPPOAdapter();
            }
            else if(platName.equalsIgnoreCase("vivo")) {
                mPlatMgr = new VIVOAdapter();
            }
        }

        return mPlatMgr;
    }
}
