// Stand-in for the maker's log search library (com.adventnet.logsearch): searches of the log store,
// handing on to the program's Elasticsearch node (com.zoho.za.dae.elastic).
package com.adventnet.logsearch.search;

import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.support.IndicesOptions;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;

public class LogSearchAPI {

	private LogSearchAPI() {
	}

	/**
	 * The n most frequent values of the field among the logs that match the search text from
	 * startTime to endTime (milliseconds) within the access map, with their counts.
	 */
	public static FacetingImpl.FacetHitsResultStorer getTopNFacetFieldValues(String query, long startTime, long endTime, TimeZone timeZone,
			Map<String, Collection<?>> accessMap, String field, int n) {
		FacetingImpl.FacetHitsResultStorer storer = new FacetingImpl.FacetHitsResultStorer();
		Set<String> indices = LogSearchUtils.getIndicesInRange(LogIndexer.getLogIndicesSet(), startTime, endTime);
		if (indices.isEmpty()) {
			return storer;
		}
		SearchResponse response = Node.getClient().prepareSearch(indices.toArray(new String[0]))
				.setIndicesOptions(IndicesOptions.lenientExpandOpen())
				.setSize(0)
				.setQuery(LogSearchUtils.applyTimeRangeAndSelectHosts(QueryBuilders.queryStringQuery(query).allowLeadingWildcard(true).analyzeWildcard(true), startTime, endTime, accessMap))
				.addAggregation(AggregationBuilders.terms(field).field(field).size(n))
				.get();
		Terms terms = response.getAggregations().get(field);
		for (Terms.Bucket bucket : terms.getBuckets()) {
			storer.add(bucket.getKeyAsString(), (int) bucket.getDocCount());
		}
		return storer;
	}
}
