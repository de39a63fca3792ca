/*
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk): only what the project
 * calls. sdkInitialize marks the SDK initialised and calls the callback back on the main looper.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static volatile boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context, int callbackRequestCodeOffset, final InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }
}
