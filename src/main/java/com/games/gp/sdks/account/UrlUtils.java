package com.games.gp.sdks.account;

import android.content.Context;

/**
 * Turns a mail's value into a full URL: a value with a scheme is kept, a path is put on the
 * server root.
 */
public class UrlUtils {
    private static UrlUtils instance = null;

    /**
     * context is not used; every call shares one instance.
     */
    public static UrlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UrlUtils();
        }
        return instance;
    }

    public String getUrlConfig(String value) {
        if (value.contains("://")) {
            return value;
        }
        return com.games.gp.sdks.URLConfig.SERVER_ROOT + value;
    }
}
