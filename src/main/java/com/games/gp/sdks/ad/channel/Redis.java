package com.games.gp.sdks.ad.channel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory key/value store shared by the channels; SDK callbacks write it from their own threads.
 */
public class Redis {
    private static final ConcurrentHashMap<String, Object> mMap = new ConcurrentHashMap<String, Object>();

    public static Object getKey(String key) {
        return mMap.get(key);
    }

    // A null value removes the key.
    public static void setKey(String key, Object value) {
        // ConcurrentHashMap rejects null values, so null means removal; getKey then returns null,
        // just as for a key never set.
        if (value == null) {
            mMap.remove(key);
        } else {
            mMap.put(key, value);
        }
    }
}
