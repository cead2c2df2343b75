package com.calvodex.ela.server.correlation.auditdata;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Correlation success history moved out of CorrRuleSuccessHistory into archive tables, which
 * CorrArchivedTablesInfo lists (TABLE_NAME, with the START_TIME and END_TIME of the rows it holds).
 */
public class CorrelationArchivedData {

    private static final Logger LOGGER = Logger.getLogger(CorrelationArchivedData.class.getName());

    private static final CorrelationArchivedData INSTANCE = new CorrelationArchivedData();

    public static CorrelationArchivedData get() {
        return INSTANCE;
    }

    /**
     * The archive tables holding rows of the time range, oldest first, each as
     * {"CorrRuleSuccessHistory": table name, "DOCID_ARCHIVED_TABLE_ID": its ID}.
     */
    public List<Map<String, Object>> getArchivedTablesInfo(TimePack timePack) {
        List<Map<String, Object>> tables = new ArrayList<>();
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("CorrArchivedTablesInfo"));
            query.addSelectColumn(Column.getColumn("CorrArchivedTablesInfo", "*"));
            query.setCriteria(new Criteria(Column.getColumn("CorrArchivedTablesInfo", "START_TIME"), timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL)
                    .and(new Criteria(Column.getColumn("CorrArchivedTablesInfo", "END_TIME"), timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL)));
            query.addSortColumn(new SortColumn("CorrArchivedTablesInfo", "START_TIME", true));
            DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
            Iterator<?> rows = dobj.getRows("CorrArchivedTablesInfo");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Map<String, Object> table = new HashMap<>();
                table.put("CorrRuleSuccessHistory", row.get("TABLE_NAME"));
                table.put("DOCID_ARCHIVED_TABLE_ID", row.get("DOCID_ARCHIVED_TABLE_ID"));
                tables.add(table);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the correlation archive tables", e);
        }
        return tables;
    }

    /** Rows of the time range, of the rule when one is given, in all the archive tables. */
    public long getHistoryCount(List<Map<String, Object>> tables, Object ruleID, TimePack timePack) {
        long count = 0;
        for (Map<String, Object> table : tables) {
            count += getHistoryCount((String) table.get("CorrRuleSuccessHistory"), ruleID, timePack);
        }
        return count;
    }

    /** Rows of the time range, of the rule when one is given, in one archive table. */
    public long getHistoryCount(String tableName, Object ruleID, TimePack timePack) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
            query.addSelectColumn(Column.getColumn(tableName, "*"));
            Criteria criteria = CorrelationUtil.getTimeBasedCustomTableSuccessCriteria(tableName, timePack);
            if (ruleID != null) {
                criteria = criteria.and(new Criteria(Column.getColumn(tableName, "RULE_ID"), ruleID, QueryConstants.EQUAL));
            }
            query.setCriteria(criteria);
            return DBUtil.getTotalCount(query);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to count the rows of " + tableName, e);
            return 0;
        }
    }
}
