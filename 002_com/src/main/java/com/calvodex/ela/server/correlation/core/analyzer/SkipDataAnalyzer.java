package com.calvodex.ela.server.correlation.core.analyzer;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.List;
import java.util.Map;

/**
 * Finds where data worth correlating starts, so older entries can be skipped.
 */
public class SkipDataAnalyzer {

    /**
     * The start-and-skip point: the latest time from which the newest docs still number at least
     * occurrence, found walking back from the newest entry. Null when skip is false, when no entry
     * would be skipped, or when the container holds fewer docs.
     */
    public static Long getPossibleSASPoint(SortedContainer container, int occurrence, boolean skip) {
        if (!skip || container == null || container.isEmpty()) {
            return null;
        }
        int count = 0;
        for (Map.Entry<Long, List<String>> entry : container.getDirectMap().descendingMap().entrySet()) {
            count += entry.getValue().size();
            if (count >= occurrence) {
                Long point = entry.getKey();
                return point.equals(container.getDirectMap().firstKey()) ? null : point;
            }
        }
        return null;
    }
}
