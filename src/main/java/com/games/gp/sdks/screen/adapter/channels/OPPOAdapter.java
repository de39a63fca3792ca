/*
 * Reports a notch from a system feature flag and uses the status bar height as the notch height.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

public class OPPOAdapter extends BaseAdapter {
    /**
     * 通过系统特性判断 OPPO 设备是否具有刘海
     */
    @Override
    public boolean hasNotch(Activity activity) {
        boolean ret = false;
        try {
            // False when the feature is absent or the package manager call throws.
            ret = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int getNotchHeight(Activity activity) {
        // No size query is made; the status bar height, or -1 if that lookup fails, is returned
        // instead.
        return getStatusHeight(activity);
    }
}
