package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;

/**
 * Load strategy: hands out the units in stages. finishedType is the unit type whose stage just
 * ended; PushType.Null asks for the first stage. Each unit is handed out once; when none is left,
 * getNextInitItems gives an empty list and isInitFinished is true.
 */
public interface ILoader {
    /**
     * True once every unit in the map has been handed out; the shown strategies ignore
     * finishedType.
     */
    boolean isInitFinished(PushType finishedType);

    List<PushItem> getNextInitItems(PushType finishedType);
}
