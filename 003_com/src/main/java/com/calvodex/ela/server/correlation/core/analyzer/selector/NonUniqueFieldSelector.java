/*
 * Holds, for one action, the doc IDs found for each field value, regrouped as time to field value
 * to doc-ID set so that MultiFieldResolver can match values against unique-field doc IDs. The
 * constructor keeps the source containers and builds the regrouped map once. MultiFieldResolver
 * later narrows the map and records a start time; clean removes matched doc IDs from both the
 * sources and the map.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

public class NonUniqueFieldSelector {
    /**
     * Declared as a NavigableMap but returned as Object, so callers cast it back to this shape.
     */
    private NavigableMap<Long, Map<String, Set<String>>> currentResult = null;
    private Map<String, SortedContainer> derivedContainer = null;

    /**
     * Null until MultiFieldResolver records the window start; the latest start time across
     * selectors bounds which times are resolved.
     */
    private Long startTime = null;
    private Long actionID = null;
    private static final Logger LOGGER = Logger.getLogger(NonUniqueFieldSelector.class.getName());

    public NonUniqueFieldSelector(Long actionId, Map<String, SortedContainer> derived) {
        this.actionID = actionId;
        this.derivedContainer = derived;
        this.currentResult = convert(derived);
    }

    /*
     *This method converts the result of the selectors to NavigableMap<Long, Map<String, Set<String>>>
     * which help us to do merge operations with the actual unique fields */
    private NavigableMap<Long, Map<String, Set<String>>> convert(Map<String, SortedContainer> derived) {
        NavigableMap<Long, Map<String, Set<String>>> resultMap = new TreeMap<>();
        Iterator entryIter = derived.entrySet().iterator();
        while (entryIter.hasNext()) {
            Map.Entry<String, SortedContainer> entry = (Map.Entry<String, SortedContainer>) entryIter.next();
            Iterator childIterator = entry.getValue().getDirectMap().entrySet().iterator();
            while (childIterator.hasNext()) {
                Map.Entry<Long, List<String>> childEntry = (Map.Entry<Long, List<String>>) childIterator.next();
                // Example: x holding {100:[a,b]} and y holding {100:[c], 200:[a]} become
                // {100:{x:{a,b}, y:{c}}, 200:{y:{a}}}. Duplicate doc IDs collapse because each
                // value maps to a set.
                Map<String, Set<String>> fieldOcuurance = resultMap.computeIfAbsent(childEntry.getKey(), v -> new HashMap<>());
                Set<String> docIds = fieldOcuurance.computeIfAbsent(entry.getKey(), v -> new HashSet<>());
                docIds.addAll(Collections.synchronizedList(new ArrayList<>(childEntry.getValue())));
                /*
                 * This structure helps us come up with list of docID saved for a field*/
            }
        }
        return resultMap;
    }

    public Long getActionID() {
        return actionID;
    }

    public Object getCurrentResult() {
        return this.currentResult;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    /**
     * Each source container clears the given doc IDs at that time. The regrouped map then drops
     * those IDs, removes any value left with no IDs, and removes the time once no values remain.
     */
    public void clean(Long time, List<String> dataCopy) {
        Map<String, Set<String>> field = currentResult.get(time);
        derivedContainer.forEach((key, value) -> {
            value.clearCorrelatedActions(time, dataCopy);
            if (field != null && field.get(key) != null) {
                Set<String> docIDs = Objects.requireNonNull(field.get(key));
                docIDs.removeAll(dataCopy);
                if (docIDs.isEmpty()) {
                    field.remove(key);
                }
            }
        });
        if (field != null && field.isEmpty())
            currentResult.remove(time);
    }

    public void setCurrentResult(NavigableMap<Long, Map<String, Set<String>>> result) {
        this.currentResult = result;
    }

}
