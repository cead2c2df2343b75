package com.calvodex.ela.webclient.ember.common.request.handlers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Table request for database backed tables: paging (STARTFROM is 1-based, LIMIT), sorting
 * (SORTBY as "Table_COLUMN", SORTTYPE 1 for descending) and column searches (SEARCH.SEARCH_DATA,
 * each entry an ID "Table_COLUMN" and a VALUE).
 */
public class EmberTableRequestHandler extends BaseJSONTableRequestHandler {

    private static final Logger LOGGER = Logger.getLogger(EmberTableRequestHandler.class.getName());

    private static final int DEFAULT_LIMIT = 25;

    private int offset = 1;

    private int limit = DEFAULT_LIMIT;

    public EmberTableRequestHandler(JSONObject request, Locale locale) throws BaseStatusCode {
        super(request, locale);
        this.offset = Math.max(1, this.reqJsonObject.optInt("STARTFROM", 1));
        this.limit = this.reqJsonObject.optInt("LIMIT", DEFAULT_LIMIT);
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return this.limit;
    }

    /**
     * The table's column definition split into "original_columns" (queried) and "pseudo_columns"
     * (filled in later by the models). Each column is aliased "Table_COLUMN", the key the rows carry.
     */
    public Map<String, ArrayList<Column>> getAllSQLColumns() throws BaseStatusCode {
        Map<String, ArrayList<Column>> columns = new HashMap<>();
        ArrayList<Column> original = new ArrayList<>();
        ArrayList<Column> pseudo = new ArrayList<>();
        if (this.tableUniqueIdentifier != null) {
            try {
                JSONArray definition = ClientTableStructure.getColumnDefinition(this.tableUniqueIdentifier);
                for (int index = 0; definition != null && index < definition.length(); index++) {
                    JSONObject columnDef = definition.getJSONObject(index);
                    String table = columnDef.getString("COLUMN_TABLENAME");
                    String name = columnDef.getString("COLUMNNAME");
                    Column column = Column.getColumn(table, name, table + "_" + name);
                    if (columnDef.optBoolean("IS_PSEUDO", false)) {
                        pseudo.add(column);
                    } else {
                        original.add(column);
                    }
                }
            } catch (BaseStatusCode statusCode) {
                throw statusCode;
            } catch (Exception exp) {
                LOGGER.log(Level.INFO, "Unable to read the column definition", exp);
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
        }
        columns.put("original_columns", original);
        columns.put("pseudo_columns", pseudo);
        return columns;
    }

    public List<SortColumn> getSQLSortColumns() {
        List<SortColumn> sortColumns = new ArrayList<>();
        String sortBy = this.reqJsonObject.optString("SORTBY", null);
        Column column = toColumn(sortBy);
        if (column != null) {
            boolean ascending = !"1".equals(this.reqJsonObject.optString("SORTTYPE", "0"));
            sortColumns.add(new SortColumn(column, ascending));
        }
        return sortColumns;
    }

    /**
     * The searched columns ANDed together as case-insensitive contains criteria, or null when the
     * request searches nothing. Empty values are skipped.
     */
    public Criteria getSQLSearchCriteria() {
        Criteria criteria = null;
        JSONArray searchData = getSearchData();
        for (int index = 0; searchData != null && index < searchData.length(); index++) {
            JSONObject search = searchData.optJSONObject(index);
            if (search == null) {
                continue;
            }
            Column column = toColumn(search.optString("ID", null));
            String value = search.optString("VALUE", "").trim();
            if (column == null || value.isEmpty()) {
                continue;
            }
            Criteria current = new Criteria(column, value, QueryConstants.CONTAINS, false);
            criteria = (criteria == null) ? current : criteria.and(current);
        }
        return criteria;
    }

    /**
     * The searched text for one column ("Table_COLUMN"), or null when that column is not searched.
     */
    public String getSearchValue(String columnID) {
        JSONArray searchData = getSearchData();
        for (int index = 0; searchData != null && index < searchData.length(); index++) {
            JSONObject search = searchData.optJSONObject(index);
            if (search != null && columnID.equals(search.optString("ID", null))) {
                String value = search.optString("VALUE", "").trim();
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    /**
     * Values of a request key, which may hold one value or an array, as a list. With toLong, numeric
     * values become Longs (the ID columns of the named table).
     */
    public List<Object> getCustomValues(String key, String tableName, String columnName, boolean toLong) {
        List<Object> values = new ArrayList<>();
        Object value = this.reqJsonObject.opt(key);
        if (value == null || JSONObject.NULL.equals(value)) {
            return values;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int index = 0; index < array.length(); index++) {
                values.add(convert(array.opt(index), toLong, tableName, columnName));
            }
        } else {
            values.add(convert(value, toLong, tableName, columnName));
        }
        return values;
    }

    private static Object convert(Object value, boolean toLong, String tableName, String columnName) {
        if (!toLong || value == null) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            LOGGER.log(Level.FINE, "Non numeric value {0} for {1}.{2}", new Object[] { value, tableName, columnName });
            return value;
        }
    }

    private JSONArray getSearchData() {
        JSONObject search = this.reqJsonObject.optJSONObject("SEARCH");
        return (search == null) ? null : search.optJSONArray("SEARCH_DATA");
    }

    private static Column toColumn(String columnID) {
        if (columnID == null || columnID.indexOf('_') <= 0) {
            return null;
        }
        int split = columnID.indexOf('_');
        return Column.getColumn(columnID.substring(0, split), columnID.substring(split + 1));
    }
}
