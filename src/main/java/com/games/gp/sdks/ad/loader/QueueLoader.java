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
    protected final List<PushItem> mHanded = new ArrayList<PushItem>();

    QueueLoader(HashMap<PushType, List<PushItem>> maps) {
        mMaps = maps;
    }

    @Override
    public boolean isInitFinished(PushType finishedType) {
        for (List<PushItem> items : mMaps.values()) {
            if (!mHanded.containsAll(items)) {
                return false;
            }
        }
        return true;
    }
}
