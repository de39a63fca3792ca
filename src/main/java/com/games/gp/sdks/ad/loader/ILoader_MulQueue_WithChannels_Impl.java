/*
 * Channel-by-channel load strategy. The first unit not yet handed out, scanning unit types in
 * PushType order, fixes the channel. The stage then takes every other unhandled unit of that
 * channel, across all types.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One queue per channel: each stage takes all the units left of the next channel.
 */
public class ILoader_MulQueue_WithChannels_Impl extends QueueLoader {

    public ILoader_MulQueue_WithChannels_Impl(HashMap<PushType, List<PushItem>> maps) {
        super(maps);
    }

    @Override
    public List<PushItem> getNextInitItems(PushType finishedType) {
        List<PushItem> result = new ArrayList<PushItem>();
        ChannelType channel = null;
        for (PushType type : PushType.values()) {
            List<PushItem> items = mMaps.get(type);
            if (items == null) {
                continue;
            }
            for (PushItem item : items) {
                if (mHanded.contains(item)) {
                    continue;
                }
                // The channel is set once and never reset. For example, units A(ch1), B(ch2) and
                // C(ch1) give stage one A and C, and stage two B. An empty list means every unit
                // was already handed out.
                if (channel == null) {
                    channel = item.mChannel;
                }
                if (item.mChannel == channel) {
                    mHanded.add(item);
                    result.add(item);
                }
            }
        }
        return result;
    }
}
