package com.calvodex.ela.server.application.mysqlserver.constants;

/**
 * The operating system of the machine a MySQL server runs on.
 */
public enum MySQLDeviceType {
    WINDOWS(1),
    LINUX(2);

    private final int value;

    MySQLDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
