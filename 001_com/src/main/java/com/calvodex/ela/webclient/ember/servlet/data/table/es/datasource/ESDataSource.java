package com.calvodex.ela.webclient.ember.servlet.data.table.es.datasource;

import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.zoho.za.dae.elastic.Node;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.sort.SortOrder;

/**
 * Runs the searches of the index table adapters on the log store: the adapter's query within the
 * TIME range (bounds of 0 or less are left open), its aggregations, sort and page.
 */
public class ESDataSource {

    private static final Logger LOGGER = Logger.getLogger(ESDataSource.class.getName());

    /**
     * One page of hits (start is 0-based); null when the search fails.
     */
    public static SearchResponse getResult(List<AbstractAggregationBuilder> aggregations, BoolQueryBuilder queryBuilder, long startTime, long endTime, int start,
            int pageLength, String sortField, boolean isAscending, List<FieldInfo<String>> selectFields, String[] indices) {
        try {
            SearchRequestBuilder builder = prepare(aggregations, queryBuilder, startTime, endTime, indices);
            builder.setFrom(Math.max(0, start)).setSize(Math.max(0, pageLength));
            if (sortField != null) {
                builder.addSort(sortField, isAscending ? SortOrder.ASC : SortOrder.DESC);
            }
            if (selectFields != null && !selectFields.isEmpty()) {
                String[] fields = new String[selectFields.size()];
                for (int index = 0; index < fields.length; index++) {
                    fields[index] = selectFields.get(index).getFieldKey();
                }
                builder.setFetchSource(fields, null);
            }
            return builder.execute().actionGet();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Search on the log store failed", e);
            return null;
        }
    }

    /**
     * The number of matching documents; 0 when the search fails.
     */
    public static Long getTotalCount(List<AbstractAggregationBuilder> aggregations, BoolQueryBuilder queryBuilder, long startTime, long endTime, String[] indices) {
        try {
            SearchResponse response = prepare(null, queryBuilder, startTime, endTime, indices).setSize(0).execute().actionGet();
            return response.getHits().getTotalHits();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Count on the log store failed", e);
            return 0L;
        }
    }

    private static SearchRequestBuilder prepare(List<AbstractAggregationBuilder> aggregations, BoolQueryBuilder queryBuilder, long startTime, long endTime, String[] indices) {
        SearchRequestBuilder builder = (indices == null || indices.length == 0) ? Node.getClient().prepareSearch() : Node.getClient().prepareSearch(indices);
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        if (queryBuilder != null) {
            query.must(queryBuilder);
        }
        if (startTime > 0 || endTime > 0) {
            query.filter(QueryBuilders.rangeQuery("TIME").from(startTime > 0 ? startTime : null).to(endTime > 0 ? endTime : null).includeLower(true).includeUpper(true));
        }
        builder.setQuery(query);
        if (aggregations != null) {
            for (AbstractAggregationBuilder aggregation : aggregations) {
                builder.addAggregation(aggregation);
            }
        }
        return builder;
    }
}
