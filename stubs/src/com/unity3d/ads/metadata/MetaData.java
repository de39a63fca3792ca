// Stand-in for the Unity Ads SDK (com.unity3d.ads): no network; callbacks come asynchronously on
// the main looper.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    /**
     * Ignores its arguments here; the real metadata keeps them for commit.
     */
    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
