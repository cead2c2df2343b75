package com.calvodex.ela.server.correlation.core.constants;

/**
 * Whether a correlation rule or activity provider runs; the STATUS columns hold the value.
 */
public enum CorrelationStatus {
    DISABLE(0L),
    ENABLE(1L);

    private final Long value;

    CorrelationStatus(Long value) {
        this.value = value;
    }

    public Long getValue() {
        return value;
    }

    /** The status of the stored value; DISABLE for anything but ENABLE's. */
    public static CorrelationStatus getStatus(Long value) {
        return ENABLE.value.equals(value) ? ENABLE : DISABLE;
    }
}
