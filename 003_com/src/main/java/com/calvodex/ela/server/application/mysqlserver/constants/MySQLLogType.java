package com.calvodex.ela.server.application.mysqlserver.constants;

/**
 * The logs of a MySQL server the product reads; MySQLLogInfo.LOG_TYPE holds the value.
 */
public enum MySQLLogType {
    GENERAL_LOG(1),
    ERROR_LOG(2);

    private final int value;

    MySQLLogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The log type of the stored value; null for none. */
    public static MySQLLogType getLogType(Integer value) {
        for (MySQLLogType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return null;
    }
}
