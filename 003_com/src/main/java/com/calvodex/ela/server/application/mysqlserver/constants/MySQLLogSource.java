package com.calvodex.ela.server.application.mysqlserver.constants;

/**
 * Where a MySQL server writes a log (its log_output): a file or a table.
 */
public enum MySQLLogSource {
    FILE(1),
    TABLE(2);

    private final int value;

    MySQLLogSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
