package com.calvodex.ela.server.logcollection.logcollector.sync.quicksync;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Counts the changes stored for each collector since its count was last cleared.
 */
public class LCQuickSyncHandler {

    private static final ConcurrentMap<Long, Integer> CHANGE_COUNT = new ConcurrentHashMap<Long, Integer>();

    /**
     * Counts one more change for the collector and returns its count.
     */
    public static Integer addToCache(Long collectorId) {
        return CHANGE_COUNT.merge(collectorId, 1, Integer::sum);
    }

    public static void deleteFromCache(Long collectorId) {
        CHANGE_COUNT.remove(collectorId);
    }
}
