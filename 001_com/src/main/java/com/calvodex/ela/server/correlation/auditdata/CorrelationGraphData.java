package com.calvodex.ela.server.correlation.auditdata;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Graphs of the correlation rule matches (CorrRuleSuccessHistory rows, by START_TIME).
 */
public class CorrelationGraphData {

    /**
     * Matches of one rule in the range, counted per interval: {"CATEGORIES": [bucket start times],
     * "SERIESDATA": {"COUNT": [counts]}, "INTERVAL": interval}.
     */
    public static JSONObject getCorrelationTrendGrpahData(Long ruleID, TimePack timePack, long interval) throws Exception {
        Criteria criteria = rangeCriteria(timePack).and(new Criteria(Column.getColumn("CorrRuleSuccessHistory", "RULE_ID"), ruleID, QueryConstants.EQUAL));
        DataObject history = PersistenceDBUtil.getPersistence().get("CorrRuleSuccessHistory", criteria);
        return countPerInterval(history.getRows("CorrRuleSuccessHistory"), timePack, interval);
    }

    /**
     * The rows' START_TIMEs in the range, counted per interval: {"CATEGORIES": [bucket start times],
     * "SERIESDATA": {"COUNT": [counts]}, "INTERVAL": interval}.
     */
    public static JSONObject countPerInterval(Iterator<?> rows, TimePack timePack, long interval) throws Exception {
        long start = timePack.getStartTimeInLong();
        long step = Math.max(1L, interval);
        int bucketCount = (int) Math.max(1L, (timePack.getEndTimeInLong() - start) / step + 1);
        long[] counts = new long[bucketCount];
        while (rows.hasNext()) {
            Object time = ((Row) rows.next()).get("START_TIME");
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

    /**
     * Matches per rule in the range, most matched first: [{"RULE_ID", "RULE_NAME", "COUNT"}].
     */
    public static JSONArray getCorrelationOverviewGraphData(TimePack timePack, Locale locale, Long userID) throws Exception {
        DataObject history = PersistenceDBUtil.getPersistence().get("CorrRuleSuccessHistory", rangeCriteria(timePack));
        Map<Long, Long> counts = new LinkedHashMap<>();
        Iterator<?> rows = history.getRows("CorrRuleSuccessHistory");
        while (rows.hasNext()) {
            counts.merge((Long) ((Row) rows.next()).get("RULE_ID"), 1L, Long::sum);
        }
        JSONArray result = new JSONArray();
        if (counts.isEmpty()) {
            return result;
        }
        DataObject rules = PersistenceDBUtil.getPersistence().get("CorrRuleInfo",
                new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), counts.keySet().toArray(new Long[counts.size()]), QueryConstants.IN));
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((first, second) -> Long.compare(second.getValue(), first.getValue()));
        for (Map.Entry<Long, Long> entry : sorted) {
            Row rule = rules.getRow("CorrRuleInfo", new Criteria(Column.getColumn("CorrRuleInfo", "RULE_ID"), entry.getKey(), QueryConstants.EQUAL));
            JSONObject item = new JSONObject();
            item.put("RULE_ID", entry.getKey());
            item.put("RULE_NAME", rule == null ? String.valueOf(entry.getKey()) : ProductBundle.getInstance().getString(locale, String.valueOf(rule.get("RULE_DISPLAY_NAME"))));
            item.put("COUNT", entry.getValue());
            result.put(item);
        }
        return result;
    }

    private static Criteria rangeCriteria(TimePack timePack) {
        return new Criteria(Column.getColumn("CorrRuleSuccessHistory", "START_TIME"), timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL)
                .and(new Criteria(Column.getColumn("CorrRuleSuccessHistory", "START_TIME"), timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL));
    }
}
