// Stand-in for the Unity Ads SDK (com.unity3d.ads): no network; callbacks come asynchronously on
// the main looper.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;

public class MetaData {
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        mValues.put(key, value);
    }

    public void commit() {
    }
}
