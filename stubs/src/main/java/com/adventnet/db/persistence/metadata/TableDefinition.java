// Stand-in for the maker's persistence framework: a table's columns and primary key (read from H2's
// INFORMATION_SCHEMA by MetaDataUtil, or built by a caller to create a table).
package com.adventnet.db.persistence.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableDefinition implements Serializable {
    private String tableName;
    private final List<ColumnDefinition> columnList = new ArrayList<>();
    private PrimaryKeyDefinition primaryKey;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ColumnDefinition> getColumnList() {
        return columnList;
    }

    public void addColumnDefinition(ColumnDefinition columnDefinition) {
        columnList.add(columnDefinition);
    }

    public List<String> getColumnNames() {
        List<String> names = new ArrayList<>();
        for (ColumnDefinition c : columnList) {
            names.add(c.getColumnName());
        }
        return names;
    }

    public ColumnDefinition getColumnDefinitionByName(String columnName) {
        for (ColumnDefinition c : columnList) {
            if (c.getColumnName().equalsIgnoreCase(columnName)) {
                return c;
            }
        }
        return null;
    }

    public PrimaryKeyDefinition getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKeyDefinition primaryKey) {
        this.primaryKey = primaryKey;
    }
}
