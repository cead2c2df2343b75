package com.calvodex.ela.server.correlation.session.auditdata;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.correlation.auditdata.CorrelationGraphData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Graphs of the activities (sessions) a provider found, from the ActivityHistory rows.
 */
public class ActivityGraphData {

    /**
     * The provider's activities that started in the range, counted per interval (primary
     * activities only): {"CATEGORIES": [bucket start times], "SERIESDATA": {"COUNT": [counts]},
     * "INTERVAL": interval}.
     */
    public static JSONObject getActivityTrendGraphData(Long providerID, TimePack timePack, long interval) throws Exception {
        Criteria criteria = new Criteria(Column.getColumn("ActivityHistory", "PROVIDER_ID"), providerID, QueryConstants.EQUAL)
                .and(new Criteria(Column.getColumn("ActivityHistory", "START_TIME"), timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL))
                .and(new Criteria(Column.getColumn("ActivityHistory", "START_TIME"), timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL));
        DataObject history = PersistenceDBUtil.getPersistence().get("ActivityHistory", criteria);
        List<Row> primary = new ArrayList<>();
        Iterator<?> rows = history.getRows("ActivityHistory");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            if (!Boolean.FALSE.equals(row.get("IS_PRIMARY"))) {
                primary.add(row);
            }
        }
        return CorrelationGraphData.countPerInterval(primary.iterator(), timePack, interval);
    }
}
