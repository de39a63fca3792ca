/*
 * Static registry for the SDK's user and connect implementations, the current activity and a
 * Handler. setCurrentActivity must run before runOnUIThread, waitForMillIs or showToast, because
 * it creates the Handler those methods post to; the Handler binds to the thread that made that
 * first call.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class GlobalHelper {
    private static IUser mUserImpl = null;
    private static IUser defUser = null;

    public static void setUserImpl(IUser userImpl) {
        mUserImpl = userImpl;
    }

    /**
     * Falls back to one lazily created DefUser, so callers never get null here but may get null
     * values from it.
     */
    public static IUser getUserImpl() {
        if (mUserImpl == null) {
            if (defUser == null) {
                defUser = new DefUser();
            }
            return defUser;
        } else {
            return mUserImpl;
        }
    }

    private static Handler mHandler = null;

    private static Handler getHandler() {
        Logger.i("mHandler =" + mHandler);
        return mHandler;
    }

    private static Activity mCurrentActivity;

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity act) {
        doInit();
        mCurrentActivity = act;
    }

    private static IConnect mConnectImpl = null;

    public static void setConnectImpl(IConnect impl) {
        mConnectImpl = impl;
    }

    public static IConnect getConnectImpl() {
        return mConnectImpl;
    }

    private static void doInit() {
        Logger.i("GlobalHelper doInit");
        if (mHandler == null)
            mHandler = new Handler();
    }

    public static void runOnUIThread(Runnable action) {
        getHandler().post(action);
    }

    public static void waitForMillIs(Runnable action, long delayMillis) {
        getHandler().postDelayed(action, delayMillis);
    }

    /**
     * Channel values live in shared preferences through DataCenter; an unset key reads as "none".
     */
    public static String getChannelSource(String key) {
        return DataCenter.GetStringFromSp(key, "none");
    }

    public static void setChannelValue(String key, String value) {
        DataCenter.SetStringToSp(key, value);
    }

    public static String getChannelName() {
        return getChannelSource("utm_source");
    }

    public static void showToast(final String message) {

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // mCurrentActivity is read when the Runnable runs, so a later setCurrentActivity
                // call changes which activity shows the toast.
                Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
