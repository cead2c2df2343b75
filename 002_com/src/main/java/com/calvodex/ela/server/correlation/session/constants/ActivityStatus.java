package com.calvodex.ela.server.correlation.session.constants;

/**
 * The state of an activity (ActivityHistory.STATUS): started and still open, ended by its
 * terminating event, or cut off by a breaking event.
 */
public enum ActivityStatus {
    INITIATED(ActivityConstants.STATUS_INITIATED),
    TERMINATED(ActivityConstants.STATUS_TERMINATED),
    BROKEN(ActivityConstants.STATUS_BROKEN);

    private final Long value;

    ActivityStatus(Long value) {
        this.value = value;
    }

    public Long getValue() {
        return value;
    }

    /** The status of the stored value; null for an unknown one. */
    public static ActivityStatus getStatus(Long value) {
        for (ActivityStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
