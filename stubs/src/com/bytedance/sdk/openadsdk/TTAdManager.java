// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): no network; loads and shows report
// back asynchronously on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
