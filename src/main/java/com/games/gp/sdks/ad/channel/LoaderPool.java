/*
 * Tracks each unit's latest load outcome in two static lists.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.models.PushItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the units that loaded and those that failed to load.
 */
public class LoaderPool {
    private static final List<PushItem> mSuccessLoads = new ArrayList<PushItem>();
    private static final List<PushItem> mFailLoads = new ArrayList<PushItem>();

    public static void addSuccessLoad(PushItem item) {
        // Removing from the other list first keeps a unit in at most one list, and contains()
        // stops duplicates, matched by equals.
        mFailLoads.remove(item);
        if (!mSuccessLoads.contains(item)) {
            mSuccessLoads.add(item);
        }
    }

    public static void addLoadFail(PushItem item) {
        mSuccessLoads.remove(item);
        if (!mFailLoads.contains(item)) {
            mFailLoads.add(item);
        }
    }
}
