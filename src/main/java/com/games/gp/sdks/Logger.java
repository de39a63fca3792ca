package com.games.gp.sdks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log output of the SDK under the tag "Unity". Debug lines are shown until initLog finds a
 * release (not debuggable) build.
 */
public class Logger {
    private static final String TAG = "Unity";
    /**
     * True until initLog runs, so debug lines logged before it show even in a release build.
     */
    private static boolean showDebug = true;

    public static void initLog(Context context) {
        showDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // All output keeps the tag "Unity", and the given tag goes into the text: i("Pay", "ok")
        // logs "Pay: ok".
        Log.i(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if (showDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
