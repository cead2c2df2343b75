/*
 * Merges per-field search results, each a time-ordered map of doc IDs, into one SortedContainer of
 * doc IDs that satisfy every field at the same time. The four-argument resolve first narrows every
 * NonUniqueFieldSelector to the latest start time any of them recorded. It then intersects the doc
 * IDs of the unique fields at each shared time and lastly filters those times through
 * resolveNonUniqueFields. The three-argument resolve handles the case of non-unique fields alone.
 * Both overloads write back into the selectors: they set start times and replace current results.
 * The two-argument resolve instead subtracts one container from another, time by time.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class MultiFieldResolver {

    /**
     * Returns null when no field result is given, when the pivot time lies after the base
     * container's last time, or when filtering leaves no time; otherwise returns a new container,
     * except in the single-field case below.
     */
    public static SortedContainer resolve(Map<String, SortedContainer> result, Map<String, NonUniqueFieldSelector> nonUniquecontainer, Long delimiterTime, Integer delimiterOccurance) {
        if (result.size() == 0)
            return null;
        // Whichever entry the map's iterator yields first becomes the base: only its times are
        // scanned, and the other fields are merely looked up at those same times.
        Iterator<Map.Entry<String, SortedContainer>> itr = result.entrySet().iterator();
        Map.Entry<String, SortedContainer> firstEntry = itr.next();
        final String firstFieldvalue = firstEntry.getKey();
        SortedContainer container = firstEntry.getValue();
        //case 1 - When it contains only one field name and no non unique fields.
        if (!itr.hasNext() && nonUniquecontainer.isEmpty())
            return container;

        // To remove all the action data which happens before the pivot time
        Long startTime = removeUnwantedEntriesFromResult(nonUniquecontainer);
        //if the pivot time is after the last entry, nothing can be resolved
        if (startTime > container.lastKey()) {
            return null;
        }
        //Should fetch data after the pivot time
        NavigableMap<Long, List<String>> uniqueFieldsContainer = new ConcurrentSkipListMap<>();
        // Only base times at or after the pivot are scanned; the pivot is 0 when no non-unique
        // selector has a start time yet.
        container.tailMap(startTime, true).forEach((recTime, value) -> {
            // Copied so that the retainAll below narrows a private list and leaves the base
            // field's own list untouched.
            List<String> uniqueFields = Collections.synchronizedList(new ArrayList<>(value));

            // A time is kept only if each other field has doc IDs there and the running
            // intersection stays non-empty. For example, base [a,b,c], field2 [b,c] and field3 [c]
            // leave [c]. With a single unique field the stream is empty, allMatch yields true, and
            // every time is kept.
            if (result.entrySet().stream().filter(filterEntry -> !filterEntry.getKey().equals(firstFieldvalue)).allMatch(childEntry -> {
                NavigableMap<Long, List<String>> directmap = childEntry.getValue().getDirectMap();
                List<String> childList = directmap.get(recTime);
                if (childList != null && !childList.isEmpty()) {
                    uniqueFields.retainAll(childList);
                    return !uniqueFields.isEmpty();
                } else
                    return false;
            }))
                uniqueFieldsContainer.put(recTime, uniqueFields);
        });

        // Remove all the actions of the unique fields that are not in the non unique fields scope.
        if (!nonUniquecontainer.isEmpty())
            resolveNonUniqueFields(uniqueFieldsContainer, nonUniquecontainer, delimiterTime, delimiterOccurance);
        //if no common records remain, return null
        if (uniqueFieldsContainer.isEmpty()) {
            return null;
        }
        return SortedContainer.getCustomContainer(uniqueFieldsContainer, true);
    }

    /**
     * Narrows the intersected times in place, one non-unique selector at a time, in the order of
     * the map's values. Any failure clears the whole container, which the caller then reports as
     * null.
     */
    private static void resolveNonUniqueFields(NavigableMap<Long, List<String>> uniqueFieldsContainer, Map<String, NonUniqueFieldSelector> nonUniqueContainer, Long delimiterTime, Integer delimiterOccurance) {

        Iterator fieldNameiter = nonUniqueContainer.values().iterator();
        boolean isFirstField = true;
        while (fieldNameiter.hasNext()) {
            NonUniqueFieldSelector nonUniqueFieldSelector = (NonUniqueFieldSelector) fieldNameiter.next();
            NavigableMap<Long, Map<String, Set<String>>> child = (NavigableMap<Long, Map<String, Set<String>>>) nonUniqueFieldSelector.getCurrentResult();
            // One selector with no data means no combination can exist, so every time is
            // discarded.
            if (child == null || child.isEmpty()) {
                uniqueFieldsContainer.clear();
                return;
            }
            // Collects the distinct values of this selector that have been matched to a kept doc
            // ID; their count is checked against the occurrence threshold after the time loop.
            Set<String> selectedValues = new HashSet<>();
            Iterator timeIter = uniqueFieldsContainer.entrySet().iterator();

            while (timeIter.hasNext()) {
                Map.Entry<Long, List<String>> timeEntry = (Map.Entry<Long, List<String>>) timeIter.next();
                Long time = timeEntry.getKey();
                if (child.containsKey(time)) {
                    // Only the first selector decides the start of the window, and only until its
                    // first value is matched. Earlier times that cannot produce a full combination
                    // are removed, and the first time that can is stored as this selector's start
                    // time.
                    if (isFirstField && selectedValues.isEmpty()) {
                        boolean isPossibleForCombination = isThisTimePossibleForCombination(nonUniqueContainer, uniqueFieldsContainer, delimiterTime, delimiterOccurance, time);
                        if (!isPossibleForCombination) {
                            timeIter.remove();
                            continue;
                        }
                        nonUniqueFieldSelector.setStartTime(time);
                    }

                    List<String> uniqueActionDocIDs = timeEntry.getValue();
                    List<String> retainIDs = new ArrayList<>();
                    Iterator iter = child.get(time).entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Set<String>> fieldValue = (Map.Entry<String, Set<String>>) iter.next();

                        if (!selectedValues.contains(fieldValue.getKey())) {

                            Set<String> fieldsDocID = fieldValue.getValue();
                            // anyMatch stops at the first doc ID that also appears under this
                            // field value, so each value claims at most one doc ID per time.
                            uniqueActionDocIDs.stream().anyMatch(docID -> {
                                if (fieldsDocID.contains(docID)) {
                                    retainIDs.add(docID);
                                    selectedValues.add(fieldValue.getKey());
                                    return true;
                                }
                                return false;
                            });
                        }
                    }
                    // The time's list keeps only doc IDs claimed by some value. For example, [a,b]
                    // with x:{a} and y:{b} keeps both, while y:{c} would keep only a.
                    uniqueActionDocIDs.retainAll(retainIDs);
                } else {
                    // Times at which this selector has no data cannot be combined, so they are
                    // dropped.
                    timeIter.remove();
                }
            }
            // Example: with an occurrence of 2, matching only value x leaves a size of 1, so every
            // time is cleared.
            if (selectedValues.size() < delimiterOccurance) {
                uniqueFieldsContainer.clear();
                return;
            }
            isFirstField = false;
        }
    }

    /**
     * Returns true only if every non-unique selector, in iteration order, has at least
     * delimiterOccurance distinct non-empty values whose doc IDs fall inside the window. The
     * do-while reads one selector before testing hasNext, so the map must hold at least one
     * selector.
     */
    private static boolean isThisTimePossibleForCombination(Map<String, NonUniqueFieldSelector> nonUniqueContainer, NavigableMap<Long, List<String>> uniqueFieldsContainer, Long delimiterTime, Integer delimiterOccurance, Long startTime) {
        // Both ends are inclusive: a start of 100 with a period of 60 checks times 100 through
        // 160.
        long endTime = startTime + delimiterTime;
        if (uniqueFieldsContainer != null) {
            AtomicInteger totalSize = new AtomicInteger(0);
            // The window first needs at least as many unique doc IDs as the occurrence count,
            // because each value claims a distinct doc ID. The loop stops counting as soon as that
            // number is reached.
            NavigableMap<Long, List<String>> subMap = uniqueFieldsContainer.subMap(startTime, true, endTime, true);
            for (List<String> strings : subMap.values()) {
                int size = strings.size();
                if (totalSize.addAndGet(size) >= delimiterOccurance) {
                    break;
                }
            }
            if (totalSize.get() < delimiterOccurance)
                return false;
            Iterator<NonUniqueFieldSelector> fieldNameiter = nonUniqueContainer.values().iterator();
            boolean isTimePossible;
            do {
                isTimePossible = false;
                NavigableMap<Long, Map<String, Set<String>>> nonUniqueFieldData = (NavigableMap<Long, Map<String, Set<String>>>) fieldNameiter.next().getCurrentResult();
                Set<String> selectedFields = new HashSet<>();
                Iterator<?> timeIterator = subMap.keySet().iterator();
                while (!isTimePossible && timeIterator.hasNext()) {
                    Long time = (Long) timeIterator.next();
                    List<String> uniqueDocIds = uniqueFieldsContainer.get(time);
                    Map<String, Set<String>> timeData = nonUniqueFieldData.get(time);
                    if (timeData == null)
                        continue;
                    // A value counts only once per selector and only if one of the unique doc IDs
                    // at that time appears in its set. The scan moves to the next time until
                    // enough values are found.
                    isTimePossible = timeData.entrySet().stream().filter(fieldEntry -> !selectedFields.contains(fieldEntry.getKey()) && fieldEntry.getValue().size() > 0).anyMatch(fieldEntry -> {
                        Set<String> nonUniqueDocIds = fieldEntry.getValue();
                        for (String docId : uniqueDocIds) {
                            if (nonUniqueDocIds.contains(docId)) {
                                selectedFields.add(fieldEntry.getKey());
                                if (selectedFields.size() >= delimiterOccurance) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    });

                }
            } while (isTimePossible && fieldNameiter.hasNext());
            return isTimePossible;
        } else {
            // Without unique fields, any non-empty value in the window counts, and no doc IDs are
            // compared.
            Iterator<NonUniqueFieldSelector> fieldNameiter = nonUniqueContainer.values().iterator();
            boolean isTimePossible;
            do {
                NavigableMap<Long, Map<String, Set<String>>> nonUniqueFieldData = (NavigableMap<Long, Map<String, Set<String>>>) fieldNameiter.next().getCurrentResult();
                Set<String> selectedFields = new HashSet<>();
                isTimePossible = nonUniqueFieldData.subMap(startTime, true, endTime, true).entrySet().stream().anyMatch(entry -> {
                    return entry.getValue().entrySet().stream().filter(fieldEntry -> !selectedFields.contains(fieldEntry.getKey()) && fieldEntry.getValue().size() > 0).anyMatch(fieldEntry -> {
                        selectedFields.add(fieldEntry.getKey());
                        return selectedFields.size() >= delimiterOccurance;
                    });
                });
            } while (isTimePossible && fieldNameiter.hasNext());
            return isTimePossible;
        }
    }

    /*Used only when the unique field are not available in the FIELD Respective Container
     *And directly passes NON UNIQUE FIEDS to the query result*/
    public static SortedContainer resolve(Map<String, NonUniqueFieldSelector> nonUniqueContainer, Long delimiterTime, Integer delimiterOccurance) {
        //All the action data which happens before the pivot time as been removed
        removeUnwantedEntriesFromResult(nonUniqueContainer);
        // Builds time to doc IDs from non-unique fields alone. The first selector seeds each time
        // with one doc ID per value; later selectors keep only the seeded IDs that their own
        // values contain. Returns null if any selector is empty, falls short of the occurrence
        // count, or if nothing remains.
        NavigableMap<Long, List<String>> result = new ConcurrentSkipListMap<>();
        AtomicBoolean isFirstNonUniqueContainer = new AtomicBoolean(true);
        Iterator fieldNameiter = nonUniqueContainer.values().iterator();
        while (fieldNameiter.hasNext()) {
            NonUniqueFieldSelector nonUniqueFieldSelector = (NonUniqueFieldSelector) fieldNameiter.next();
            NavigableMap<Long, Map<String, Set<String>>> child = (NavigableMap<Long, Map<String, Set<String>>>) nonUniqueFieldSelector.getCurrentResult();
            if (child == null || child.isEmpty()) {
                return null;
            }
            Set<String> selectedValues = new HashSet<>();
            Iterator timeIter = null;
            // The first selector walks its own times, and later selectors walk only the times
            // already in the result, so a later selector can remove times but never add them.
            if (isFirstNonUniqueContainer.get())
                timeIter = child.navigableKeySet().iterator();
            else
                timeIter = result.navigableKeySet().iterator();

            while (timeIter.hasNext()) {
                Long time = (Long) timeIter.next();
                if (child.containsKey(time)) {
                    if (isFirstNonUniqueContainer.get() && selectedValues.size() == 0) {
                        boolean isPossibleForCombination = isThisTimePossibleForCombination(nonUniqueContainer, null, delimiterTime, delimiterOccurance, time);
                        if (!isPossibleForCombination) {
                            // Times skipped here never enter the result. The check repeats on each
                            // time until some value is selected.
                            continue;
                        }
                        nonUniqueFieldSelector.setStartTime(time);
                    }
                    Iterator iter = child.get(time).entrySet().iterator();
                    List<String> selectedDocIDs = result.computeIfAbsent(time, k -> new ArrayList<>());

                    List<String> retainIDs = new ArrayList<>();
                    while (iter.hasNext()) {
                        Map.Entry<String, Set<String>> fieldValue = (Map.Entry<String, Set<String>>) iter.next();
                        if (!selectedValues.contains(fieldValue.getKey())) {
                            if (isFirstNonUniqueContainer.get()) {
                                // Takes only the first doc ID that the set's iterator returns for
                                // each value; an empty set contributes nothing and leaves the
                                // value unselected.
                                fieldValue.getValue().stream().anyMatch(docID -> {
                                    selectedDocIDs.add(docID);
                                    selectedValues.add(fieldValue.getKey());
                                    return true;
                                });
                                continue;
                            }
                            Set<String> fieldsDocID = fieldValue.getValue();
                            selectedDocIDs.stream().anyMatch(docID -> {
                                if (fieldsDocID.contains(docID)) {
                                    retainIDs.add(docID);
                                    selectedValues.add(fieldValue.getKey());
                                    return true;
                                }
                                return false;
                            });
                        }
                    }
                    // Only later selectors filter. A time whose seeded doc IDs none of this
                    // selector's values contain is removed from the result.
                    if (!isFirstNonUniqueContainer.get()) {
                        selectedDocIDs.retainAll(retainIDs);
                        if (selectedDocIDs.isEmpty()) {
                            timeIter.remove();
                        }
                    }
                } else {
                    // Reached only by later selectors, because the first one iterates its own
                    // keys, which are always present.
                    timeIter.remove();
                }
            }
            if (selectedValues.size() < delimiterOccurance) {
                return null;
            }
            isFirstNonUniqueContainer.set(false);
        }
        if (result.isEmpty()) {
            return null;
        }
        return SortedContainer.getCustomContainer(result, true);
    }

    /**
     * Finds the largest start time recorded by any selector, starting from 0. If that time is
     * positive, each selector's current result is replaced by its part at or after it, so earlier
     * actions are no longer considered. Returns the time used, or 0.
     */
    private static Long removeUnwantedEntriesFromResult(Map<String, NonUniqueFieldSelector> nonUniqueContainer) {
        AtomicLong startTime = new AtomicLong(0L);
        if (!nonUniqueContainer.isEmpty()) {
            nonUniqueContainer.values().stream().forEach(nonUniqueFieldSelector -> {
                Long startPoint = nonUniqueFieldSelector.getStartTime();
                if (startPoint != null && startTime.get() < startPoint) {
                    startTime.getAndSet(startPoint);
                }
            });
        }
        if (startTime.get() > 0) {
            nonUniqueContainer.values().stream().forEach(nonUniqueFieldSelector -> {
                nonUniqueFieldSelector.setCurrentResult(((NavigableMap<Long, Map<String, Set<String>>>) nonUniqueFieldSelector.getCurrentResult()).tailMap(startTime.get(), true));
            });
        }
        return startTime.get();
    }

    /**
     * Keeps, per time, the doc IDs of first that the second lists do not contain. For example,
     * first {1:[a,b], 2:[c]} and second {1:[b]} give {1:[a]}. Time 2 is dropped because second has
     * no entry for it, and an empty result yields null.
     */
    public static SortedContainer resolve(SortedContainer first, SortedContainer second) {
        NavigableMap<Long, List<String>> uniqueFieldsContainer = new ConcurrentSkipListMap<>();
        first.getDirectMap().forEach((recTime, firstdociDs) -> {
            List<String> uniqueFields = Collections.synchronizedList(new ArrayList<>());
            NavigableMap<Long, List<String>> directmap = second.getDirectMap();
            List<String> childList = directmap.get(recTime);
            if (childList != null) {
                for (int index = 0; index < firstdociDs.size(); index++) {
                    String docID = firstdociDs.get(index);
                    if (!childList.contains(docID)) {
                        uniqueFields.add(docID);
                    }
                }
            }
            if (!uniqueFields.isEmpty())
                uniqueFieldsContainer.put(recTime, uniqueFields);
        });
        if (uniqueFieldsContainer.isEmpty()) {
            return null;
        }
        return SortedContainer.getCustomContainer(uniqueFieldsContainer, true);
    }
}
