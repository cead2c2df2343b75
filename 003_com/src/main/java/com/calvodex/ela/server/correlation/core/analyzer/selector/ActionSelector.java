package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.criteria.ActionDelimiter;
import com.calvodex.ela.server.correlation.core.data.ResponseContainer;
import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

//custom data structure to hold all field selectors to provide actions.

public class ActionSelector {

    private final Map<String, FieldSelector> container;
    private final Map<String, NonUniqueFieldSelector> nonUniqueContainer;
    private Map<String, FieldSelector> dependentContainers;
    private List<String> keyList;
    private int size;

    //index to hold the container from which rotation has to triggered
    private boolean rotateNeeded = false;
    private int rotateInitiater;
    protected SortedContainer currentResult = null;

    private Long delimiterTime = 0L;
    private Integer delimiterOccurance = 1;

    //instantiating constructor
    public ActionSelector(List<String> list, Map<String, FieldSelector> container, Map<String, NonUniqueFieldSelector> nonUniqueContainer, ActionDelimiter delimiter) {
        this.container = container;
        this.nonUniqueContainer = nonUniqueContainer;
        this.keyList = list;
        this.size = keyList.size();
        //size value derived from the key list (starting from 0) so, 1 is subtracted from it for making it the last index.
        rotateInitiater = size - 1;
        if (delimiter != null) {
            this.delimiterTime = delimiter.getPeriod();
            this.delimiterOccurance = delimiter.getOccurrence();
        }
        // Runs last so the first resolve already sees the delimiter period and occurrence. Without
        // a delimiter it uses period 0 and occurrence 1.
        currentResult = next();
    }


    //Returns the action object only if all containers have atleast one action pertaining to that time instant.
    //if any one container fails to provide action, failure is flagged and goes for rotation by fetching data from previous containers.
    public SortedContainer next() {
        currentResult = null; // Reset the outgoing result
        Map<String, SortedContainer> fillThis = new HashMap<>();

        // A broken field or a finished result from the previous call is handled by advancing
        // selectors before anything is read. If no selector can advance, iteration is over and
        // null is returned.
        if (rotateNeeded) {
            if (!performRotation(rotateInitiater, this.container))
                return null;
            if (!nonUniqueContainer.isEmpty()) { //non unique field won't have rotation
                rotateNeeded = false;
            }
        }

        for (int index = 0; index < size; index++) {
            String key = keyList.get(index);
            FieldSelector value = container.get(key);
            SortedContainer result = value.getCurrentResult();
            // The scan stops at the first field with no data. Fields to its right are not read,
            // and the rotation will advance this field or one to its left.
            if (result == null || result.isEmpty()) {
                value.setFieldBroken(true);
                rotateInitiater = index; // As the current index cannot return anything, it is appropriate to trigger rotation from here
                rotateNeeded = true;
                return null;
            }
            value.setFieldBroken(false);
            fillThis.put(key, result);
        }
        // An empty unique container means size is 0, so only the non-unique fields take part.
        if (!container.isEmpty())
            currentResult = MultiFieldResolver.resolve(fillThis, nonUniqueContainer, delimiterTime, delimiterOccurance);
        else
            currentResult = MultiFieldResolver.resolve(nonUniqueContainer, delimiterTime, delimiterOccurance);
        // With no non-unique fields, isFieldBrokenByNonUnique is always true. Every successful
        // result then schedules a rotation from the last index, so the next call advances to a new
        // combination.
        if (isFieldBrokenByNonUnique()) {
            rotateNeeded = true;
            rotateInitiater = size - 1;
        }
        return currentResult;

    }

    /**
     * False when there are no unique fields, even if non-unique fields hold data. Otherwise true
     * if at least one selector has more data and none is empty.
     */
    public boolean hasNext() {
        if (size == 0) return false;
        FieldSelector fieldSelector = container.get(keyList.get(0));
        if (!fieldSelector.hasNext() && fieldSelector.isFieldBroken())
            return false;
        AtomicBoolean flag = new AtomicBoolean();
        for (String string : keyList) {
            FieldSelector selector = container.get(string);
            if (selector.isEmpty()) {
                return false;
            }
            // The AtomicBoolean is only a mutable holder; nothing here is shared across threads.
            flag.set(flag.get() | selector.hasNext());
        }
        return flag.get();
    }

