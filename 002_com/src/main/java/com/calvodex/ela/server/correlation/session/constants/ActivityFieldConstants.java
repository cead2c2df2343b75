package com.calvodex.ela.server.correlation.session.constants;

/**
 * The activity fields a client can group or chart by, with the numbers the client sends for them
 * and the log store fields they stand for.
 */
public enum ActivityFieldConstants {
    USER(1, "USERNAME"),
    DEVICE(2, "HOSTNAME"),
    LOGON_ID(3, ActivityConstants.LOGON_ID_FIELD_NAME),
    HOST_TYPE(4, ActivityConstants.HOST_TYPE_FIELD_NAME);

    private final int id;
    private final String indexField;

    ActivityFieldConstants(int id, String indexField) {
        this.id = id;
        this.indexField = indexField;
    }

    /** The field of the number; null for an unknown one. */
    public static ActivityFieldConstants get(int id) {
        for (ActivityFieldConstants field : values()) {
            if (field.id == id) {
                return field;
            }
        }
        return null;
    }

    /** The log store field of the activity field. */
    public static String getResolvedField(ActivityFieldConstants field) {
        return field.indexField;
    }
}
