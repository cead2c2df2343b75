// Stand-in for the maker's persistence framework: a column of a query (table alias + name, optional alias,
// optionally wrapped in COUNT/MAX or DISTINCT).
package com.adventnet.ds.query;

import com.adventnet.persistence.PersistenceInitializer;
import java.io.Serializable;
import java.util.Locale;
import org.h2.util.ParserUtil;

public class Column implements Serializable, Cloneable {
    private String tableAlias;
    private String columnName;
    private String columnAlias;
    private String function;
    private Column inner;

    public Column(String tableAlias, String columnName) {
        this.tableAlias = tableAlias;
        this.columnName = columnName;
    }

    public Column(String tableAlias, String columnName, String columnAlias) {
        this(tableAlias, columnName);
        this.columnAlias = columnAlias;
    }

    public static Column getColumn(String tableAlias, String columnName) {
        return new Column(tableAlias, columnName);
    }

    public static Column getColumn(String tableAlias, String columnName, String columnAlias) {
        return new Column(tableAlias, columnName, columnAlias);
    }

    private Column wrap(String fn) {
        Column c = new Column(tableAlias, columnName);
        c.function = fn;
        c.inner = this;
        return c;
    }

    public Column count() {
        return wrap("COUNT");
    }

    public Column distinct() {
        return wrap("DISTINCT");
    }

    public Column maximum() {
        return wrap("MAX");
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public String getFunction() {
        return function;
    }

    public Column getColumn() {
        return inner;
    }

    /**
     * A column name as written in SQL: a word H2 takes as a keyword even with the database's NON_KEYWORDS
     * (e.g. ORDER, which the schema creates quoted) is quoted in upper case, as H2 stored it; others as given.
     */
    public static String sqlName(String name) {
        if (name == null || !ParserUtil.isKeyword(name, true) || PersistenceInitializer.isNonKeyword(name)) {
            return name;
        }
        return '"' + name.toUpperCase(Locale.ROOT) + '"';
    }

    /** The SQL expression of this column, without its alias. */
    public String toSQL() {
        if (function == null) {
            return tableAlias == null ? sqlName(columnName) : tableAlias + "." + sqlName(columnName);
        }
        String in = inner.toSQL();
        if ("DISTINCT".equals(function)) {
            return "DISTINCT " + in;
        }
        if ("COUNT".equals(function)) {
            // a count reads back as an Integer, as the program's callers cast it
            return "CAST(COUNT(" + in + ") AS INTEGER)";
        }
        return function + "(" + in + ")";
    }

    /** The alias this column is selected as: its own, else the one of the column it wraps. */
    public String getSelectAlias() {
        if (columnAlias != null) {
            return columnAlias;
        }
        return inner != null ? inner.getSelectAlias() : null;
    }

    /** Appends the SQL expression of this column to sb, its values (if any) to params. */
    public void appendSQL(StringBuilder sb, java.util.List<Object> params) {
        sb.append(toSQL());
    }

    @Override
    public Column clone() {
        try {
            return (Column) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Column)) {
            return false;
        }
        Column c = (Column) o;
        return toSQL().equalsIgnoreCase(c.toSQL()) && (columnAlias == null ? c.columnAlias == null : columnAlias.equalsIgnoreCase(c.columnAlias));
    }

    @Override
    public int hashCode() {
        return toSQL().toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return columnAlias == null ? toSQL() : toSQL() + " AS " + columnAlias;
    }
}
