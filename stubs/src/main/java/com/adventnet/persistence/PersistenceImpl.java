// Stand-in for the maker's persistence framework: the persistence bean over the embedded H2 database.
// Selects are run as SQL with parameters and their rows split by table into a DataObject; the changes
// made on a DataObject are stored in one transaction (INSERT/UPDATE/DELETE by primary key). Ids are drawn
// through each table's sequence generator; listeners of a table are told of its updates and deletes.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.LongSequenceGenerator;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PersistenceImpl implements Persistence {
    private static final Logger LOGGER = Logger.getLogger(PersistenceImpl.class.getName());
    private static final PersistenceImpl INSTANCE = new PersistenceImpl();

    public static PersistenceImpl getInstance() {
        return INSTANCE;
    }

    private static Connection connection() throws SQLException {
        return RelationalAPI.getInstance().getConnection();
    }

    static TableDefinition definition(String tableName) throws DataAccessException {
        try {
            TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
            if (td == null) {
                throw new DataAccessException("No such table: " + tableName);
            }
            return td;
        } catch (MetaDataException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /** The primary key columns of a table (empty when unknown). */
    static List<String> primaryKey(String tableName) {
        try {
            TableDefinition td = MetaDataUtil.getTableDefinitionByName(tableName);
            PrimaryKeyDefinition pk = td == null ? null : td.getPrimaryKey();
            return pk == null ? new ArrayList<>() : pk.getColumnList();
        } catch (MetaDataException e) {
            return new ArrayList<>();
        }
    }

    /** Binds the values in order; an enum value as its name. */
    public static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            Object v = params.get(i);
            // an enum is stored by its name, a JSON value (e.g. a criteria object set on a text column) as its text
            ps.setObject(i + 1, v instanceof Enum ? ((Enum<?>) v).name()
                    : v instanceof org.json.JSONObject || v instanceof org.json.JSONArray ? v.toString() : v);
        }
    }

    // ---- reading ----

    @Override
    public DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        SelectQuery q = new SelectQueryImpl(Table.getTable(tableName));
        q.addSelectColumn(Column.getColumn(tableName, "*"));
        q.setCriteria(criteria);
        return get(q);
    }

    @Override
    public DataObject get(String tableName, Row condition) throws DataAccessException {
        return get(tableName, criteria(tableName, condition));
    }

    /** The criteria that a row of the table has each of the row's values; null for a row without values. */
    static Criteria criteria(String tableName, Row values) {
        Criteria c = null;
        for (Map.Entry<String, Object> e : values.values().entrySet()) {
            Criteria one = new Criteria(Column.getColumn(tableName, e.getKey()), e.getValue(), QueryConstants.EQUAL);
            c = c == null ? one : c.and(one);
        }
        return c;
    }

    /** The rows of several related tables (joined as QueryConstructor.get does) that meet criteria. */
    @Override
    public DataObject get(List tableNames, Criteria criteria) throws DataAccessException {
        return get(QueryConstructor.get(tableNames, criteria));
    }

    @Override
    public DataObject get(SelectQuery query) throws DataAccessException {
        List<Table> tables = new ArrayList<>();
        for (Table t : query.getTableList()) {
            if (!(t instanceof DerivedTable)) {
                tables.add(t);
            }
        }
        // The table columns selected, each under its own alias, and the table each belongs to.
        List<Column> cols = new ArrayList<>();
        List<Table> owners = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Column> selected = query.getSelectColumns().isEmpty() ? Arrays.asList(Column.getColumn(null, "*")) : query.getSelectColumns();
        for (Column c : selected) {
            if (c.getFunction() != null || c instanceof com.adventnet.ds.query.DerivedColumn) {
                continue;
            }
            for (Table t : tables) {
                if (c.getTableAlias() != null && !c.getTableAlias().equalsIgnoreCase(t.getTableAlias())) {
                    continue;
                }
                List<String> colNames = "*".equals(c.getColumnName()) ? definition(t.getTableName()).getColumnNames() : Arrays.asList(c.getColumnName());
                if (c.getTableAlias() == null && !"*".equals(c.getColumnName()) && definition(t.getTableName()).getColumnDefinitionByName(c.getColumnName()) == null) {
                    continue;
                }
                for (String n : colNames) {
                    cols.add(Column.getColumn(t.getTableAlias(), n, "C" + cols.size()));
                    owners.add(t);
                    names.add(n);
                }
                if (c.getTableAlias() != null || !"*".equals(c.getColumnName())) {
                    break;
                }
            }
        }
        WritableDataObject dobj = new WritableDataObject();
        if (cols.isEmpty()) {
            return dobj;
        }
        dobj.setJoins(new ArrayList<>(query.getJoins()));
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        query.appendSQL(sb, params, cols);
        Map<Table, Set<List<Object>>> seen = new LinkedHashMap<>();
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sb.toString())) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Map<Table, Row> rows = new LinkedHashMap<>();
                    for (int i = 0; i < cols.size(); i++) {
                        Table t = owners.get(i);
                        rows.computeIfAbsent(t, k -> new Row(k.getTableName())).set(names.get(i), rs.getObject(i + 1));
                    }
                    for (Map.Entry<Table, Row> e : rows.entrySet()) {
                        Row r = e.getValue();
                        List<Object> key = rowKey(r);
                        if (key == null || !seen.computeIfAbsent(e.getKey(), k -> new HashSet<>()).add(key)) {
                            continue;
                        }
                        dobj.addStoredRow(r, e.getKey().getTableAlias());
                    }
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("Select failed: " + sb + " " + params + ": " + e.getMessage(), e);
        }
        return dobj;
    }

    /** The identity of a loaded row: its primary key values (else all values); null when all are null (no row joined). */
    private static List<Object> rowKey(Row r) {
        List<String> pk = primaryKey(r.getTableName());
        List<Object> key = new ArrayList<>();
        boolean any = false;
        if (pk.isEmpty() || !r.hasColumn(pk.get(0))) {
            for (Object v : r.values().values()) {
                key.add(v);
                any |= v != null;
            }
        } else {
            for (String c : pk) {
                Object v = r.peek(c);
                key.add(v);
                any |= v != null;
            }
        }
        return any ? key : null;
    }

    // ---- writing ----

    @Override
    public DataObject add(DataObject dataObject) throws DataAccessException {
        WritableDataObject d = (WritableDataObject) dataObject;
        List<Row> work = new ArrayList<>(d.changes());
        for (Row r : d.allRows()) {
            if (!r.isStored() && !work.contains(r)) {
                r.setOperation(Row.INSERT);
                work.add(r);
            }
        }
        store(d, work);
        return dataObject;
    }

    @Override
    public DataObject update(DataObject dataObject) throws DataAccessException {
        WritableDataObject d = (WritableDataObject) dataObject;
        store(d, new ArrayList<>(d.changes()));
        return dataObject;
    }

    private void store(WritableDataObject d, List<Row> work) throws DataAccessException {
        if (work.isEmpty()) {
            return;
        }
        for (Row r : work) {
            if (r.getOperation() == Row.INSERT) {
                startGenerators(r);
            }
        }
        transaction("Storing rows", (c, changed) -> {
            for (Row r : storeOrder(work)) {
                switch (r.getOperation()) {
                case Row.INSERT:
                    insert(c, r);
                    break;
                case Row.UPDATE:
                    update(c, r, changed);
                    break;
                case Row.DELETE:
                    delete(c, r, changed);
                    break;
                default:
                    break;
                }
            }
            return 0;
        });
        for (Row r : work) {
            if (r.getOperation() == Row.DELETE) {
                r.setOperation(Row.UNCHANGED);
            } else {
                r.markStored();
            }
        }
        d.changes().removeAll(work);
    }

    /**
     * The rows in an order H2 takes while it checks each foreign key at once: the deletes, children before
     * parents, then the others, parents before children (by the foreign keys in H2's metadata); the rows of
     * one table keep their order.
     */
    private static List<Row> storeOrder(List<Row> work) throws DataAccessException {
        List<String> left = new ArrayList<>();
        for (Row r : work) {
            String t = r.getTableName().toUpperCase(Locale.ROOT);
            if (!left.contains(t)) {
                left.add(t);
            }
        }
        List<String> tables = new ArrayList<>();
        while (!left.isEmpty()) {
            String next = left.get(0);
            for (String t : left) {
                boolean ready = true;
                for (String p : parents(t)) {
                    ready &= p.equals(t) || !left.contains(p);
                }
                if (ready) {
                    next = t;
                    break;
                }
            }
            left.remove(next);
            tables.add(next);
        }
        List<Row> out = new ArrayList<>();
        for (int i = tables.size() - 1; i >= 0; i--) {
            for (Row r : work) {
                if (r.getOperation() == Row.DELETE && r.getTableName().equalsIgnoreCase(tables.get(i))) {
                    out.add(r);
                }
            }
        }
        for (String t : tables) {
            for (Row r : work) {
                if (r.getOperation() != Row.DELETE && r.getTableName().equalsIgnoreCase(t)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static final Map<String, Set<String>> PARENTS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The tables (upper case) that the foreign keys of a table (upper case) refer to. */
    private static Set<String> parents(String table) throws DataAccessException {
        Set<String> p = PARENTS.get(table);
        if (p != null) {
            return p;
        }
        p = new HashSet<>();
        String sql = "SELECT pk.TABLE_NAME FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc"
                + " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME"
                + " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME"
                + " WHERE fk.TABLE_SCHEMA = SCHEMA() AND fk.TABLE_NAME = ?";
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, table);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    p.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("Cannot read the foreign keys of " + table + ": " + e.getMessage(), e);
        }
        PARENTS.put(table, p);
        return p;
    }

    private void insert(Connection c, Row r) throws SQLException, DataAccessException {
        TableDefinition td = definition(r.getTableName());
        StringBuilder cols = new StringBuilder();
        StringBuilder qs = new StringBuilder();
        List<Object> params = new ArrayList<>();
        String identity = null;
        for (ColumnDefinition cd : td.getColumnList()) {
            if (cd.isIdentity() && r.peek(cd.getColumnName()) == null) {
                identity = cd.getColumnName();
            }
        }
        for (Map.Entry<String, Object> e : r.values().entrySet()) {
            if (e.getKey().equalsIgnoreCase(identity)) {
                continue;
            }
            cols.append(cols.length() == 0 ? "" : ", ").append(Column.sqlName(e.getKey()));
            qs.append(qs.length() == 0 ? "?" : ", ?");
            params.add(e.getValue());
        }
        String sql = cols.length() == 0 ? "INSERT INTO " + r.getTableName() + " DEFAULT VALUES"
                : "INSERT INTO " + r.getTableName() + " (" + cols + ") VALUES (" + qs + ")";
        try (PreparedStatement ps = identity == null ? c.prepareStatement(sql) : c.prepareStatement(sql, new String[] {identity})) {
            bind(ps, params);
            ps.executeUpdate();
            if (identity != null) {
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    if (rs.next()) {
                        r.set(identity, rs.getObject(1));
                    }
                }
            }
        } catch (SQLException e) {
            throw new SQLException(e.getMessage() + " [" + sql + " " + params + "]", e.getSQLState(), e.getErrorCode(), e);
        }
    }

    /** Appends "WHERE pk = ?..." for a stored row (by its loaded key values). */
    private static void whereKey(StringBuilder sb, List<Object> params, Row r) {
        List<String> pk = primaryKey(r.getTableName());
        List<String> keyCols = new ArrayList<>();
        for (String k : pk) {
            keyCols.add(k);
        }
        if (keyCols.isEmpty()) {
            keyCols.addAll(r.values().keySet());
        }
        sb.append(" WHERE ");
        for (int i = 0; i < keyCols.size(); i++) {
            String k = keyCols.get(i);
            // a table without a key is matched on all its stored values, nulls too
            Object v = r.isStored() && (pk.isEmpty() || r.getOriginalValue(k) != null) ? r.getOriginalValue(k) : r.peek(k);
            sb.append(i == 0 ? "" : " AND ").append(Column.sqlName(k));
            if (v == null) {
                sb.append(" IS NULL");
            } else {
                sb.append(" = ?");
                params.add(v);
            }
        }
    }

    private void update(Connection c, Row r, List<Object[]> changed) throws SQLException {
        StringBuilder sb = new StringBuilder("UPDATE ").append(r.getTableName()).append(" SET ");
        List<Object> params = new ArrayList<>();
        int n = 0;
        for (Map.Entry<String, Object> e : r.values().entrySet()) {
            sb.append(n++ == 0 ? "" : ", ").append(Column.sqlName(e.getKey())).append(" = ?");
            params.add(e.getValue());
        }
        if (n == 0) {
            return;
        }
        whereKey(sb, params, r);
        execute(c, sb, params, r.getTableName(), false, changed);
    }

    private void delete(Connection c, Row r, List<Object[]> changed) throws SQLException {
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(r.getTableName());
        List<Object> params = new ArrayList<>();
        whereKey(sb, params, r);
        execute(c, sb, params, r.getTableName(), true, changed);
    }

    /** Runs one UPDATE or DELETE of a table; when it changed rows, its listeners are to be told of it. */
    private static int execute(Connection c, StringBuilder sb, List<Object> params, String tableName, boolean delete, List<Object[]> changed) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sb.toString())) {
            bind(ps, params);
            int count = ps.executeUpdate();
            if (count > 0 && LISTENERS.containsKey(tableName.toUpperCase(Locale.ROOT))) {
                changed.add(new Object[] {tableName, delete, literalSQL(sb.toString(), params)});
            }
            return count;
        } catch (SQLException e) {
            throw new SQLException(e.getMessage() + " [" + sb + " " + params + "]", e.getSQLState(), e.getErrorCode(), e);
        }
    }

    private static int execute(Connection c, Query q, String tableName, boolean delete, List<Object[]> changed) throws SQLException {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        q.appendSQL(sb, params);
        return execute(c, sb, params, tableName, delete, changed);
    }

    /** Work on one connection; it notes in changed what the listeners are to be told. */
    private interface Work {
        int run(Connection c, List<Object[]> changed) throws SQLException, DataAccessException;
    }

    /** Runs the work in one transaction, then tells the listeners of the changes it stored. */
    private static int transaction(String what, Work work) throws DataAccessException {
        List<Object[]> changed = new ArrayList<>();
        int n;
        try (Connection c = connection()) {
            c.setAutoCommit(false);
            try {
                n = work.run(c, changed);
                c.commit();
            } catch (SQLException | DataAccessException e) {
                c.rollback();
                throw e;
            } finally {
                c.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new DataAccessException(what + " failed: " + e.getMessage(), e);
        }
        notifyChanges(changed);
        return n;
    }

    @Override
    public int update(UpdateQuery query) throws DataAccessException {
        return update(java.util.Collections.singletonList(query));
    }

    @Override
    public int delete(DeleteQuery query) throws DataAccessException {
        return transaction("Delete", (c, changed) -> execute(c, query, query.getTableName(), true, changed));
    }

    /** Deletes the rows of the criteria's table (the table of its first column) that meet it. */
    @Override
    public int delete(Criteria criteria) throws DataAccessException {
        Criteria leaf = criteria;
        while (leaf.getLeftCriteria() != null) {
            leaf = leaf.getLeftCriteria();
        }
        return delete(leaf.getColumn().getTableAlias(), criteria);
    }

    @Override
    public int delete(String tableName, Criteria criteria) throws DataAccessException {
        com.adventnet.ds.query.DeleteQuery q = new com.adventnet.ds.query.DeleteQueryImpl(tableName);
        q.setCriteria(criteria);
        return delete(q);
    }

    /** Runs the updates in one transaction. */
    public int update(List<UpdateQuery> queries) throws DataAccessException {
        return transaction("Update", (c, changed) -> {
            int n = 0;
            for (UpdateQuery q : queries) {
                if (!q.getUpdateColumns().isEmpty()) {
                    n += execute(c, q, q.getTableName(), false, changed);
                }
            }
            return n;
        });
    }

    @Override
    public void delete(Row row) throws DataAccessException {
        transaction("Delete", (c, changed) -> {
            delete(c, row, changed);
            return 0;
        });
    }

    @Override
    public DataObject constructDataObject() {
        return new WritableDataObject();
    }

    @Override
    public void createTable(String moduleName, TableDefinition td) throws DataAccessException {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(td.getTableName()).append(" (");
        int i = 0;
        for (ColumnDefinition cd : td.getColumnList()) {
            sb.append(i++ == 0 ? "" : ", ").append(Column.sqlName(cd.getColumnName())).append(' ').append(cd.getDataType());
            if (cd.getMaxLength() > 0 && cd.getDataType().toUpperCase().contains("CHAR")) {
                sb.append('(').append(cd.getMaxLength()).append(')');
            }
            if (!cd.isNullable()) {
                sb.append(" NOT NULL");
            }
        }
        PrimaryKeyDefinition pk = td.getPrimaryKey();
        if (pk != null && !pk.getColumnList().isEmpty()) {
            sb.append(", PRIMARY KEY (").append(pk.getColumnList().stream().map(Column::sqlName).collect(Collectors.joining(", "))).append(')');
        }
        sb.append(')');
        executeDDL(sb.toString(), td.getTableName());
    }

    @Override
    public void dropTable(String tableName) throws DataAccessException {
        executeDDL("DROP TABLE IF EXISTS " + tableName, tableName);
    }

    private static void executeDDL(String sql, String tableName) throws DataAccessException {
        try (Connection c = connection(); Statement st = c.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            throw new DataAccessException(sql + ": " + e.getMessage(), e);
        } finally {
            MetaDataUtil.removeTableDefinition(tableName);
            PARENTS.clear();
        }
    }

    // ---- relations between tables ----

    private static final Map<String, String[][]> RELATIONS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final String[][] NONE = new String[0][];

    /**
     * The columns that relate table a to table b, as {a's columns, b's columns}: a foreign key between them
     * (either way), else b's primary key columns found in a, else a's primary key columns found in b; null when unrelated.
     */
    static String[][] relation(String a, String b) throws DataAccessException {
        String key = a.toUpperCase() + "|" + b.toUpperCase();
        String[][] r = RELATIONS.get(key);
        if (r == null) {
            r = findRelation(a, b);
            RELATIONS.put(key, r == null ? NONE : r);
        }
        return r == null || r.length == 0 ? null : r;
    }

    private static String[][] findRelation(String a, String b) throws DataAccessException {
        String sql = "SELECT fk.TABLE_NAME, fk.COLUMN_NAME, pk.COLUMN_NAME FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS rc"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE fk ON fk.CONSTRAINT_SCHEMA = rc.CONSTRAINT_SCHEMA AND fk.CONSTRAINT_NAME = rc.CONSTRAINT_NAME"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE pk ON pk.CONSTRAINT_SCHEMA = rc.UNIQUE_CONSTRAINT_SCHEMA AND pk.CONSTRAINT_NAME = rc.UNIQUE_CONSTRAINT_NAME"
                + " AND pk.ORDINAL_POSITION = fk.POSITION_IN_UNIQUE_CONSTRAINT"
                + " WHERE fk.TABLE_SCHEMA = SCHEMA() AND ((fk.TABLE_NAME = ? AND pk.TABLE_NAME = ?) OR (fk.TABLE_NAME = ? AND pk.TABLE_NAME = ?))"
                + " ORDER BY rc.CONSTRAINT_NAME, fk.ORDINAL_POSITION";
        List<String> ac = new ArrayList<>();
        List<String> bc = new ArrayList<>();
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, a.toUpperCase());
            ps.setString(2, b.toUpperCase());
            ps.setString(3, b.toUpperCase());
            ps.setString(4, a.toUpperCase());
            String first = null;
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    boolean fromA = rs.getString(1).equalsIgnoreCase(a);
                    if (first == null) {
                        first = rs.getString(1);
                    } else if (!first.equals(rs.getString(1))) {
                        break;
                    }
                    ac.add(fromA ? rs.getString(2) : rs.getString(3));
                    bc.add(fromA ? rs.getString(3) : rs.getString(2));
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException("Cannot read the foreign keys of " + a + " and " + b + ": " + e.getMessage(), e);
        }
        if (!ac.isEmpty()) {
            return new String[][] {ac.toArray(new String[0]), bc.toArray(new String[0])};
        }
        TableDefinition ta = definition(a);
        TableDefinition tb = definition(b);
        List<String> pkb = primaryKey(b);
        if (!pkb.isEmpty() && pkb.stream().allMatch(col -> ta.getColumnDefinitionByName(col) != null)) {
            return new String[][] {pkb.toArray(new String[0]), pkb.toArray(new String[0])};
        }
        List<String> pka = primaryKey(a);
        if (!pka.isEmpty() && pka.stream().allMatch(col -> tb.getColumnDefinitionByName(col) != null)) {
            return new String[][] {pka.toArray(new String[0]), pka.toArray(new String[0])};
        }
        return null;
    }

    // ---- changes told to listeners ----

    /** Told of each UPDATE or DELETE that changed rows of a table it listens to, as one statement with its values written in. */
    public interface ChangeListener {
        void changed(String tableName, boolean delete, String statement);
    }

    private static final Map<String, List<ChangeListener>> LISTENERS = new java.util.concurrent.ConcurrentHashMap<>();

    public static void addChangeListener(String tableName, ChangeListener listener) {
        LISTENERS.computeIfAbsent(tableName.toUpperCase(Locale.ROOT), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(listener);
    }

    /** Tells the listeners, once the changes are stored; a listener's failure is logged. */
    private static void notifyChanges(List<Object[]> changed) {
        for (Object[] c : changed) {
            for (ChangeListener l : LISTENERS.getOrDefault(((String) c[0]).toUpperCase(Locale.ROOT), new ArrayList<>())) {
                try {
                    l.changed((String) c[0], (Boolean) c[1], (String) c[2]);
                } catch (RuntimeException e) {
                    LOGGER.log(Level.WARNING, "Change listener of " + c[0] + " failed", e);
                }
            }
        }
    }

    /** The statement with each ? outside quotes replaced by its value written as an SQL literal. */
    public static String literalSQL(String sql, List<Object> params) {
        StringBuilder out = new StringBuilder();
        int p = 0;
        char quote = 0;
        for (char ch : sql.toCharArray()) {
            if (quote == 0 && ch == '?' && p < params.size()) {
                out.append(literal(params.get(p++)));
                continue;
            }
            if (quote == 0 && (ch == '\'' || ch == '"')) {
                quote = ch;
            } else if (ch == quote) {
                quote = 0;
            }
            out.append(ch);
        }
        return out.toString();
    }

    private static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof java.util.Date) {
            return "TIMESTAMP '" + new java.sql.Timestamp(((java.util.Date) v).getTime()) + "'";
        }
        if (v instanceof byte[]) {
            StringBuilder hex = new StringBuilder("X'");
            for (byte b : (byte[]) v) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('\'').toString();
        }
        return "'" + (v instanceof Enum ? ((Enum<?>) v).name() : v.toString()).replace("'", "''") + "'";
    }

    // ---- generated ids ----

    private static final Map<String, LongSequenceGenerator> GENERATORS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The sequence generator of a table's id column ("Table.COLUMN"), made and started when the table's first id is
     * drawn, of the class that the configuration value SequenceGeneratorClass names (else LongSequenceGenerator); made
     * again when that value changes.
     */
    static synchronized LongSequenceGenerator generator(String tableName, String columnName) throws DataAccessException {
        String name = tableName + "." + columnName;
        String type = PersistenceInitializer.getConfigurationValue("SequenceGeneratorClass");
        type = type == null ? LongSequenceGenerator.class.getName() : type;
        LongSequenceGenerator g = GENERATORS.get(name);
        if (g == null || !g.getClass().getName().equals(type)) {
            try {
                g = (LongSequenceGenerator) Class.forName(type).getDeclaredConstructor().newInstance();
                g.init(name);
            } catch (ReflectiveOperationException | PersistenceException e) {
                throw new DataAccessException("Cannot start the sequence " + name + ": " + e.getMessage(), e);
            }
            GENERATORS.put(name, g);
        }
        return g;
    }

    /** Starts the generators of the id columns a row not stored yet leaves to the database. */
    private static void startGenerators(Row row) throws DataAccessException {
        for (ColumnDefinition cd : definition(row.getTableName()).getColumnList()) {
            if (cd.isIdentity() && row.peek(cd.getColumnName()) == null) {
                generator(row.getTableName(), cd.getColumnName());
            }
        }
    }

    /** Fills each generated id column of a row not stored yet that has no value. */
    static void generateValues(Row row) throws DataAccessException {
        for (ColumnDefinition cd : definition(row.getTableName()).getColumnList()) {
            if (cd.isIdentity() && row.peek(cd.getColumnName()) == null) {
                row.set(cd.getColumnName(), nextValue(row.getTableName(), cd.getColumnName()));
            }
        }
    }

    /** Draws the next value of a table's identity column, moving the column's sequence past it. */
    static synchronized Object nextValue(String tableName, String columnName) throws DataAccessException {
        generator(tableName, columnName);
        try (Connection c = connection()) {
            long next = identityBase(c, tableName, columnName);
            setIdentityBase(c, tableName, columnName, next + 1);
            String type = definition(tableName).getColumnDefinitionByName(columnName).getDataType();
            return type.toUpperCase().startsWith("INT") ? (Object) Integer.valueOf((int) next) : (Object) Long.valueOf(next);
        } catch (SQLException e) {
            throw new DataAccessException("Cannot generate " + tableName + "." + columnName + ": " + e.getMessage(), e);
        }
    }

    /** The next value the identity column would take: past both its sequence and the largest stored value. */
    public static long identityBase(Connection c, String tableName, String columnName) throws SQLException {
        long base = 1;
        try (PreparedStatement ps = c.prepareStatement("SELECT IDENTITY_BASE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            ps.setString(1, tableName.toUpperCase());
            ps.setString(2, columnName.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getObject(1) != null) {
                    base = rs.getLong(1);
                }
            }
        }
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT MAX(" + columnName + ") FROM " + tableName)) {
            if (rs.next() && rs.getObject(1) != null) {
                base = Math.max(base, rs.getLong(1) + 1);
            }
        }
        return base;
    }

    public static void setIdentityBase(Connection c, String tableName, String columnName, long value) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.execute("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " RESTART WITH " + value);
        }
        LOGGER.log(Level.FINEST, "{0}.{1} restarts with {2}", new Object[] {tableName, columnName, value});
    }
}
