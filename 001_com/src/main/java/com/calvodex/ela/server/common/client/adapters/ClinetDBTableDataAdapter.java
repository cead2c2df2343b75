package com.calvodex.ela.server.common.client.adapters;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.QueryConstructor;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.common.ember.transformer.config.TransformMethodHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database side of an ember table: holds the select query a table model builds up (columns,
 * joins, criteria, sort order), pages through its rows and turns each row into a JSON object keyed
 * "Table_COLUMN". Rows of an archive adapter, when one is set, follow the live rows.
 */
public class ClinetDBTableDataAdapter extends ClientTableDataAdapter {

    private static final Logger LOGGER = Logger.getLogger(ClinetDBTableDataAdapter.class.getName());

    private static final TransformMethodHandler TRANSFORMER = new TransformMethodHandler();

    private final SelectQuery selectQuery;

    private final List<Column> dummyColumns = new ArrayList<>();

    private ClientDBArchiveAdapter archiveAdapter = null;

    private String countTableAlias = null;

    private String countColumnName = null;

    private boolean countDistinct = false;

    /**
     * Builds the query on the table of the first queried column in the table's column definition.
     */
    public ClinetDBTableDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, long userID, String dateFormat) throws BaseStatusCode {
        this(new SelectQueryImpl(Table.getTable(getBaseTable(tableIdentifier))), tableIdentifier, locale, timeZone, dateFormat);
    }

    public ClinetDBTableDataAdapter(SelectQuery selectQuery, TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, String dateFormat) throws BaseStatusCode {
        super(tableIdentifier, locale, (timeZone == null) ? TimeZone.getDefault() : timeZone, dateFormat);
        this.selectQuery = selectQuery;
    }

    private static String getBaseTable(TableUniqueIdentifier tableIdentifier) throws BaseStatusCode {
        try {
            JSONArray definition = ClientTableStructure.getColumnDefinition(tableIdentifier);
            for (int index = 0; definition != null && index < definition.length(); index++) {
                JSONObject column = definition.getJSONObject(index);
                if (!column.optBoolean("IS_PSEUDO", false)) {
                    return column.getString("COLUMN_TABLENAME");
                }
            }
        } catch (BaseStatusCode statusCode) {
            throw statusCode;
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to read the column definition", exp);
        }
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }

    public SelectQuery getSelectQuery() {
        return this.selectQuery;
    }

    public TableUniqueIdentifier getTableIdentifier() {
        return this.tableIdentifier;
    }

    /**
     * Adds each column not yet selected (same table and column name).
     */
    public void addSelectColumn(List<Column> columns) {
        if (columns == null) {
            return;
        }
        for (Column column : columns) {
            if (!isSelected(column)) {
                this.selectQuery.addSelectColumn(column);
            }
        }
    }

    private boolean isSelected(Column column) {
        for (Column selected : this.selectQuery.getSelectColumns()) {
            if (selected.getFunction() == null && column.getTableAlias().equals(selected.getTableAlias()) && column.getColumnName().equals(selected.getColumnName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pseudo columns are not queried; each row carries them empty for the models to fill.
     */
    public void addDummyColumns(List<Column> columns) {
        if (columns != null) {
            this.dummyColumns.addAll(columns);
        }
    }

    public void addSortColumn(List<SortColumn> sortColumns) {
        if (sortColumns != null) {
            for (SortColumn sortColumn : sortColumns) {
                addSortColumn(sortColumn);
            }
        }
    }

    public void addSortColumn(SortColumn sortColumn) {
        if (sortColumn != null) {
            this.selectQuery.addSortColumn(sortColumn);
        }
    }

    /**
     * ANDs the criteria onto those already set; null adds nothing.
     */
    public void addCriteria(Criteria criteria) {
        if (criteria == null) {
            return;
        }
        Criteria existing = this.selectQuery.getCriteria();
        this.selectQuery.setCriteria(existing == null ? criteria : existing.and(criteria));
    }

    public void addJoin(Join join) {
        this.selectQuery.addJoin(join);
    }

    public void setArchiveAdapter(ClientDBArchiveAdapter archiveAdapter) {
        this.archiveAdapter = archiveAdapter;
    }

    /**
     * Counts the rows by one column instead of by whole rows, optionally only its distinct values,
     * for queries whose joins repeat a row.
     */
    public void setCountColumn(String tableAlias, String columnName, boolean distinct) {
        this.countTableAlias = tableAlias;
        this.countColumnName = columnName;
        this.countDistinct = distinct;
    }

    /**
     * Rows of the query (live rows, then archived ones) plus nothing else; a failed count is 0.
     */
    public long getTotalCount() {
        joinNamedTables();
        long count = 0;
        try {
            if (this.countTableAlias != null && this.countColumnName != null) {
                SelectQuery countQuery = new SelectQueryImpl(Table.getTable(this.selectQuery.getTableList().get(0).getTableName()));
                for (Join join : this.selectQuery.getJoins()) {
                    countQuery.addJoin(join);
                }
                countQuery.setCriteria(this.selectQuery.getCriteria());
                Column column = Column.getColumn(this.countTableAlias, this.countColumnName);
                countQuery.addSelectColumn(this.countDistinct ? column.distinct() : column);
                count = DBUtil.getTotalCount(countQuery);
            } else {
                count = DBUtil.getTotalCount(this.selectQuery);
            }
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to count the table rows", exp);
        }
        if (this.archiveAdapter != null) {
            try {
                count += this.archiveAdapter.getTotalCount(this.selectQuery);
            } catch (Exception exp) {
                LOGGER.log(Level.INFO, "Unable to count the archived rows", exp);
            }
        }
        return count;
    }

    /**
     * Up to limit rows starting at the 1-based offset, transformed for the client.
     */
    public JSONArray page(int limit, int offset) throws BaseStatusCode {
        joinNamedTables();
        int start = Math.max(0, offset - 1);
        LinkedList<HashMap<Column, Object>> rows = new LinkedList<>();
        try {
            LinkedList<HashMap<Column, Object>> live = DefaultDataSource.getRows(this.selectQuery, start, limit);
            if (live != null) {
                rows.addAll(live);
            }
            if (this.archiveAdapter != null && rows.size() < limit) {
                long liveCount = DBUtil.getTotalCount(this.selectQuery);
                int archiveOffset = (int) Math.max(0, start - liveCount);
                LinkedList<HashMap<Column, Object>> archived = this.archiveAdapter.page(this.selectQuery, archiveOffset, limit - rows.size());
                if (archived != null) {
                    rows.addAll(archived);
                }
            }
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to load the table rows", exp);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return getTransformedResult(rows);
    }

    /**
     * The models name the columns of related tables (in the column definition, their criteria and
     * sort order) and leave the joins to the adapter: each such table that the query does not hold
     * yet is joined to one it holds by their relation (LEFT join).
     */
    private void joinNamedTables() {
        Set<String> named = new LinkedHashSet<>();
        for (Column column : this.selectQuery.getSelectColumns()) {
            named.add(column.getTableAlias());
        }
        for (SortColumn sortColumn : this.selectQuery.getSortColumns()) {
            named.add(sortColumn.getColumn().getTableAlias());
        }
        addCriteriaTables(this.selectQuery.getCriteria(), named);
        // a table related only to one joined later is joined on the next round
        boolean joined = true;
        while (joined) {
            joined = false;
            for (String table : named) {
                List<String> held = new ArrayList<>();
                for (Table heldTable : this.selectQuery.getTableList()) {
                    held.add(heldTable.getTableAlias());
                }
                if (table == null || held.stream().anyMatch(table::equalsIgnoreCase)) {
                    continue;
                }
                for (String heldTable : held) {
                    try {
                        this.selectQuery.addJoin(QueryConstructor.get(Arrays.asList(heldTable, table), null).getJoins().get(0));
                        joined = true;
                        break;
                    } catch (DataAccessException exp) {
                        // no relation between these two: try the next table held
                    }
                }
            }
        }
    }

    private static void addCriteriaTables(Criteria criteria, Set<String> tables) {
        if (criteria == null) {
            return;
        }
        if (criteria.getLeftCriteria() != null) {
            addCriteriaTables(criteria.getLeftCriteria(), tables);
            addCriteriaTables(criteria.getRightCriteria(), tables);
        } else if (criteria.getColumn() != null) {
            tables.add(criteria.getColumn().getTableAlias());
        }
    }

    /**
     * Each row becomes an object keyed "Table_COLUMN"; dates are written in the adapter's date
     * format and time zone, and pseudo columns are present and empty.
     */
    public JSONArray getTransformedResult(LinkedList<HashMap<Column, Object>> rows) throws JSONException {
        JSONArray result = new JSONArray();
        if (rows == null) {
            return result;
        }
        SimpleDateFormat format = null;
        if (this.dateFormat != null && !this.dateFormat.isEmpty()) {
            format = new SimpleDateFormat(this.dateFormat, this.locale == null ? Locale.getDefault() : this.locale);
            format.setTimeZone(this.timeZone);
        }
        Map<String, Method> transforms = getTransforms();
        Map<Object, Object> transformArgs = new HashMap<>();
        transformArgs.put("conversionLocale", this.locale == null ? Locale.getDefault() : this.locale);
        for (Map<Column, Object> row : rows) {
            JSONObject json = new JSONObject();
            for (Map.Entry<Column, Object> entry : row.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Date && format != null) {
                    value = format.format((Date) value);
                }
                Method transform = transforms.get(getKey(entry.getKey()));
                if (transform != null) {
                    try {
                        value = transform.invoke(TRANSFORMER, value, row, transformArgs);
                    } catch (Exception exp) {
                        LOGGER.log(Level.INFO, "Unable to transform " + getKey(entry.getKey()), exp);
                    }
                }
                json.put(getKey(entry.getKey()), value == null ? JSONObject.NULL : value);
            }
            for (Column dummy : this.dummyColumns) {
                if (!json.has(getKey(dummy))) {
                    json.put(getKey(dummy), "");
                }
            }
            result.put(json);
        }
        return result;
    }

    /**
     * The columns of the table's definition whose value is shown through a method of
     * TransformMethodHandler (TRANSFORM_METHOD, called with the value, the row and the locale), by
     * their "Table_COLUMN" key.
     */
    private Map<String, Method> getTransforms() {
        Map<String, Method> transforms = new HashMap<>();
        try {
            JSONArray definition = ClientTableStructure.getColumnDefinition(this.tableIdentifier);
            for (int index = 0; index < definition.length(); index++) {
                JSONObject column = definition.getJSONObject(index);
                String method = column.optString("TRANSFORM_METHOD", null);
                if (method != null && !method.isEmpty()) {
                    transforms.put(column.optString("COLUMN_TABLENAME") + "_" + column.optString("COLUMNNAME"),
                            TransformMethodHandler.class.getMethod(method, Object.class, Map.class, Map.class));
                }
            }
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Unable to read the column transforms", exp);
        }
        return transforms;
    }

    private static String getKey(Column column) {
        if (column.getTableAlias() == null || column.getColumnName() == null) {
            return column.getColumnAlias();
        }
        return column.getTableAlias() + "_" + column.getColumnName();
    }
}
