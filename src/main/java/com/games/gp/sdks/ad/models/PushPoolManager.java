/*
 * Parses the server's ad config into channel settings and units, keeps them in static fields, and
 * answers lookups by channel and unit type. Until loadConfig succeeds, the find and get methods
 * see empty collections. The checkCanLoad methods combine two checks: whether the unit's
 * BaseChannel supports the type, and whether the unit has plays left today.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the ad configuration of the server: the channel configs and the units (PushItems).
 */
public class PushPoolManager {
    /**
     * Both pools are replaced whole and never mutated. They are volatile so that other threads see
     * a fully parsed config once loadConfig assigns them.
     */
    private static volatile HashMap<ChannelType, PushChannelItem> mChannels = new HashMap<ChannelType, PushChannelItem>();
    private static volatile List<PushItem> mUnits = new ArrayList<PushItem>();

    /**
     * Fills the pool from a getGpAdConfig reply and returns its units, or null when the reply has
     * no usable data (the pool then stays as it was).
     */
    public static List<PushItem> loadConfig(String result) {
        // A missing required key or a wrong type throws; the catch logs it and null is returned.
        // The pools are only assigned after both arrays parse, so a half-read reply never reaches
        // them.
        try {
            JSONObject root = new JSONObject(result);
            // A reply without status, or with any value other than 1, is refused, because optInt
            // defaults to 0.
            if (root.optInt("status", 0) != 1) {
                return null;
            }
            JSONObject data = root.getJSONObject("data");
            HashMap<ChannelType, PushChannelItem> channels = new HashMap<ChannelType, PushChannelItem>();
            JSONArray arrChannels = data.getJSONArray("channels");
            for (int i = 0; i < arrChannels.length(); i++) {
                JSONObject obj = arrChannels.getJSONObject(i);
                PushChannelItem channelItem = new PushChannelItem();
                channelItem.mAppId = obj.optString("app_id", "");
                channelItem.mAppKey = obj.optString("app_key", "");
                // When two channel entries map to the same ChannelType, the later one wins.
                channels.put(ChannelType.paresType(obj.getString("channel")), channelItem);
            }
            List<PushItem> units = new ArrayList<PushItem>();
            JSONArray arrUnits = data.getJSONArray("units");
            for (int i = 0; i < arrUnits.length(); i++) {
                JSONObject obj = arrUnits.getJSONObject(i);
                PushItem item = new PushItem();
                item.mChannel = ChannelType.paresType(obj.getString("channel"));
                // Unknown codes become PushType.Null; for example, pool_type 2 is Video but 9 is
                // Null.
                item.mPoolType = getType(obj.getInt("pool_type"));
                item.mUnitType = getType(obj.getInt("unit_type"));
                item.mUnitId = obj.getString("unit_id");
                item.mUnitMaxTimeOneDay = obj.getInt("day_max");
                item.mPriorityOrRate = obj.getInt("rate");
                item.mUnitMaxTimeOneLoop = obj.getInt("loop_max");
                units.add(item);
            }
            mChannels = channels;
            mUnits = units;
            return units;
        } catch (Exception e) {
            Logger.e("ad config parse error: " + e);
        }
        return null;
    }

    private static PushType getType(int value) {
        for (PushType type : PushType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return PushType.Null;
    }

    public static PushChannelItem getPushChannelConfig(ChannelType channel) {
        return mChannels.get(channel);
    }

    // The first matching unit is the one LoaderManager kept (it drops later duplicates).
    public static PushItem findPushItemByUnit(ChannelType channel, PushType type, String unitId) {
        for (PushItem item : mUnits) {
            if (item.mChannel == channel && item.mUnitType == type && item.mUnitId.equals(unitId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns unit ids in config order, duplicates included, or an empty list when nothing
     * matches.
     */
    public static List<String> findUnits(ChannelType channel, PushType type) {
        List<String> ids = new ArrayList<String>();
        for (PushItem item : mUnits) {
            if (item.mChannel == channel && item.mUnitType == type) {
                ids.add(item.mUnitId);
            }
        }
        return ids;
    }

    public static boolean checkCanLoadChannelType(ChannelType channel, PushType type) {
        BaseChannel manager = ChannelManager.getChannel(channel);
        return manager.hasAdType(type) && manager.validateParam(type);
    }

    // A unit that reached its day limit is not loaded again today.
    public static boolean checkCanLoadUnit(PushItem item) {
        // The && short-circuits, so the daily play count is only checked when the channel has the
        // type and can serve it.
        return checkCanLoadChannelType(item.mChannel, item.mUnitType) && PushController.isPushItemHasPlayTimeToday(item);
    }
}
