/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust): only what the project calls.
 * Nothing is sent: each tracked event is kept in Adjust.trackedEvents, so runs and tests can read it.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /** Every event tracked, oldest first. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }
}
