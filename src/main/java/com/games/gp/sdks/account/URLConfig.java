package com.games.gp.sdks.account;

/**
 * Names the local account record stores ("spv_" + flag, "splr_" + flag).
 */
public class URLConfig {
    public static String getFlag() {
        // Fixed, so the record stores are named "spv_gpsdk" and "splr_gpsdk".
        return "gpsdk";
    }
}
