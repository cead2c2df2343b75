package com.calvodex.ela.webclient.ember.servlet.importlog;

/**
 * Operations of the log import details request, by the OPERATION number the client sends.
 */
public enum ImportOperations {
    GET_SUPPORTED_FORMATS(1),
    GET_PROTOCOL_LIST(2),
    GET_CLOUD_NAME_LIST(3),
    GET_BUCKET_LIST(4),
    GET_FILE_LIST(5);

    private final int operationId;

    ImportOperations(int operationId) {
        this.operationId = operationId;
    }

    /**
     * Null for an unknown number.
     */
    public static ImportOperations getOperation(int operationId) {
        for (ImportOperations operation : values()) {
            if (operation.operationId == operationId) {
                return operation;
            }
        }
        return null;
    }
}
