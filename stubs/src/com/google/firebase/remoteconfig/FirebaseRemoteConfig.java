/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): there
 * is no Firebase backend here. The "server" side is the public static map values, which a test or
 * a run fills. fetch() takes a copy of it on the main looper and completes successfully;
 * activateFetched() makes the fetched copy the active values the getters read. An absent key reads
 * "" / 0 / false / 0.0.
 */
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** The values the stand-in's server holds: key to string value. */
    public static final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Every fetch reads the server values; cacheExpirationSeconds is not used. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final FetchTask task = new FetchTask();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseRemoteConfig.this) {
                    synchronized (values) {
                        fetched = new HashMap<>(values);
                    }
                }
                task.complete();
            }
        });
        return task;
    }

    /** True when fetched values were made active. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        // Only "true" and "1" read as true here; the real getter also takes t, yes, y and on.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static class FetchTask extends Task<Void> {
        private final List<OnCompleteListener<Void>> listeners = new ArrayList<>();
        private boolean complete;

        @Override
        public Task<Void> addOnCompleteListener(Activity activity, final OnCompleteListener<Void> listener) {
            // The activity is ignored here; the real task drops an activity-scoped listener when
            // that activity stops.
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(FetchTask.this);
                }
            });
            return this;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete;
        }

        /** Runs on the main looper. */
        void complete() {
            List<OnCompleteListener<Void>> toCall;
            synchronized (this) {
                complete = true;
                toCall = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener<Void> listener : toCall) {
                listener.onComplete(this);
            }
        }
    }
}
