package com.calvodex.ela.server.correlation.auditdata;

import com.adventnet.la.TimePack;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The time line of one correlation match: the documents of the log store that carry its
 * HISTORY_ID (the match itself and the events that made it up), oldest first.
 */
public class CorrelationNosqlData {

    private static final int MAX_EVENTS = 500;

    /**
     * {"HISTORY_ID", "EVENTS": [documents, with TIME_DISPLAY in the user's zone]}.
     */
    public static JSONObject getCorrIndexTimeLineView(Long historyID, TimeZone timeZone, Locale locale, TimePack timePack) {
        JSONObject result = new JSONObject();
        result.put("HISTORY_ID", historyID);
        JSONArray events = new JSONArray();
        HashSet<String> indices = LogSearchUtils.getIndicesInRange(LogIndexer.getLogIndicesSet(), timePack.getStartTimeInLong() / 1000, timePack.getEndTimeInLong() / 1000);
        if (!indices.isEmpty()) {
            SearchResponse response = Node.getClient().prepareSearch(indices.toArray(new String[indices.size()]))
                    .setQuery(QueryBuilders.termQuery("HISTORY_ID", historyID)).addSort("TIME", SortOrder.ASC).setSize(MAX_EVENTS).execute().actionGet();
            for (SearchHit hit : response.getHits().getHits()) {
                Map<String, Object> source = hit.getSource();
                JSONObject event = new JSONObject(source);
                Object time = source.get("TIME");
                if (time instanceof Number) {
                    event.put("TIME_DISPLAY", DateFormatUtil.getDisplayDateString(new Date(((Number) time).longValue()), timeZone));
                }
                events.put(event);
            }
        }
        result.put("EVENTS", events);
        return result;
    }

    /**
     * The same time line for a match whose history row was archived (the archive table is given);
     * its documents stay in the log store, so they are read from there.
     */
    public static JSONObject getCorrIndexTimeLineViewFromArchivedData(Long historyID, Long archivedTableID, TimeZone timeZone, Locale locale, TimePack timePack) {
        JSONObject result = getCorrIndexTimeLineView(historyID, timeZone, locale, timePack);
        result.put("DOCID_ARCHIVED_TABLE_ID", archivedTableID);
        return result;
    }
}
