package com.calvodex.ela.server.correlation.core.data;

import java.util.Map;

/**
 * What one action gave to a correlation: the container its docs were resolved from, and per time
 * how many of the docs listed there (taken from the front of the list) were used.
 */
public class ResponseContainer {

    private final SortedContainer originalContainer;
    private final Map<Long, Integer> selectedData;

    public ResponseContainer(SortedContainer originalContainer, Map<Long, Integer> selectedData) {
        this.originalContainer = originalContainer;
        this.selectedData = selectedData;
    }

    public SortedContainer getOriginalContainer() {
        return originalContainer;
    }

    public Map<Long, Integer> getSelectedData() {
        return selectedData;
    }

    @Override
    public String toString() {
        return "{ SELECTED: " + selectedData + " }";
    }
}
