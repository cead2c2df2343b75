/*
 * Steps through the keys of one derived sorted container, exposing the current key together with
 * the first value stored under it. The constructor positions on the first key that has values.
 * next advances and removes each passed key whose value list is null or empty. remove and reset
 * restart iteration from the start of the key set. fieldSet is the container's own keySet, so if
 * that is a live view as for standard maps, these removals also change the container.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ValueSelector {

    private final SortedContainer derivedContainer;
    private Iterator<Long> iterator;
    private final Set<Long> fieldSet;
    private final String identity;
    private boolean isValueBroken;

    private Map.Entry<Long, String> currentResult = null;
    private static final Logger LOGGER = Logger.getLogger(FeildSelectorImpl.class.getName());

    public ValueSelector(String value, SortedContainer derived) {
        this.identity = value;
        this.fieldSet = derived.keySet();
        this.derivedContainer = derived;
        this.iterator = fieldSet.iterator();
        this.currentResult = next();
    }

    public List<String> remove(Long key) {
        fieldSet.remove(key);
        // The iterator is recreated because changing the set through anything but the iterator
        // invalidates it; currentResult is left as it was.
        iterator = fieldSet.iterator();
        return derivedContainer.get(key);
    }

    public boolean isEmpty() {
        return fieldSet.isEmpty();
    }

    public boolean reset() {
        this.iterator = fieldSet.iterator();
        this.currentResult = next();
        return true;
    }

    /**
     * Loops until it reaches a key with a non-empty value list or runs out of keys. The returned
     * entry reads values.get(0) on each getValue call, so later changes to that list show through.
     * setValue changes nothing and returns null.
     */
    public Map.Entry<Long, String> next() {
        this.currentResult = null;
        do {
            final Long key = findKey();
            LOGGER.log(Level.FINER, "Key selected  {0}", key);
            if (key == null) {
                return null;
            }
            final List<String> values = derivedContainer.get(key);
            if (values != null && values.size() != 0) {
                Map.Entry<Long, String> result = new Map.Entry<Long, String>() {
                    @Override
                    public Long getKey() {
                        return key;
                    }

                    @Override
                    public String getValue() {
                        return values.get(0);
                    }

                    @Override
                    public String setValue(String alt) {
                        return null;
                    }
                };
                this.currentResult = result;
                return result;
            }else{
                // drop keys that have no values left
                LOGGER.log(Level.FINER, "removing field  {0}", key);
                // Removing through the iterator keeps iteration valid while the empty key leaves
                // fieldSet.
                iterator.remove();
            }
        } while (true);
    }

    private Long findKey() {
        if (hasNext()) {
            return iterator.next();
        }
        return null;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Map.Entry<Long, String> getCurrentResult() {
        LOGGER.log(Level.FINER, "getCurrentResult  {0}", this.currentResult);
        return currentResult;
    }

    public void setValueBroken(boolean value) {
        this.isValueBroken = value;
    }

    public boolean isValueBroken() {
        return isValueBroken;
    }

    @Override
    public String toString() {
        return "{ CONTAINER: " + derivedContainer + ", FIELDSET: " + fieldSet + ", SELECTED:" + this.currentResult + " }";
    }

    public void clean(Long time, List<String> dataCopy) {
        // Delegates to the container, which clears correlated data for the given time and value
        // list.
        this.derivedContainer.clearCorrelatedActions(time, dataCopy);
    }

}
