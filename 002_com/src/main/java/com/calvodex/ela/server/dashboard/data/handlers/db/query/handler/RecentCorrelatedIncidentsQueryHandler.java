/*
 * Builds a per-rule incident count over CorrRuleSuccessHistory for a time window, together with
 * each rule's display name and category details, busiest rules first. The history table is left
 * joined to CorrRuleInfo and then to CorrRuleCategory, so history rows without a matching rule or
 * category are still counted, with empty details. The time filter comes from CorrelationUtil and
 * replaces any criteria already on the query.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base.BaseQueryHandler;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentCorrelatedIncidentsQueryHandler extends BaseQueryHandler {

    @Override
    public Query getDefaultQuery() {

        SelectQuery query = new SelectQueryImpl(Table.getTable("CorrRuleSuccessHistory"));
        query.addJoin(new Join("CorrRuleSuccessHistory", "CorrRuleInfo", new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("CorrRuleInfo", "CorrRuleCategory", new String[]{"CATEGORY_ID"}, new String[]{"CATEGORY_ID"}, Join.LEFT_JOIN));
        // Counting HISTORY_ID per group gives the number of successful runs per rule; the alias
        // names the result Corr_Incident_Count and lets the same column drive the sort.
        Column history_count = Column.getColumn("CorrRuleSuccessHistory", "HISTORY_ID").count();
        history_count.setColumnAlias("Corr_Incident_Count");
        query.addSelectColumn(history_count);
        query.addSelectColumn(Column.getColumn("CorrRuleSuccessHistory", "RULE_ID"));
        // Every non-aggregated column selected below is listed here too, so the count is taken per
        // rule together with its info and category values.
        query.setGroupByClause(new GroupByClause(Arrays.asList(Column.getColumn("CorrRuleSuccessHistory", "RULE_ID"), Column.getColumn("CorrRuleInfo", "RULE_ID"), Column.getColumn("CorrRuleInfo", "CATEGORY_ID"), Column.getColumn("CorrRuleCategory", "CATEGORY_ID"), Column.getColumn("CorrRuleInfo", "RULE_DISPLAY_NAME"), Column.getColumn("CorrRuleCategory", "DISPLAY_NAME"), Column.getColumn("CorrRuleInfo", "IS_SYSTEMGENERATED"), Column.getColumn("CorrRuleCategory", "IS_SYSTEMGENERATED"))));
        // False makes the order descending, putting the rule with the most incidents first.
        query.addSortColumn(new SortColumn( history_count, false));

        // Aliases keep same-named columns from the two joined tables apart, since CATEGORY_ID and
        // IS_SYSTEMGENERATED appear in both.
        query.addSelectColumn(Column.getColumn("CorrRuleInfo", "RULE_ID", "CORR_RULE_ID"));
        query.addSelectColumn(Column.getColumn("CorrRuleInfo", "CATEGORY_ID", "CORR_RULE_CATEGORY_ID"));
        query.addSelectColumn(Column.getColumn("CorrRuleCategory", "CATEGORY_ID", "CORR_CATEGORY_ID"));
        query.addSelectColumn(Column.getColumn("CorrRuleInfo", "RULE_DISPLAY_NAME", "RULE_DISPLAY_NAME"));
        query.addSelectColumn(Column.getColumn("CorrRuleCategory", "DISPLAY_NAME", "DISPLAY_NAME"));
        query.addSelectColumn(Column.getColumn("CorrRuleInfo", "IS_SYSTEMGENERATED", "IS_RULE_SYS_GENERATED"));
        query.addSelectColumn(Column.getColumn("CorrRuleCategory", "IS_SYSTEMGENERATED", "IS_CATEGORY_SYS_GENERATED"));
        return query;
    }

    @Override
    public void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException {

        // startDate and endDate are required; getLong throws JSONException if either is absent.
        Long startTime = jsonObject.getLong("startDate");
        Long endTime = jsonObject.getLong("endDate");

        Criteria cr= CorrelationUtil.getTimeBasedCustomTableSuccessCriteria("CorrRuleSuccessHistory",startTime,endTime);

        ((SelectQuery)query).setCriteria(cr);

    }
}
