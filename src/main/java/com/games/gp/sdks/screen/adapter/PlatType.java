/*
 * Lists handset makers, each with a lowercase name, and maps a tag to a constant, falling back to
 * NONE.
 */
package com.games.gp.sdks.screen.adapter;

/**
 * 手机厂商
 */
public enum PlatType {
    NONE(""),
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    HUAWEI("huawei");

    private String mPlatName;

    PlatType(String plat) {
        mPlatName = plat;
    }

    public static PlatType parse(String tag) {
        PlatType plat = NONE;
        try {
            // Uppercasing lets "oppo" match OPPO; a null or unknown tag throws, which is caught so
            // NONE is returned.
            plat = PlatType.valueOf(tag.toUpperCase());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return plat;
    }
}
