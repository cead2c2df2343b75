package com.calvodex.ela.server.correlation.session.auditdata;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Iterator;

import org.json.JSONArray;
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
        long start = timePack.getStartTimeInLong();
        long step = Math.max(1L, interval);
        int bucketCount = (int) Math.max(1L, (timePack.getEndTimeInLong() - start) / step + 1);
        long[] counts = new long[bucketCount];
        Iterator<?> rows = history.getRows("ActivityHistory");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            if (Boolean.FALSE.equals(row.get("IS_PRIMARY"))) {
                continue;
            }
            Object time = row.get("START_TIME");
            if (time instanceof Number) {
                int bucket = (int) ((((Number) time).longValue() - start) / step);
                if (bucket >= 0 && bucket < bucketCount) {
                    counts[bucket]++;
                }
            }
        }
        JSONArray categories = new JSONArray();
        JSONArray values = new JSONArray();
        for (int bucket = 0; bucket < bucketCount; bucket++) {
            categories.put(start + bucket * step);
            values.put(counts[bucket]);
        }
        JSONObject result = new JSONObject();
        result.put("CATEGORIES", categories);
        result.put("SERIESDATA", new JSONObject().put("COUNT", values));
        result.put("INTERVAL", step);
        return result;
    }
}
