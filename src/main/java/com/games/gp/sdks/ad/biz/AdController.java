package com.games.gp.sdks.ad.biz;


import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.loader.LoaderManager;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ad configuration and its units, and hands play results to the game's callback.
 */
public class AdController {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AdController _instance = new AdController();

    // The game's result callback (AdSDKApi.SetAdResultCallback).
    public AdResultCallback mResultCallback = null;
    // The channels of the loaded units.
    private final List<ChannelType> mChannels = new ArrayList<ChannelType>();

    public static AdController getInstance() {
        return _instance;
    }

    /**
     * Blocks on the network: call it off the UI thread. A failed load is retried while
     * PushController allows it; the units are loaded on the UI thread.
     */
    public void loadNetData() {
        // A blocking request. A null unit list from loadConfig is treated as a failed load.
        String result = ADNet.getInstance().LoadServerAdConfig();
        final List<PushItem> units = PushPoolManager.loadConfig(result);
        if (units == null) {
            Logger.e("ad config load failed: " + result);
            // Retries only while PushController allows; nothing else is loaded from this call.
            if (PushController.canReloadConfig()) {
                PushController.tryReloadAdConfig();
            }
            return;
        }
        // Units and mChannels are changed only on the UI thread.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (PushItem item : units) {
                    // Each channel is listed once however many units it has, so takeRequest checks
                    // each channel once.
                    if (!mChannels.contains(item.mChannel)) {
                        mChannels.add(item.mChannel);
                    }
                    LoaderManager.addUnitItem(item);
                }
                // Init starts only after every unit from this load has been added.
                LoaderManager.startInit();
            }
        });
    }

    public void OnPlaySuccess(PushType type, int position) {
        // A result with no matching pending request is dropped: no success count and no callback.
        BaseChannel.ChannelStatus status = takeRequest(type, position);
        if (status == null) {
            return;
        }
        // The success is counted before the game is told.
        PushController.addPlaySuccessTimesToDay(position, status.mPushItem);
        if (mResultCallback != null) {
            mResultCallback.OnSuccess(position);
        }
    }

    public void OnPlayFailed(PushType type, int position) {
        if (takeRequest(type, position) == null) {
            return;
        }
        if (mResultCallback != null) {
            mResultCallback.OnFail(position);
        }
    }

    // Finds the channel that asked to play this type at this position and clears its request.
    private BaseChannel.ChannelStatus takeRequest(PushType type, int position) {
        for (ChannelType channel : mChannels) {
            BaseChannel.ChannelStatus status = ChannelManager.getChannel(channel).getStatus(type);
            // The first channel in load order with a pending request at this position is taken.
            // Clearing its flag makes a repeated result for the same play find nothing.
            if (status.isRequestPlaying && status.mPosition == position) {
                status.isRequestPlaying = false;
                return status;
            }
        }
        Logger.e("no ad request playing: " + type + " at " + position);
        return null;
    }
}
