/*
 * Builds the query for correlation incidents: all columns of CorrRuleSuccessHistory, limited to
 * runs that lie wholly inside the requested time window.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base.BaseQueryHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrelativeIncidentsQueryHandler extends BaseQueryHandler {

    @Override
    public Query getDefaultQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CorrRuleSuccessHistory"));
        selectQuery.addSelectColumn(Column.getColumn("CorrRuleSuccessHistory", "*"));
        return selectQuery;
    }

    @Override
    public void appendAllCriteria(Query query, JSONObject jsonObject) throws JSONException {

        // Both bounds must be in the request; getLong throws JSONException when either is absent.
        Long startTime = jsonObject.getLong("startDate");
        Long endTime = jsonObject.getLong("endDate");

        Criteria cr = new Criteria(Column.getColumn("CorrRuleSuccessHistory", "START_TIME"), startTime, QueryConstants.GREATER_EQUAL);
        // Example: startDate 1000 and endDate 2000 keep a row running from 1500 to 1800 but drop
        // one that starts at 900 or ends at 2100.
        cr = cr.and(new Criteria(Column.getColumn("CorrRuleSuccessHistory", "END_TIME"), endTime, QueryConstants.LESS_EQUAL));
        ((SelectQuery)query).setCriteria(cr);
    }

}
