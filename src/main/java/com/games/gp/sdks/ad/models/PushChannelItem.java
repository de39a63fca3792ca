package com.games.gp.sdks.ad.models;

/**
 * Configuration of one ad channel: the app id and app key its SDK is started with.
 */
public class PushChannelItem {
    /**
     * Empty, not null, when the reply leaves app_id or app_key out.
     */
    public String mAppId;
    public String mAppKey;
}
