package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the SDK runs on its own threads and posts back to the main looper. */
public class TestUtil {
    /** Runs the main looper's due tasks until cond holds; false after ms milliseconds. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Idles before every check, so tasks posted back from the SDK's threads run and can
            // change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            // The condition is tested before the deadline, so a condition that holds at the last
            // moment still returns true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Real time passes here so background threads can finish and post.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt counts as failure.
                return false;
            }
        }
    }

    /** Sets the IConnect the launcher would set, for tests that skip the launcher: remote values answer their default. */
    public static void setDefaultConnect() {
        GlobalHelper.setConnectImpl(new IConnect() {
            @Override
            public void onLoginResult(boolean flag) {
            }

            @Override
            public void onRegResult(boolean flag) {
            }

            @Override
            public String getRemoteStringParam(String key, String defaultValue) {
                return defaultValue;
            }
        });
    }
}
