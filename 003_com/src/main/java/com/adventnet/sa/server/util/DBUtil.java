package com.adventnet.sa.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shortcuts over the persistence layer: counts, maxima, single-row adds and deletes, and closing
 * JDBC resources. Where a method takes a boolean flag it picks the lite persistence (true) or the
 * full one, as CommonUtil.getPersistence does.
 */
public class DBUtil {
    private static final Logger LOGGER = Logger.getLogger(DBUtil.class.getName());

    private static Persistence persistence(boolean... isLite) {
        return isLite.length > 0 && isLite[0] ? PersistenceDBUtil.getPersistenceLite() : PersistenceDBUtil.getPersistence();
    }

    /** The number of rows of the table meeting the criteria (all rows for null). */
    public static Long getCount(String tableName, Criteria criteria) {
        SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.setCriteria(criteria);
        return getTotalCount(query);
    }

    public static long getCountLong(String tableName, Criteria criteria) {
        return getCount(tableName, criteria);
    }

    public static int getCountInt(String tableName, Criteria criteria) {
        return getCount(tableName, criteria).intValue();
    }

    /** The number of rows the query returns, without its range. A failure is logged and counts as 0. */
    public static long getTotalCount(SelectQuery query) {
        SelectQuery q = (SelectQuery) query.clone();
        q.setRange(null);
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        if (q.getGroupByClause() == null && !isDistinct(q)) {
            columns.add(Column.getColumn(null, "*").count());
            q.getSortColumns().clear();
            q.appendSQL(sql, params, columns);
        } else {
            List<Column> selected = q.getSelectColumns();
            for (int i = 0; i < selected.size(); i++) {
                Column c = selected.get(i).clone();
                c.setColumnAlias("C" + i);
                columns.add(c);
            }
            sql.append("SELECT COUNT(*) FROM (");
            q.appendSQL(sql, params, columns);
            sql.append(") COUNTED");
        }
        try (Connection con = RelationalAPI.getInstance().getConnection();
                java.sql.PreparedStatement ps = con.prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : 0L;
            }
        } catch (java.sql.SQLException e) {
            LOGGER.log(Level.WARNING, "Count failed: " + sql, e);
            return 0L;
        }
    }

    private static boolean isDistinct(SelectQuery q) {
        return q.isDistinct() || q.getSelectColumns().stream().anyMatch(c -> "DISTINCT".equals(c.getFunction()));
    }

    public static int getTotalIntCount(SelectQuery query) {
        return (int) getTotalCount(query);
    }

    /** As getTotalCount. */
    public static long getTotalCountDirect(SelectQuery query) {
        return getTotalCount(query);
    }

    /** The largest value of the column, or defaultValue when the table has no value in it. */
    public static long getMax(String tableName, String columnName, long defaultValue) throws DataAccessException, java.sql.SQLException, QueryConstructionException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
        query.addSelectColumn(Column.getColumn(tableName, columnName).maximum());
        try (Connection con = RelationalAPI.getInstance().getConnection(); DataSet ds = RelationalAPI.getInstance().executeQuery(query, con)) {
            Object v = ds.next() ? ds.getValue(1) : null;
            return v == null ? defaultValue : ((Number) v).longValue();
        }
    }

    /** GENVALUES of the UVHValues row of the table and pattern, else null. */
    public static Long getUVHValue(String tableName, String pattern) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("UVHValues", "TABLE_NAME"), tableName, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("UVHValues", "PATTERN"), pattern, QueryConstants.EQUAL));
        Object v = PersistenceDBUtil.getPersistence().get("UVHValues", criteria).getFirstValue("UVHValues", "GENVALUES");
        return v == null ? null : ((Number) v).longValue();
    }

    /** The values of one column of the table's rows in the DataObject. */
    public static Long[] collectIDListfromDO(DataObject dataObject, String tableName, String columnName) throws DataAccessException {
        List<Long> ids = new ArrayList<>();
        Iterator it = dataObject.getRows(tableName);
        while (it.hasNext()) {
            Object v = ((Row) it.next()).get(columnName);
            if (v != null) {
                ids.add(((Number) v).longValue());
            }
        }
        return ids.toArray(new Long[0]);
    }

    /** Columns of a table for a select, each aliased Table_COLUMN. */
    public static List<Column> getSelectColumnListWithAlias(String tableName, String[] columnNames) {
        List<Column> columns = new ArrayList<>();
        for (String c : columnNames) {
            columns.add(Column.getColumn(tableName, c, tableName + "_" + c));
        }
        return columns;
    }

    public static void createNewRow(Row row) throws DataAccessException {
        createNewRowGETDO(row);
    }

    /** Adds the row and returns the DataObject holding it (with its generated values). */
    public static DataObject createNewRowGETDO(Row row) throws DataAccessException {
        DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
        dataObject.addRow(row);
        return PersistenceDBUtil.getPersistence().add(dataObject);
    }

    public static void updateDataObject(DataObject dataObject, boolean... isLite) throws DataAccessException {
        persistence(isLite).update(dataObject);
    }

    public static void deleteRow(Row row, boolean isLite) throws DataAccessException {
        persistence(isLite).delete(row);
    }

    /** Deletes the table's rows meeting the criteria; a failure is logged. */
    public static void deleteExistingRows(String tableName, Criteria criteria, boolean... isLite) {
        DeleteQuery query = new DeleteQueryImpl(tableName);
        query.setCriteria(criteria);
        try {
            persistence(isLite).delete(query);
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Deleting rows of " + tableName + " failed", e);
        }
    }

    /** Deletes the rows of the criteria's table that meet it. */
    public static void deleteExistingRowsUsingPersistence(Criteria criteria) throws DataAccessException {
        PersistenceDBUtil.getPersistence().delete(criteria);
    }

    public static void closeResultSetOrDataSet(ResultSet resultSet, DataSet dataSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (dataSet != null) {
                dataSet.close();
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Close failed", e);
        }
    }

    public static void closeStmtAndConnection(Statement statement, Connection connection) {
        try {
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Close failed", e);
        }
    }
}
