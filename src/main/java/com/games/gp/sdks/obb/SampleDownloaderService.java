package com.games.gp.sdks.obb;

import com.games.gp.sdks.DataCenter;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The expansion file downloader, licensed with the game's Google Play key.
 */
public class SampleDownloaderService extends DownloaderService {
    /**
     * The downloader's license check uses this Base64 key from the game's config.
     */
    @Override
    public String getPublicKey() {
        return DataCenter.getGPPublickKey();
    }
}
