package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.List;

/**
 * One queue per unit type: each stage takes the next unit of every type that has one left.
 */
public class ILoader_MulQueue_WithUnits_Impl extends QueueLoader {

    public ILoader_MulQueue_WithUnits_Impl(HashMap<PushType, List<PushItem>> maps) {
        super(maps);
    }

    /**
     * E.g. AD [a1, a2] and Video [v1] give [a1, v1], then [a2], then an empty list.
     */
    @Override
    public List<PushItem> getNextInitItems(PushType finishedType) {
        return takeNextOfEachType(false);
    }
}
