package com.calvodex.ela.server.correlation.core.matcher;

import com.calvodex.ela.server.correlation.core.criteria.ActionDelimiter;
import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

/**
 * Tells whether a container can satisfy an action's delimiter: at least the delimiter's
 * occurrence of docs within one period (both ends included).
 */
public class CommonRelationMatcher {

    private static final CommonRelationMatcher INSTANCE = new CommonRelationMatcher();

    public static CommonRelationMatcher get() {
        return INSTANCE;
    }

    public boolean match(ActionDelimiter delimiter, SortedContainer container) {
        if (container == null || container.isEmpty()) {
            return false;
        }
        int occurrence = delimiter.getOccurrence();
        long period = delimiter.getPeriod();
        NavigableMap<Long, List<String>> map = container.getDirectMap();
        for (Map.Entry<Long, List<String>> start : map.entrySet()) {
            int count = 0;
            Iterator<List<String>> window = map.subMap(start.getKey(), true, start.getKey() + period, true).values().iterator();
            while (window.hasNext()) {
                count += window.next().size();
                if (count >= occurrence) {
                    return true;
                }
            }
        }
        return false;
    }
}
