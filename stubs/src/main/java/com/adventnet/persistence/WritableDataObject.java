// Stand-in for the maker's persistence framework: the DataObject, holding rows by table (names matched
// case-insensitively) and the inserts, updates and deletes made on it until it is stored.
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WritableDataObject implements DataObject {
    /** Rows by upper-case table name. */
    private LinkedHashMap<String, List<Row>> tables = new LinkedHashMap<>();
    /** Table names as first given, by upper-case name. */
    private LinkedHashMap<String, String> tableNames = new LinkedHashMap<>();
    /** Rows with a pending change, in the order the changes were made. */
    private ArrayList<Row> changes = new ArrayList<>();
    /** The joins of the query that loaded this object: they relate its rows where no key does. */
    private List<Join> joins = new ArrayList<>();

    public WritableDataObject() {
    }

    private List<Row> rows(String tableName) {
        List<Row> l = tables.get(tableName.toUpperCase());
        return l == null ? new ArrayList<>() : l;
    }

    private List<Row> rowsFor(String tableName) {
        String key = tableName.toUpperCase();
        tableNames.putIfAbsent(key, tableName);
        return tables.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static boolean sameTable(String alias, String tableName) {
        return alias == null || alias.equalsIgnoreCase(tableName);
    }

    private static boolean matches(Row r, Criteria c) {
        return c == null || c.matches(col -> r.peek(col.getColumnName()));
    }

    /** Whether a equals b (b not null), as a criteria compares them; a null a is never equal. */
    private static boolean same(Object a, Object b) {
        return new Criteria(Column.getColumn(null, "X"), b, QueryConstants.EQUAL).matches(col -> a);
    }

    private static boolean matches(Row r, Row condition) {
        if (condition == null) {
            return true;
        }
        for (Map.Entry<String, Object> e : condition.values().entrySet()) {
            Object v = r.peek(e.getKey());
            if (e.getValue() == null ? v != null : !same(v, e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private List<Row> select(String tableName, Criteria criteria) {
        List<Row> out = new ArrayList<>();
        for (Row r : rows(tableName)) {
            if (matches(r, criteria)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The rows of the table with the condition's values, or, for a row of another table, the rows that go with it by key (else by the loading query's join). */
    private List<Row> select(String tableName, Row condition) {
        String[][] rel = null;
        if (condition != null && !condition.getTableName().equalsIgnoreCase(tableName)) {
            try {
                rel = PersistenceImpl.relation(tableName, condition.getTableName());
            } catch (DataAccessException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            for (int i = 0; rel == null && i < joins.size(); i++) {
                Join j = joins.get(i);
                if (j.getBaseTableColumns() != null && names(j.getBaseTable(), tableName) && names(j.getReferencedTable(), condition.getTableName())) {
                    rel = new String[][] {j.getBaseTableColumns(), j.getReferencedTableColumns()};
                } else if (j.getBaseTableColumns() != null && names(j.getReferencedTable(), tableName) && names(j.getBaseTable(), condition.getTableName())) {
                    rel = new String[][] {j.getReferencedTableColumns(), j.getBaseTableColumns()};
                }
            }
        }
        List<Row> out = new ArrayList<>();
        for (Row r : rows(tableName)) {
            if (rel != null ? related(r, rel[0], condition, rel[1]) : matches(r, condition)) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean names(Table t, String name) {
        return name.equalsIgnoreCase(t.getTableName()) || name.equalsIgnoreCase(t.getTableAlias());
    }

    void setJoins(List<Join> joins) {
        this.joins = joins;
    }

    @Override
    public Iterator getRows(String tableName) {
        return new ArrayList<>(rows(tableName)).iterator();
    }

    @Override
    public Iterator getRows(String tableName, Criteria criteria) {
        return select(tableName, criteria).iterator();
    }

    @Override
    public Iterator getRows(String tableName, Row condition) {
        return select(tableName, condition).iterator();
    }

    /** Rows of tableName that, joined to the other table of join, meet criteria over both rows. */
    @Override
    public Iterator getRows(String tableName, Criteria criteria, Join join) {
        boolean isBase = join.getBaseTableName().equalsIgnoreCase(tableName);
        String other = isBase ? join.getReferencedTableName() : join.getBaseTableName();
        String[] myCols = isBase ? join.getBaseTableColumns() : join.getReferencedTableColumns();
        String[] otherCols = isBase ? join.getReferencedTableColumns() : join.getBaseTableColumns();
        List<Row> out = new ArrayList<>();
        for (Row r : rows(tableName)) {
            List<Row> partners = new ArrayList<>();
            for (Row o : rows(other)) {
                if (related(r, myCols, o, otherCols)) {
                    partners.add(o);
                }
            }
            if (partners.isEmpty() && join.getJoinType() == Join.LEFT_JOIN) {
                partners.add(new Row(other));
            }
            for (Row o : partners) {
                if (criteria == null || criteria.matches(col -> sameTable(col.getTableAlias(), tableName) ? r.peek(col.getColumnName()) : o.peek(col.getColumnName()))) {
                    out.add(r);
                    break;
                }
            }
        }
        return out.iterator();
    }

    @Override
    public Row getRow(String tableName) {
        List<Row> l = rows(tableName);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public Row getRow(String tableName, Criteria criteria) {
        List<Row> l = select(tableName, criteria);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public Row getRow(String tableName, Row condition) {
        List<Row> l = select(tableName, condition);
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    public Row getFirstRow(String tableName) {
        return getRow(tableName);
    }

    @Override
    public Row getFirstRow(String tableName, Row condition) {
        return getRow(tableName, condition);
    }

    @Override
    public Object getFirstValue(String tableName, String columnName) {
        Row r = getRow(tableName);
        return r == null ? null : r.get(columnName);
    }

    @Override
    public Object getValue(String tableName, String columnName, Criteria criteria) {
        Row r = getRow(tableName, criteria);
        return r == null ? null : r.get(columnName);
    }

    /** The row of this object with the same primary key values (else the same values) as row. */
    @Override
    public Row findRow(Row row) {
        String[] pk = PersistenceImpl.primaryKey(row.getTableName()).toArray(new String[0]);
        for (Row r : rows(row.getTableName())) {
            if (r == row || (pk.length == 0 ? matches(r, row) : related(r, pk, row, pk))) {
                return r;
            }
        }
        return null;
    }

    /** Sets a column of the table's first row (an update of that row). */
    @Override
    public void set(String tableName, String columnName, Object value) {
        Row r = getRow(tableName);
        if (r != null) {
            r.set(columnName, value);
            updateRow(r);
        }
    }

    /**
     * The given row with the rows of the listed tables that relate to it, directly or through other
     * rows taken, by foreign key (or shared key columns).
     */
    @Override
    public DataObject getDataObject(List tableNames, Row row) throws DataAccessException {
        WritableDataObject d = new WritableDataObject();
        List<Row> taken = new ArrayList<>();
        taken.add(row);
        d.rowsFor(row.getTableName()).add(row);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Object t : tableNames) {
                String table = (String) t;
                for (Row r : rows(table)) {
                    if (taken.contains(r)) {
                        continue;
                    }
                    for (Row o : new ArrayList<>(taken)) {
                        if (o.getTableName().equalsIgnoreCase(table)) {
                            continue;
                        }
                        String[][] rel = PersistenceImpl.relation(table, o.getTableName());
                        if (rel != null && related(r, rel[0], o, rel[1])) {
                            taken.add(r);
                            d.rowsFor(table).add(r);
                            grown = true;
                            break;
                        }
                    }
                }
            }
        }
        return d;
    }

    /** Whether a's columns hold the values of b's columns, pair by pair, none of them null. */
    private static boolean related(Row a, String[] aCols, Row b, String[] bCols) {
        for (int i = 0; i < aCols.length; i++) {
            Object x = a.peek(aCols[i]);
            Object y = b.peek(bCols[i]);
            if (x == null || y == null || !same(x, y)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addRow(Row row) {
        rowsFor(row.getTableName()).add(row);
        if (!row.isStored()) {
            row.setOperation(Row.INSERT);
            changes.add(row);
        }
    }

    /** Marks a row as changed; a row not held yet is taken in (a row not stored yet is then an insert). */
    @Override
    public void updateRow(Row row) {
        if (!rows(row.getTableName()).contains(row)) {
            Row existing = findRow(row);
            if (existing != null) {
                for (Map.Entry<String, Object> e : row.values().entrySet()) {
                    existing.set(e.getKey(), e.getValue());
                }
                row = existing;
            } else if (!row.isStored()) {
                addRow(row);
                return;
            } else {
                rowsFor(row.getTableName()).add(row);
            }
        }
        if (row.getOperation() == Row.UNCHANGED && row.isStored()) {
            row.setOperation(Row.UPDATE);
            changes.add(row);
        }
    }

    @Override
    public void deleteRow(Row row) {
        List<Row> l = rows(row.getTableName());
        Row r = l.contains(row) ? row : findRow(row);
        if (r == null) {
            if (row.isStored() || !PersistenceImpl.primaryKey(row.getTableName()).isEmpty()) {
                row.setOperation(Row.DELETE);
                changes.add(row);
            }
            return;
        }
        l.remove(r);
        if (r.getOperation() == Row.INSERT) {
            changes.remove(r);
            r.setOperation(Row.UNCHANGED);
            return;
        }
        if (r.getOperation() == Row.UPDATE) {
            changes.remove(r);
        }
        r.setOperation(Row.DELETE);
        changes.add(r);
    }

    /** Deletes the rows of the table the criteria selects; a column of another table is read from its row that goes with the row by key. */
    @Override
    public void deleteRows(String tableName, Criteria criteria) {
        for (Row r : new ArrayList<>(rows(tableName))) {
            if (criteria == null || criteria.matches(col -> sameTable(col.getTableAlias(), tableName) ? r.peek(col.getColumnName())
                    : select(col.getTableAlias(), r).stream().findFirst().map(o -> o.peek(col.getColumnName())).orElse(null))) {
                deleteRow(r);
            }
        }
    }

    @Override
    public void deleteRows(String tableName, Row condition) {
        for (Row r : select(tableName, condition)) {
            deleteRow(r);
        }
    }

    /** Adds the rows of another object; a row with the same key replaces the one held here. */
    @Override
    public void merge(DataObject dataObject) {
        WritableDataObject other = (WritableDataObject) dataObject;
        for (Map.Entry<String, List<Row>> e : other.tables.entrySet()) {
            for (Row r : e.getValue()) {
                Row mine = findRow(r);
                if (mine != null) {
                    List<Row> l = rows(r.getTableName());
                    l.set(l.indexOf(mine), r);
                    changes.remove(mine);
                } else {
                    rowsFor(other.tableNames.get(e.getKey())).add(r);
                }
            }
        }
        for (Row r : other.changes) {
            if (!changes.contains(r)) {
                changes.add(r);
            }
        }
    }

    /** Adds all rows of another object, with their pending changes. */
    @Override
    public void append(DataObject dataObject) {
        WritableDataObject other = (WritableDataObject) dataObject;
        for (Map.Entry<String, List<Row>> e : other.tables.entrySet()) {
            rowsFor(other.tableNames.get(e.getKey())).addAll(e.getValue());
        }
        for (Row r : other.changes) {
            if (!changes.contains(r)) {
                changes.add(r);
            }
        }
    }

    @Override
    public void sortRows(String tableName, SortColumn... sortColumns) {
        Comparator<Row> cmp = null;
        for (SortColumn s : sortColumns) {
            String col = s.getColumn().getColumnName();
            Comparator<Row> one = (a, b) -> compareValues(a.peek(col), b.peek(col));
            if (!s.isAscending()) {
                one = one.reversed();
            }
            cmp = cmp == null ? one : cmp.thenComparing(one);
        }
        if (cmp != null) {
            rows(tableName).sort(cmp);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (same(a, b)) {
            return 0;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public boolean containsTable(String tableName) {
        List<Row> l = tables.get(tableName.toUpperCase());
        return l != null && !l.isEmpty();
    }

    @Override
    public List<String> getTableNames() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<Row>> e : tables.entrySet()) {
            if (!e.getValue().isEmpty()) {
                out.add(tableNames.get(e.getKey()));
            }
        }
        return out;
    }

    @Override
    public boolean isEmpty() {
        for (List<Row> l : tables.values()) {
            if (!l.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The number of rows of a table, or -1 when this object holds none of it. */
    @Override
    public int size(String tableName) {
        List<Row> l = tables.get(tableName.toUpperCase());
        return l == null || l.isEmpty() ? -1 : l.size();
    }

    /** A copy holding copies of the rows. */
    @Override
    public Object clone() {
        WritableDataObject d = new WritableDataObject();
        d.joins = joins;
        Map<Row, Row> copies = new java.util.IdentityHashMap<>();
        for (Map.Entry<String, List<Row>> e : tables.entrySet()) {
            List<Row> l = d.rowsFor(tableNames.get(e.getKey()));
            for (Row r : e.getValue()) {
                Row c = (Row) r.clone();
                copies.put(r, c);
                l.add(c);
            }
        }
        for (Row r : changes) {
            d.changes.add(copies.containsKey(r) ? copies.get(r) : (Row) r.clone());
        }
        return d;
    }

    // ---- for the persistence stand-in ----

    /** All rows held, table by table. */
    List<Row> allRows() {
        List<Row> out = new ArrayList<>();
        for (List<Row> l : tables.values()) {
            out.addAll(l);
        }
        return out;
    }

    List<Row> changes() {
        return changes;
    }

    /** Adds a row read from the database under the query's name of its table (its alias), unless a row with the same values is held there. */
    void addStoredRow(Row row, String tableName) {
        for (Row r : rows(tableName)) {
            if (r.values().equals(row.values())) {
                return;
            }
        }
        row.markStored();
        rowsFor(tableName).add(row);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DataObject[");
        for (Map.Entry<String, List<Row>> e : tables.entrySet()) {
            for (Row r : e.getValue()) {
                sb.append("\n  ").append(r);
            }
        }
        return sb.append("]").toString();
    }
}
