/*
 * Two stores share one context lookup: the SharedPreferences file holds the launch count, the
 * first-entry time and any key the game sets, while the config map is parsed from the asset on
 * first lookup and cached for the life of the process. Calls do not need InitSp first as long as
 * some activity is current, but the config is read through whichever context is available at that
 * first lookup.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

/**
 * The SDK's stored values (SharedPreferences) and the configuration of the asset cha.chg
 * (key=value lines). It needs no set-up: it works with the current activity, else with the
 * first context it was given.
 */
public class DataCenter {
    private static final String SP_NAME = "gp_sdk_data";
    private static final String CONFIG_FILE = "cha.chg";
    private static final String KEY_GAME_TIMES = "__game_times__";
    private static final String KEY_FIRST_ENTER = "__first_enter_time__";

    /**
     * Application context from the first non-null context passed to keepContext; later contexts
     * are ignored.
     */
    private static Context mContext = null;
    /**
     * Null until the first lookup that has a context, then never reloaded.
     */
    private static HashMap<String, String> mConfig = null;

    public static void InitSp(Activity activity) {
        keepContext(activity);
    }

    private static void keepContext(Context context) {
        if (mContext == null && context != null) {
            // Holding the application context rather than the activity keeps a finished activity
            // from being retained.
            mContext = context.getApplicationContext();
        }
    }

    private static Context getContext() {
        // The current activity wins, so the stored context is only the fallback.
        Activity act = GlobalHelper.getmCurrentActivity();
        if (act != null) {
            return act;
        }
        return mContext;
    }

    private static SharedPreferences getSp() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int GetIntFromSp(String key, int def) {
        return getSp().getInt(key, def);
    }

    public static void SetIntToSp(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static String GetStringFromSp(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void SetStringToSp(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * Counts one launch of the game.
     */
    public static void addGameTimes() {
        // An unset count reads as 0, so the first call stores 1.
        SetIntToSp(KEY_GAME_TIMES, GetIntFromSp(KEY_GAME_TIMES, 0) + 1);
    }

    /**
     * True during the first launch only.
     */
    public static boolean isFirstGame() {
        // Meant to be read after addGameTimes: after the first launch the count is 1 and this is
        // true, after the second it is 2 and false; before any count it is 0, which also reads as
        // first.
        return GetIntFromSp(KEY_GAME_TIMES, 0) <= 1;
    }

    /**
     * Stores the time of the first entry into the game; later calls keep it.
     */
    public static void setFirstEnter() {
        SharedPreferences sp = getSp();
        // 0 is the not-yet-stored marker, so only the first call writes a time.
        if (sp.getLong(KEY_FIRST_ENTER, 0) == 0) {
            sp.edit().putLong(KEY_FIRST_ENTER, System.currentTimeMillis()).apply();
        }
    }

    /**
     * The stored first-entry time; now if it was not stored yet.
     */
    public static Date getFirstEnterTime() {
        long time = getSp().getLong(KEY_FIRST_ENTER, 0);
        return time == 0 ? new Date() : new Date(time);
    }

    /**
     * Synchronized so two threads racing on the first lookup do not both parse the file.
     */
    private static synchronized HashMap<String, String> getConfig(Context context) {
        if (mConfig == null && context != null) {
            HashMap<String, String> config = new HashMap<String, String>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open(CONFIG_FILE), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int index = line.indexOf('=');
                    // Only the first '=' splits the line, and index > 0 drops lines with no '=' or
                    // an empty key; for example "a = b=c" gives key "a" and value "b=c".
                    if (index > 0) {
                        config.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                    }
                }
                reader.close();
            } catch (Exception e) {
                Logger.e("cannot read " + CONFIG_FILE);
                Logger.printStackTrace(e);
            }
            // Cached even when reading failed, leaving an empty or partial map, so every later
            // lookup falls back to defaults rather than retrying.
            mConfig = config;
        }
        return mConfig;
    }

    private static String readConfig(Context context, String key, String def) {
        HashMap<String, String> config = getConfig(context);
        // The map is null only when no context has been seen and nothing is cached yet.
        if (config == null || !config.containsKey(key)) {
            return def;
        }
        return config.get(key);
    }

    public static String GetStringFromConfig(String key, String def) {
        return readConfig(getContext(), key, def);
    }

    public static boolean isFcm(Context context) {
        keepContext(context);
        // Values are trimmed when parsed, so " 1" counts as on; anything other than "1" counts as
        // off.
        return "1".equals(readConfig(context != null ? context : getContext(), "fcm", "0"));
    }

    public static boolean requestGooglePlayApp(Activity activity) {
        keepContext(activity);
        // Reads through the given activity; if it is null, only an already cached map can answer,
        // else the default is returned.
        return "1".equals(readConfig(activity, "requestGooglePlay", "0"));
    }

    public static boolean hasMiPay() {
        return "1".equals(GetStringFromConfig("hasMiPay", "0"));
    }

    /**
     * The Google Play licence key of cha.chg ("googlePayId"); "" when it is not set.
     */
    public static String getGPPublickKey() {
        return GetStringFromConfig("googlePayId", "");
    }
}
