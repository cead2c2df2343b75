package com.calvodex.ela.server.correlation.core.data;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The logs of one action, per field and field value: field -> value -> (time -> doc IDs). Only
 * the fields given at creation are stored.
 */
public class FieldDataContainer {

    private final DataStore dataStore;
    private final Long containerID;
    private final Set<String> fields;
    private final Long timeLimit;
    private final Map<String, Map<String, SortedContainer>> directMap = new ConcurrentHashMap<>();

    public FieldDataContainer(DataStore dataStore, Long containerID, Set<String> fields, Long timeLimit) {
        this.dataStore = dataStore;
        this.containerID = containerID;
        this.fields = fields;
        this.timeLimit = timeLimit;
        for (String field : fields) {
            directMap.put(field, new ConcurrentHashMap<>());
        }
    }

    /**
     * Records that the doc with this ID had this value for the field at this time. Values of
     * fields not in the container are ignored.
     */
    public void store(String field, String value, Long time, String docID) {
        Map<String, SortedContainer> values = directMap.get(field);
        if (values == null) {
            return;
        }
        ReentrantLock lock = dataStore.getLock();
        lock.lock();
        try {
            SortedContainer container = values.computeIfAbsent(value, key -> dataStore.createContainer());
            container.getDirectMap().computeIfAbsent(time, key -> new ArrayList<>()).add(docID);
            dataStore.trim(container);
        } finally {
            lock.unlock();
        }
    }

    public Map<String, Map<String, SortedContainer>> getDirectMap() {
        return directMap;
    }

    @Override
    public String toString() {
        return "{ ID: " + containerID + ", FIELDS: " + fields + ", LIMIT: " + timeLimit + ", DATA: " + directMap + " }";
    }
}
