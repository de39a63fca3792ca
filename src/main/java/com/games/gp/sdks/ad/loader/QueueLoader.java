package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state the load strategies share: LoaderManager's map of units (read live) and the units
 * already handed out. Loading is finished once every unit was handed out.
 */
abstract class QueueLoader implements ILoader {
    protected final HashMap<PushType, List<PushItem>> mMaps;
    /**
     * Grows for the loader's whole life and is not cleared by the shown strategies, so a unit is
     * handed out once even if its stage fails.
     */
    protected final List<PushItem> mHanded = new ArrayList<PushItem>();

    QueueLoader(HashMap<PushType, List<PushItem>> maps) {
        mMaps = maps;
    }

    /**
     * finishedType is not used. An empty map counts as finished.
     */
    @Override
    public boolean isInitFinished(PushType finishedType) {
        for (List<PushItem> items : mMaps.values()) {
            if (!mHanded.containsAll(items)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands out the next unit of each unit type in turn; with oneOnly, just the first unit found.
     */
    protected List<PushItem> takeNextOfEachType(boolean oneOnly) {
        List<PushItem> result = new ArrayList<PushItem>();
        for (PushType type : PushType.values()) {
            List<PushItem> items = mMaps.get(type);
            if (items == null) {
                continue;
            }
            for (PushItem item : items) {
                if (!mHanded.contains(item)) {
                    mHanded.add(item);
                    result.add(item);
                    if (oneOnly) {
                        return result;
                    }
                    // Stop at this type's first unhandled unit and go on to the next type.
                    break;
                }
            }
        }
        return result;
    }
}
