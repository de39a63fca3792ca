// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