    void setDependentContainers(Map<String, FieldSelector> dependency) {
        this.dependentContainers = dependency;
    }

    void resetDependentFields() {
        this.dependentContainers = null;
    }

    /**
     * Moves the rotation start right to the first selector that still has data. It never moves it
     * left.
     */
    void updateRotationInitIndex() {
        if (this.rotateNeeded) {
            int index = getNextEntry();
            if (index > rotateInitiater) {
                rotateInitiater = index;
            }
        }
    }

    /**
     * Returns the last index when no selector has more data, which is -1 for an empty key list.
     */
    private int getNextEntry() {
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            FieldSelector fieldSelector = this.container.get(key);
            if (fieldSelector.hasNext()) {
                return i;
            }
        }
        return keyList.size() - 1;
    }

    /**
     * Works like an odometer. Advance the selector at position; if it is exhausted, try the one to
     * its left. On success every selector to the right restarts. Example with keys [a,b,c] and
     * position 2: if c is exhausted, b advances and c is reset.
     */
    private boolean performRotation(int position, Map<String, FieldSelector> container) {
        do {
            FieldSelector selector = container.get(keyList.get(position));
            if (moveToNextElement(selector)) {
                resetAllRightAfter(position);
                return true;
            }
        } while (--position >= 0);
        return false;
    }

    //moves the selector to its next non-null element, if any exists
    private boolean moveToNextElement(FieldSelector selector) {
        // Null elements are consumed and skipped, so the selector may be left exhausted.
        while (selector.hasNext()) {
            if (selector.next() != null) {
                return true;
            }
        }
        return false;
    }

    //getting the present result of this selector.
    public SortedContainer getCurrentResult() {
        return currentResult;
    }

    /*
     * Resetting the fields and getting the first result from the next field selectors*/
    public boolean reset() {
        for (int index = 0; index < size; index++) {
            container.get(keyList.get(index)).reset();
        }
        rotateNeeded = false;
        currentResult = next();
        return true;
    }

    /*
     * Resetting fieldSelectors right after the current index.
     * after doing reset all the fields right after the present index comes to record zero.*/
    private void resetAllRightAfter(int position) {
        for (int index = position + 1; index < size; index++) {
            container.get(keyList.get(index)).reset();
        }
    }


    @Override
    public String toString() {
        return container.toString();
    }

    /**
     * For each selected time, the first limit doc IDs of the original container are removed from
     * every selector, including dependents when set. The original list at that time must hold at
     * least limit entries.
     */
    public void clean(ResponseContainer sContainer) {
        SortedContainer original = sContainer.getOriginalContainer();
        sContainer.getSelectedData().forEach((time, limit) -> {
            List<String> originalData = original.get(time);
            List<String> dataCopy = new ArrayList<>(limit.intValue());
            for (int index = 0; index < limit.intValue(); index++) {
                dataCopy.add(originalData.get(index));
            }
            container.forEach((key, value) -> {
                value.clean(time, dataCopy);
            });
            nonUniqueContainer.forEach((key, value) -> {
                value.clean(time, dataCopy);
            });
            if (dependentContainers != null) {
                dependentContainers.forEach((key, value) -> {
                    value.clean(time, dataCopy);
                });
            }
        });
    }

    /**
     * True when there are no non-unique fields, when some unique selector lacks a current result,
     * or when nothing was resolved.
     */
    public boolean isFieldBrokenByNonUnique() {
        if (nonUniqueContainer.isEmpty())
            return true;
        if (size > 0 && !hasNextInContainer())
            return true;
        return currentResult == null;
    }

    /**
     * Like hasNext, but it requires every selector to hold a current result rather than further
     * data.
     */
    private boolean hasNextInContainer() {
        if (size == 0) return false;
        FieldSelector fieldSelector = container.get(keyList.get(0));
        if (!fieldSelector.hasNext() && fieldSelector.isFieldBroken())
            return false;
        for (String key : keyList) {
            FieldSelector selector = container.get(key);
            if (selector.isEmpty() || (selector.getCurrentResult() == null))
                return false;
        }
        return true;
    }
}
