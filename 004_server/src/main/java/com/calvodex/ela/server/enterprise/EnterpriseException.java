package com.calvodex.ela.server.enterprise;

/**
 * Raised when an admin or managed server operation of the distributed setup fails.
 */
public class EnterpriseException extends Exception {

    public EnterpriseException(String message) {
        super(message);
    }

    public EnterpriseException(Throwable cause) {
        super(cause);
    }

    public EnterpriseException(String message, Throwable cause) {
        super(message, cause);
    }
}
