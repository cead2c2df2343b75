package com.calvodex.ela.server.common.client.adapters;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.metrics.cardinality.Cardinality;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Index adapter whose rows are the buckets of its aggregations rather than documents: a PRIMARY
 * terms aggregation gives one row per term (with its count and the terms of a SECONDARY
 * sub-aggregation), and a COUNT cardinality aggregation gives the total.
 */
public class ClientAggIndexTableDataAdapter extends ClientIndexTableDataAdapter {

    public ClientAggIndexTableDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone, long userID, String dateFormat) throws BaseStatusCode {
        super(tableIdentifier, locale, timeZone, userID, dateFormat);
    }

    @Override
    public void setHitCount(SearchResponse response) {
        Cardinality count = (response == null || response.getAggregations() == null) ? null : (Cardinality) response.getAggregations().get("COUNT");
        this.hitCount = (count == null) ? 0L : count.getValue();
    }

    /**
     * pageLength rows of the PRIMARY buckets from start (0-based).
     */
    @Override
    protected JSONArray normalizeData(SearchResponse response, int start, int pageLength) {
        JSONArray rows = new JSONArray();
        if (response == null || response.getAggregations() == null) {
            return rows;
        }
        Aggregation primary = response.getAggregations().get("PRIMARY");
        if (!(primary instanceof Terms)) {
            return rows;
        }
        List<? extends Terms.Bucket> buckets = ((Terms) primary).getBuckets();
        int from = Math.max(0, start);
        int to = (pageLength > 0) ? Math.min(buckets.size(), from + pageLength) : buckets.size();
        try {
            for (int index = from; index < to; index++) {
                Terms.Bucket bucket = buckets.get(index);
                JSONObject row = new JSONObject();
                row.put("PRIMARY", bucket.getKeyAsString());
                row.put("COUNT", bucket.getDocCount());
                List<JSONObject> secondary = new ArrayList<>();
                Aggregation sub = (bucket.getAggregations() == null) ? null : bucket.getAggregations().get("SECONDARY");
                if (sub instanceof Terms) {
                    for (Terms.Bucket subBucket : ((Terms) sub).getBuckets()) {
                        JSONObject entry = new JSONObject();
                        entry.put("VALUE", subBucket.getKeyAsString());
                        entry.put("COUNT", subBucket.getDocCount());
                        secondary.add(entry);
                    }
                }
                row.put("SECONDARY", new JSONArray(secondary));
                rows.put(row);
            }
        } catch (JSONException e) {
            return rows;
        }
        return rows;
    }
}
