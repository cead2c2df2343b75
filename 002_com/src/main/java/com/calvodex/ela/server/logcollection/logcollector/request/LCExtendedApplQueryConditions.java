/*
 * Query conditions with fixed numeric codes, read through getValue: EQUAL is 0, NOT_EQUAL is 1 and
 * CONTAINS is 2.
 */
package com.calvodex.ela.server.logcollection.logcollector.request;

public enum LCExtendedApplQueryConditions {
    EQUAL(0L),
    NOT_EQUAL(1L),
    CONTAINS(2L);

    private long value;

    LCExtendedApplQueryConditions(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
