// Stand-in for the maker's persistence framework: the window of rows (start index from 1, count) a select returns.
package com.adventnet.ds.query;

import java.io.Serializable;

public class Range implements Serializable, Cloneable {
    private final int startIndex;
    private final int numberOfObjects;

    public Range(int startIndex, int numberOfObjects) {
        this.startIndex = startIndex;
        this.numberOfObjects = numberOfObjects;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getNumberOfObjects() {
        return numberOfObjects;
    }
}
