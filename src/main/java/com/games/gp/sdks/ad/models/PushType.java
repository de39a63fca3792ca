package com.games.gp.sdks.ad.models;

/**
 * Ad unit and pool types; value is the server's code (sent as ad_type) and name the text used in
 * the daily count keys.
 */
public enum PushType {
    /**
     * Codes must stay unique: getType returns the first match, and unknown codes map to Null.
     */
    Null(0, "null"),
    AD(1, "ad"),
    Video(2, "video"),
    Banner(3, "banner"),
    Native(4, "native");

    public final int value;
    public final String name;

    PushType(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
