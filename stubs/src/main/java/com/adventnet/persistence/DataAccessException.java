// Stand-in for the maker's persistence framework: thrown when reading or storing rows fails.
package com.adventnet.persistence;

public class DataAccessException extends Exception {
    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The SQL error code of the database failure behind this exception, else 0. */
    public int getErrorCode() {
        return getCause() instanceof java.sql.SQLException ? ((java.sql.SQLException) getCause()).getErrorCode() : 0;
    }
}
