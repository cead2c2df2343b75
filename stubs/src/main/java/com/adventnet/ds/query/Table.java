// Stand-in for the maker's persistence framework: a table (with an optional alias) named in a query.
package com.adventnet.ds.query;

import java.io.Serializable;

public class Table implements Serializable, Cloneable {
    private final String tableName;
    private final String tableAlias;

    public Table(String tableName) {
        this(tableName, tableName);
    }

    public Table(String tableName, String tableAlias) {
        this.tableName = tableName;
        this.tableAlias = tableAlias == null ? tableName : tableAlias;
    }

    public static Table getTable(String tableName) {
        return new Table(tableName);
    }

    public static Table getTable(String tableName, String tableAlias) {
        return new Table(tableName, tableAlias);
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    String toSQL() {
        return tableName.equalsIgnoreCase(tableAlias) ? tableName : tableName + " " + tableAlias;
    }

    /** Appends this table to the FROM clause of sb, its values (if any) to params. */
    public void appendSQL(StringBuilder sb, java.util.List<Object> params) {
        sb.append(toSQL());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && ((Table) o).tableName.equalsIgnoreCase(tableName) && ((Table) o).tableAlias.equalsIgnoreCase(tableAlias);
    }

    @Override
    public int hashCode() {
        return tableAlias.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return toSQL();
    }
}
