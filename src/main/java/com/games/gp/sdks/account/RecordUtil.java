/*
 * Reads and writes string records in private SharedPreferences files named by root, so each root
 * is a separate namespace of keys.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Local records: one SharedPreferences file per root, string values by key.
 */
public class RecordUtil {
    private static SharedPreferences sp(Context context, String root) {
        return context.getSharedPreferences(root, Context.MODE_PRIVATE);
    }

    public static void writeRecord(Context context, String root, String key, String value) {
        // commit() writes synchronously before returning; its success flag is ignored.
        sp(context, root).edit().putString(key, value).commit();
    }

    /** null when the key is absent. */
    public static String readRecord(Context context, String root, String key) {
        return sp(context, root).getString(key, null);
    }

    public static HashMap<String, String> readAllRecord(Context context, String root) {
        HashMap<String, String> records = new HashMap<String, String>();
        // Non-string values stored under the same root are turned into text, e.g. an int 5 becomes
        // "5"; an empty file gives an empty map.
        for (Map.Entry<String, ?> e : sp(context, root).getAll().entrySet()) {
            records.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return records;
    }

    public static void removeRecord(Context context, String root, String key) {
        sp(context, root).edit().remove(key).commit();
    }

    public static void clearRecord(Context context, String root) {
        sp(context, root).edit().clear().commit();
    }
}
