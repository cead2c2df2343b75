package com.calvodex.ela.server.correlation.session.adapter;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.client.adapters.ClientDBArchiveAdapter;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.correlation.session.search.tablesearch.ActivityTableSearchHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Activity rows that were moved out of ActivityHistory into archive tables (listed in
 * ActivityArchivedTablesInfo by TABLE_NAME), for the range of the TimePack. The rows are read
 * with the columns and order of the live query, for the provider of its criteria, and narrowed by
 * the search set with setSearchCriteria.
 */
public class ActivityArchiveAdapter implements ClientDBArchiveAdapter {

    private static final Logger LOGGER = Logger.getLogger(ActivityArchiveAdapter.class.getName());

    private final TimePack timePack;

    private final List<String> archiveTables = new ArrayList<>();

    private JSONObject searchData = null;

    public ActivityArchiveAdapter(TimePack timePack) {
        this.timePack = timePack;
        try {
            Iterator<?> rows = PersistenceDBUtil.getPersistence().get("ActivityArchivedTablesInfo", (Criteria) null).getRows("ActivityArchivedTablesInfo");
            while (rows.hasNext()) {
                Object table = ((Row) rows.next()).get("TABLE_NAME");
                if (table != null) {
                    this.archiveTables.add(table.toString());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the activity archive tables", e);
        }
    }

    /**
     * {"EXTRA_PARAMS": {"IS_FILTERING", "REP_UUID"...}, "SEARCH": {"SEARCH_DATA": [...]}}.
     */
    public void setSearchCriteria(JSONObject searchData) {
        this.searchData = searchData;
    }

    @Override
    public long getTotalCount(SelectQuery query) {
        long count = 0;
        for (String table : this.archiveTables) {
            try {
                count += DBUtil.getTotalCount(tableQuery(table, query));
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Unable to count the rows of " + table, e);
            }
        }
        return count;
    }

    @Override
    public LinkedList<HashMap<Column, Object>> page(SelectQuery query, int offset, int limit) throws Exception {
        LinkedList<HashMap<Column, Object>> rows = new LinkedList<>();
        for (String table : this.archiveTables) {
            if (limit <= 0) {
                break;
            }
            SelectQuery tableQuery = tableQuery(table, query);
            long tableCount = DBUtil.getTotalCount(tableQuery);
            if (offset >= tableCount) {
                offset -= tableCount;
                continue;
            }
            LinkedList<HashMap<Column, Object>> tableRows = DefaultDataSource.getRows(tableQuery, offset, limit);
            if (tableRows != null) {
                for (HashMap<Column, Object> row : tableRows) {
                    HashMap<Column, Object> live = new HashMap<>();
                    for (java.util.Map.Entry<Column, Object> entry : row.entrySet()) {
                        live.put(Column.getColumn("ActivityHistory", entry.getKey().getColumnName(), entry.getKey().getColumnAlias()), entry.getValue());
                    }
                    rows.add(live);
                }
                limit -= tableRows.size();
            }
            offset = 0;
        }
        return rows;
    }

    private SelectQuery tableQuery(String table, SelectQuery query) {
        SelectQuery tableQuery = new SelectQueryImpl(Table.getTable(table));
        for (Column column : query.getSelectColumns()) {
            if ("ActivityHistory".equals(column.getTableAlias())) {
                tableQuery.addSelectColumn(Column.getColumn(table, column.getColumnName(), column.getColumnAlias()));
            }
        }
        for (SortColumn sort : query.getSortColumns()) {
            tableQuery.addSortColumn(new SortColumn(table, sort.getColumn().getColumnName(), sort.isAscending()));
        }
        Long providerID = findProvider(query.getCriteria());
        Criteria criteria = new Criteria(Column.getColumn(table, "START_TIME"), this.timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL)
                .and(new Criteria(Column.getColumn(table, "START_TIME"), this.timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL));
        if (providerID != null) {
            JSONObject search = (this.searchData == null) ? new JSONObject() : this.searchData.optJSONObject("SEARCH");
            JSONObject extra = (this.searchData == null) ? null : this.searchData.optJSONObject("EXTRA_PARAMS");
            criteria = criteria.and(ActivityTableSearchHandler.prepareSearchCriteria(providerID, 0, -1, extra == null ? null : extra.optString("REP_UUID", null),
                    extra != null && extra.optBoolean("IS_FILTERING", false), search == null ? new JSONObject() : search, table, this.timePack));
        }
        tableQuery.setCriteria(criteria);
        return tableQuery;
    }

    /**
     * The PROVIDER_ID value of the live query's criteria (depth first, left before right).
     */
    private static Long findProvider(Criteria criteria) {
        if (criteria == null) {
            return null;
        }
        if (criteria.getLeftCriteria() == null || criteria.getRightCriteria() == null) {
            if (criteria.getColumn() != null && "PROVIDER_ID".equals(criteria.getColumn().getColumnName()) && criteria.getValue() instanceof Number) {
                return ((Number) criteria.getValue()).longValue();
            }
            return null;
        }
        Long left = findProvider(criteria.getLeftCriteria());
        return (left != null) ? left : findProvider(criteria.getRightCriteria());
    }
}
