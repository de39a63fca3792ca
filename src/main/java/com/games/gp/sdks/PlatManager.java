/*
 * Picks the platform implementation from the app's channel id on first use and caches it in mPlat.
 * Known ids map to a name, so 9000002 loads com.games.gp.sdks.plat.VIVOPlat by reflection. An
 * unknown id, a missing class or a failing constructor falls back to DefaultPlat.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.plat.DefaultPlat;
import com.games.gp.sdks.plat.IPlat;

import java.util.HashMap;

public class PlatManager {
    public static HashMap<String, String> CHANNEL_PLATS = new HashMap<String, String>() {
        {
            put("9000001", "OPPO");
            put("9000002", "VIVO");
            put("9000003", "HUAWEI");
        }
    };

    private static IPlat mPlat = null;

    public static IPlat getPlat() {
        if (mPlat != null) {
            return mPlat;
        }

        String channelId = Utils.getChannelId(AdSDKApi.GetContext());

        if (!CHANNEL_PLATS.containsKey(channelId)) {
            mPlat = new DefaultPlat();//默认包
            return mPlat;
        }

        try {
            Class<?> platClass = Class.forName("com.games.gp.sdks.plat." + CHANNEL_PLATS.get(channelId) + "Plat");
            // Calls the first public constructor with no arguments; if it needs arguments or none
            // is public, the exception is caught and DefaultPlat is used.
            mPlat = (IPlat) platClass.getConstructors()[0].newInstance();
            return mPlat;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mPlat = new DefaultPlat();//默认包
        return mPlat;


    }
}
