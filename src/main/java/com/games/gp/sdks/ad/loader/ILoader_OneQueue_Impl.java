package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.List;

/**
 * One queue for all units: each stage takes the next single unit.
 */
public class ILoader_OneQueue_Impl extends QueueLoader {

    public ILoader_OneQueue_Impl(HashMap<PushType, List<PushItem>> maps) {
        super(maps);
    }

    /**
     * Units come in PushType order, so every AD unit is handed out before any Video unit.
     */
    @Override
    public List<PushItem> getNextInitItems(PushType finishedType) {
        return takeNextOfEachType(true);
    }
}
