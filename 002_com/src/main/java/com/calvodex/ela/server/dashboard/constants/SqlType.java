package com.calvodex.ela.server.dashboard.constants;

/**
 * This class provides constants to represent the sql type used for particular query
 */
public enum SqlType {
    /**
     * Represents the DB query
     */
    DB (1),

    /**
     * Represents the ES (elastic search) query with report
     */
    ES (2),

    ESWITHOUTREPORT (3)
    ;

    /**
     * Integer stored in DashBoardQueries.SQL_TYPE. Values must stay unique and unchanged, or
     * existing rows resolve to a different type.
     */
    private int sqlType;

    SqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    /**
     * Returns the sql type
     * @return sql type
     */
    public int getSqlType() {
        return sqlType;
    }

    /**
     * Returns the sql type enum when supplied with sql type value
     * @param sqlType value of sql type
     * @return sql type enum
     * @throws IllegalArgumentException if the provided sql type is invalid
     */
    public static SqlType getSqlType(int sqlType) {
        // Unknown values such as 0 or 4 throw instead of falling back to a default.
        for(SqlType type : SqlType.class.getEnumConstants()) {
            if(type.getSqlType() == sqlType) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid sql type");
    }
}
