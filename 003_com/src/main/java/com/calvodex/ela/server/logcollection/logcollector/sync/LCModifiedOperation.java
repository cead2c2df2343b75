package com.calvodex.ela.server.logcollection.logcollector.sync;

/**
 * What was done to a log collection item; stored by name in LCSyncDataHolder.OPERATION.
 */
public enum LCModifiedOperation {

    ADD,

    UPDATE,

    DELETE,

    ENABLE,

    DISABLE,

    SCAN_NOW,

    ;

    public String getName() {
        return name();
    }

    /**
     * The operation stored under this name, or null for an unknown or null name.
     */
    public static LCModifiedOperation getOperation(String name) {
        for (LCModifiedOperation operation : values()) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        return null;
    }
}
