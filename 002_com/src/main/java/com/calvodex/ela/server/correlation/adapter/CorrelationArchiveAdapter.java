/*
 * Serves counts and pages of correlation rule success history held in archived tables for one time
 * pack. The constructor fetches the archived table list once. Both getTotalCount and page pull a
 * RULE_ID value out of the caller's criteria tree and apply it to each archived table on its own.
 * page walks the tables in list order, skips whole tables that the offset passes over, and
 * collects rows until the limit is used up. It tags each row with the id of the table it came
 * from.
 */
package com.calvodex.ela.server.correlation.adapter;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.calvodex.ela.server.common.client.adapters.ClientDBArchiveAdapter;
import com.calvodex.ela.server.common.ember.datasource.DefaultDataSource;
import com.calvodex.ela.server.correlation.auditdata.CorrelationArchivedData;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CorrelationArchiveAdapter implements ClientDBArchiveAdapter {

    private final TimePack timePack;
    /**
     * Each map gives an archived table's name under the "CorrRuleSuccessHistory" key and its id
     * under "DOCID_ARCHIVED_TABLE_ID".
     */
    private final List<Map<String, Object>> archivetableInfo;

    public CorrelationArchiveAdapter(TimePack pack) {
        this.timePack = pack;
        archivetableInfo = CorrelationArchivedData.get().getArchivedTablesInfo(pack);
    }

    @Override
    public long getTotalCount(SelectQuery query) {
        // With no archived tables for the time pack, the count is 0 and no query is run.
        if (archivetableInfo == null || archivetableInfo.isEmpty()) {
            return 0;
        }
        Object ruleID = findRuleID(query.getCriteria()); //No I18N
        return CorrelationArchivedData.get().getHistoryCount(archivetableInfo, ruleID, timePack);
    }

    @Override
    public LinkedList<HashMap<Column, Object>> page(SelectQuery query, int offset, int limit) throws Exception {
        // This returns null, not an empty list, when there is nothing to page.
        if (limit == 0 || archivetableInfo == null || archivetableInfo.isEmpty()) {
            return null;
        }
        // At most 500 rows are returned per call, whatever the caller asks for.
        if (limit > 500) {
            limit = 500;
        }
        LinkedList<HashMap<Column, Object>> outterTable = new LinkedList<>();
        // Each returned row gets this column set to its source table's id, so rows from different
        // archived tables can be told apart.
        Column column = Column.getColumn("CorrArchivedTablesInfo", "DOCID_ARCHIVED_TABLE_ID");
        // The rule id criteria is applied to each archived table separately instead of reusing the query criteria.
        Object ruleID = findRuleID(query.getCriteria());
        for (Map<String, Object> tableInfo : archivetableInfo) {
            String archivedTableName = (String) tableInfo.get("CorrRuleSuccessHistory");
            Long docIDarchiveTableID = (Long) tableInfo.get("DOCID_ARCHIVED_TABLE_ID");
            long totalCount = 0;
            //If any offset is given then check if that offset has reached with the current table records, If it is < don't query the table
            if (offset != 0 && (totalCount = CorrelationArchivedData.get().getHistoryCount(archivedTableName, ruleID, timePack)) < offset) {
                offset = (int) (offset - totalCount); //No I18N
                continue;
            }
            SelectQuery customQuery = new SelectQueryImpl(Table.getTable(archivedTableName));
            customQuery.setRange(new Range(offset, limit));
            List<Column> columns = query.getSelectColumns();
            for (Column col : columns) {
                // The caller's columns are re-pointed at the archived table, and their aliases are
                // kept.
                customQuery.addSelectColumn(Column.getColumn(archivedTableName, col.getColumnName(), col.getColumnAlias()));
            }
            List sortColumnsList = query.getSortColumns();
            for (int i = 0; i < sortColumnsList.size(); i++) {
                SortColumn sortColumn = (SortColumn) sortColumnsList.get(i);
                customQuery.addSortColumn(new SortColumn(archivedTableName, sortColumn.getColumnName(), sortColumn.isAscending()));
            }
            Criteria timeCriteria = CorrelationUtil.getTimeBasedCustomTableSuccessCriteria(archivedTableName, timePack);
            // The rule filter is added only when the caller's criteria named a RULE_ID; otherwise
            // just the time window applies.
            customQuery.setCriteria(ruleID != null ? timeCriteria.and(new Criteria(Column.getColumn(archivedTableName, "RULE_ID"), ruleID, QueryConstants.EQUAL)) : timeCriteria); //No I18N
            LinkedList<HashMap<Column, Object>> archivedDataInfo = new LinkedList<>();
            // The loader returns the number of rows loaded. Example: limit 50 and 30 rows loaded
            // leaves 20 for the next table.
            limit -= DefaultDataSource.loadArchiveRequestResult("CorrRuleSuccessHistory", customQuery, archivedDataInfo); //No I18N
            for (HashMap<Column, Object> map : archivedDataInfo) {
                map.put(column, docIDarchiveTableID);
                outterTable.add(map);
            }
            if (limit <= 0) {
                break;
            }
            // The offset only applies to the first table actually queried; later tables are read
            // from their first row.
            offset = 0;
        }
        return outterTable;
    }

    /**
     * Searches the criteria tree depth first, left before right, and returns the value of the
     * first CorrRuleSuccessHistory.RULE_ID comparison found, or null.
     */
    private Object findRuleID(Criteria parentCriteria) {
        if (parentCriteria == null) {
            return null;
        }
        // A node missing either child is checked as a single comparison.
        if (parentCriteria.getLeftCriteria() == null || parentCriteria.getRightCriteria() == null) {
            if (isValidCriteria(parentCriteria)) {
                return parentCriteria.getValue();
            }
        } else {
            // search the left criteria first, then the right one
            Object ruleID = findRuleID(parentCriteria.getLeftCriteria());
            if (ruleID != null) {
                return ruleID;
            }
            ruleID = findRuleID(parentCriteria.getRightCriteria());
            if (ruleID != null) {
                return ruleID;
            }
        }
        return null;
    }

    private boolean isValidCriteria(Criteria result) {
        Column column = result.getColumn();
        // The match goes by table alias, so a RULE_ID criterion under any other alias is ignored.
        if (column.getTableAlias().equals("CorrRuleSuccessHistory") && column.getColumnName().equals("RULE_ID")) { //No I18N
            return true;
        }
        return false;
    }

}
