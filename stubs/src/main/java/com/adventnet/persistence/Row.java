// Stand-in for the maker's persistence framework: one row of a table, values by column name (case-insensitive),
// with the values it was loaded with and the change (insert/update/delete) pending on it.
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.json.JSONObject;

public class Row implements Serializable, Cloneable {
    private static final Logger LOGGER = Logger.getLogger(Row.class.getName());

    static final int UNCHANGED = 0;
    static final int INSERT = 1;
    static final int UPDATE = 2;
    static final int DELETE = 3;

    private final String tableName;
    /** Values keyed by upper-case column name, in the order set or loaded. */
    private LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    /** Column names as first given, by upper-case name. */
    private LinkedHashMap<String, String> names = new LinkedHashMap<>();
    /** Values as read from the database; null for a row not stored yet. */
    private HashMap<String, Object> originalValues;
    private int operation = UNCHANGED;

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getOriginalTableName() {
        return tableName;
    }

    public void set(String columnName, Object value) {
        String key = columnName.toUpperCase();
        names.putIfAbsent(key, columnName);
        values.put(key, value instanceof Character ? value.toString() : value);
    }

    /** index starts at 1, in the order of the table's columns. */
    public void set(int index, Object value) {
        set(columnAt(index), value);
    }

    /**
     * The value of a column. For a row not stored yet whose generated id column is read before it
     * is set, the id is drawn from the column's sequence now, so other rows can refer to it.
     */
    public Object get(String columnName) {
        String key = columnName.toUpperCase();
        Object v = values.get(key);
        if (v == null && originalValues == null && !values.containsKey(key)) {
            ColumnDefinition cd = columnDefinition(columnName);
            if (cd != null && cd.isIdentity()) {
                try {
                    v = PersistenceImpl.nextValue(tableName, cd.getColumnName());
                    set(columnName, v);
                } catch (DataAccessException e) {
                    LOGGER.log(Level.WARNING, "Cannot generate " + tableName + "." + columnName, e);
                }
            }
        }
        return v;
    }

    /** index starts at 1, in the order of the table's columns. */
    public Object get(int index) {
        return get(columnAt(index));
    }

    public Object getOriginalValue(String columnName) {
        return originalValues == null ? null : originalValues.get(columnName.toUpperCase());
    }

    /** The columns of the row's table, else the columns set on it. */
    public List getColumns() {
        TableDefinition td = definition();
        if (td != null) {
            return td.getColumnNames();
        }
        return new ArrayList<>(names.values());
    }

    public int getOperationIndex() {
        return operation;
    }

    public JSONObject getAsJSON() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            json.put(names.get(e.getKey()), e.getValue() == null ? JSONObject.NULL : e.getValue());
        }
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            Row r = (Row) super.clone();
            r.values = (LinkedHashMap<String, Object>) values.clone();
            r.names = (LinkedHashMap<String, String>) names.clone();
            r.originalValues = originalValues == null ? null : (HashMap<String, Object>) originalValues.clone();
            return r;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- for the persistence stand-in ----

    int getOperation() {
        return operation;
    }

    void setOperation(int operation) {
        this.operation = operation;
    }

    boolean isStored() {
        return originalValues != null;
    }

    /** Marks the current values as the stored ones. */
    void markStored() {
        originalValues = new HashMap<>(values);
        operation = UNCHANGED;
    }

    /** Values set on the row, keyed by upper-case column name. */
    Map<String, Object> values() {
        return values;
    }

    boolean hasColumn(String columnName) {
        return values.containsKey(columnName.toUpperCase());
    }

    /** The value set on a column, without drawing a generated id. */
    Object peek(String columnName) {
        return values.get(columnName.toUpperCase());
    }

    TableDefinition definition() {
        try {
            return MetaDataUtil.getTableDefinitionByName(tableName);
        } catch (MetaDataException e) {
            return null;
        }
    }

    private ColumnDefinition columnDefinition(String columnName) {
        TableDefinition td = definition();
        return td == null ? null : td.getColumnDefinitionByName(columnName);
    }

    private String columnAt(int index) {
        List cols = getColumns();
        return (String) cols.get(index - 1);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(tableName).append(" {");
        int i = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            sb.append(i++ == 0 ? "" : ", ").append(names.get(e.getKey())).append('=').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
