package com.calvodex.ela.server.correlation.core.data;

import java.util.List;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Where the time-ordered doc IDs of one rule's field values are kept, guarded by the rule's lock,
 * and how long they are kept: data older than the time limit (milliseconds before the newest
 * entry) is dropped.
 */
public class DataStore {

    public enum StoreType {
        JAVAHEAP
    }

    private final Long id;
    private final ReentrantLock lock;
    private final Long timeLimit;
    private final StoreType storeType;

    private DataStore(Long id, ReentrantLock lock, Long timeLimit, StoreType storeType) {
        this.id = id;
        this.lock = lock;
        this.timeLimit = timeLimit;
        this.storeType = storeType;
    }

    public static DataStore getDataStore(Long id, ReentrantLock lock, Long timeLimit, StoreType storeType) {
        return new DataStore(id, lock, timeLimit, storeType);
    }

    /**
     * A new, empty container of this store's kind.
     */
    SortedContainer createContainer() {
        NavigableMap<Long, List<String>> map = new ConcurrentSkipListMap<>();
        return SortedContainer.getCustomContainer(map, true, lock);
    }

    ReentrantLock getLock() {
        return lock;
    }

    /**
     * Drops the entries older than the time limit, counted back from the newest entry.
     */
    void trim(SortedContainer container) {
        NavigableMap<Long, List<String>> map = container.getDirectMap();
        if (timeLimit == null || timeLimit <= 0 || map.isEmpty()) {
            return;
        }
        map.headMap(map.lastKey() - timeLimit, false).clear();
    }

    @Override
    public String toString() {
        return "{ ID: " + id + ", TYPE: " + storeType + ", LIMIT: " + timeLimit + " }";
    }
}
