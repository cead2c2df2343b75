package com.calvodex.ela.server.correlation.core.data;

import com.google.common.collect.ForwardingNavigableMap;

import java.util.List;
import java.util.NavigableMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Time-ordered doc IDs of one field value: time -> doc IDs logged at that time. An original
 * container holds a data store's own map; a derived one is a window (headMap, subMap ...) on an
 * original, so what is cleared through it is cleared from the original too. Both share the data
 * marker of the original: the lock under which the doc lists are changed.
 */
public class SortedContainer extends ForwardingNavigableMap<Long, List<String>> {

    private final NavigableMap<Long, List<String>> directMap;
    private final boolean original;
    private final ReentrantLock dataMarker;

    private SortedContainer(NavigableMap<Long, List<String>> directMap, boolean original, ReentrantLock dataMarker) {
        this.directMap = directMap;
        this.original = original;
        this.dataMarker = dataMarker == null ? new ReentrantLock() : dataMarker;
    }

    /**
     * A container over the given map, with a data marker of its own.
     */
    public static SortedContainer getCustomContainer(NavigableMap<Long, List<String>> map, boolean original) {
        return new SortedContainer(map, original, null);
    }

    /**
     * A container over the given map that shares the data marker of the data the map belongs to.
     */
    public static SortedContainer getCustomContainer(NavigableMap<Long, List<String>> map, boolean original, ReentrantLock dataMarker) {
        return new SortedContainer(map, original, dataMarker);
    }

    @Override
    protected NavigableMap<Long, List<String>> delegate() {
        return directMap;
    }

    public NavigableMap<Long, List<String>> getDirectMap() {
        return directMap;
    }

    public ReentrantLock getDataMarker() {
        return dataMarker;
    }

    /**
     * The times from fromKey to toKey, both included: a range of times here always ends with its
     * last time, as the limits given are the last times to process.
     */
    @Override
    public NavigableMap<Long, List<String>> subMap(Long fromKey, Long toKey) {
        return directMap.subMap(fromKey, true, toKey, true);
    }

    /**
     * Removes the docs that took part in a correlation from the list at that time; a time left
     * with no docs is dropped.
     */
    public void clearCorrelatedActions(Long time, List<String> dataCopy) {
        dataMarker.lock();
        try {
            List<String> docs = directMap.get(time);
            if (docs == null) {
                return;
            }
            docs.removeAll(dataCopy);
            if (docs.isEmpty()) {
                directMap.remove(time, docs);
            }
        } finally {
            dataMarker.unlock();
        }
    }

    @Override
    public String toString() {
        return (original ? "ORIGINAL" : "DERIVED") + directMap;
    }
}
