package com.calvodex.ela.server.correlation.session.auditdata;

import com.adventnet.la.TimePack;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.util.HashSet;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;
import org.elasticsearch.search.aggregations.bucket.histogram.Histogram;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity graphs read from the log store, where each event of an activity carries the
 * provider's field (ActivityUtil.getProviderIndexFieldName).
 */
public class ActivityNoSqlGraphData {

    private static final int MAX_TERMS = 10;

    /**
     * The provider's events in the range counted per value of a field, the most frequent first:
     * {"CATEGORIES": [values], "SERIESDATA": {"COUNT": [counts]}}.
     */
    public static JSONObject getActivityTrendGraphData(Long providerID, String fieldName, TimePack timePack) {
        QueryBuilder query = QueryBuilders.boolQuery().filter(QueryBuilders.existsQuery(ActivityUtil.getProviderIndexFieldName(providerID)))
                .filter(QueryBuilders.rangeQuery("TIME").from(timePack.getStartTimeInLong()).to(timePack.getEndTimeInLong()));
        JSONArray categories = new JSONArray();
        JSONArray counts = new JSONArray();
        String[] indices = indices(timePack.getStartTimeInLong(), timePack.getEndTimeInLong());
        if (indices.length > 0) {
            SearchResponse response = Node.getClient().prepareSearch(indices).setQuery(query).setSize(0)
                    .addAggregation(AggregationBuilders.terms("FIELD").field(fieldName).size(MAX_TERMS)).execute().actionGet();
            Terms terms = response.getAggregations().get("FIELD");
            for (Terms.Bucket bucket : terms.getBuckets()) {
                categories.put(bucket.getKeyAsString());
                counts.put(bucket.getDocCount());
            }
        }
        return graph(categories, counts);
    }

    /**
     * The events of a filtered activity search (its REP_UUID) counted per interval:
     * {"CATEGORIES": [bucket start times], "SERIESDATA": {"COUNT": [counts]}}.
     */
    public static JSONObject getFilterBasedGraphData(String searchUUID, long interval) {
        JSONArray categories = new JSONArray();
        JSONArray counts = new JSONArray();
        String[] indices = indices(0L, System.currentTimeMillis());
        if (indices.length > 0) {
            SearchResponse response = Node.getClient().prepareSearch(indices).setQuery(QueryBuilders.termQuery("REP_UUID", searchUUID)).setSize(0)
                    .addAggregation(AggregationBuilders.dateHistogram("TIMELINE").field("TIME").dateHistogramInterval(DateHistogramInterval.seconds((int) Math.max(1L, interval / 1000))))
                    .execute().actionGet();
            Histogram histogram = response.getAggregations().get("TIMELINE");
            for (Histogram.Bucket bucket : histogram.getBuckets()) {
                categories.put(bucket.getKeyAsString());
                counts.put(bucket.getDocCount());
            }
        }
        return graph(categories, counts);
    }

    private static String[] indices(long start, long end) {
        HashSet<String> indices = LogSearchUtils.getIndicesInRange(LogIndexer.getLogIndicesSet(), start / 1000, end / 1000);
        return indices.toArray(new String[indices.size()]);
    }

    private static JSONObject graph(JSONArray categories, JSONArray counts) {
        JSONObject result = new JSONObject();
        result.put("CATEGORIES", categories);
        result.put("SERIESDATA", new JSONObject().put("COUNT", counts));
        return result;
    }
}
