// Stand-in for the maker's persistence framework: one column of a table definition (read from H2's INFORMATION_SCHEMA).
package com.adventnet.db.persistence.metadata;

import java.io.Serializable;

public class ColumnDefinition implements Serializable {
    private String columnName;
    private String dataType;
    private int maxLength = -1;
    private String description;
    private boolean nullable = true;
    private boolean identity;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /** The SQL data type as H2 names it (BIGINT, INTEGER, BOOLEAN, CHARACTER VARYING, ...). */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    /** True for a column whose value the database generates (an identity column). */
    public boolean isIdentity() {
        return identity;
    }

    public void setIdentity(boolean identity) {
        this.identity = identity;
    }

    @Override
    public String toString() {
        return columnName;
    }
}
