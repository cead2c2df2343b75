/*
 * Runs table searches against Elasticsearch and turns each hit into formatted JSON rows. Criteria,
 * ranges and aggregations gather in one bool query and one list per instance; page hands them,
 * with the sort, selected fields and indices, to ESDataSource, records the hit total and
 * normalizes the hits through ClientESDataFormatter. Once setCacheEnabled has been called, a
 * class-wide Guava cache keyed by the caller's id can supply a stored response instead of a new
 * search. getTotalCount reuses the total from the last page and runs a separate count only while
 * none is known.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ads.fw.common.util.StringUtil;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.constants.ClientDataAdapterConstants;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.datasource.ClientESDataFormatter;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.datasource.ESDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.json.JSONArray;
import org.json.JSONException;

public class ClientTableESDataAdapter extends ClientTableIndexDataAdapter {

	private static final Logger LOGGER = Logger.getLogger(ClientTableESDataAdapter.class.getName());

	/**
	 * Shared by every instance; it is created lazily under the class lock, holds a bounded number
	 * of entries and drops each one a fixed time after it was written.
	 */
	private static volatile LoadingCache<String, SearchResponse> tempCache;
	/**
	 * Every criteria and range method adds clauses to this one query, so conditions pile up for
	 * the adapter's lifetime.
	 */
	private BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery().queryName(this.getClass().getName());
	private List<AbstractAggregationBuilder> aggregations;
	private boolean isCacheEnabled;
	private String uniqueID;
	private String[] indices;

	public ClientTableESDataAdapter(TableUniqueIdentifier tableIdentifier, Locale locale, TimeZone timeZone,
			String dateFormat) throws BaseStatusCode {
		super(tableIdentifier, locale, timeZone, dateFormat);
		// Set to null rather than the inherited 0 so the first getTotalCount call runs a count
		// query.
		hitCount = null;
		sortOrder = true;
		// The select list starts from the formatter's columns for this table; setFields and
		// addField append to it.
		selectFields = ClientESDataFormatter.getInstance().getColumnList(tableIdentifier);
	}

	protected JSONArray normalizeData(SearchResponse response, int start, int pageLength) {
		LinkedList<HashMap<FieldInfo<String>, Object>> resultData = getResultFromSearchResponse(response);
		try {
			return getTransformedData(resultData);
		} catch (Exception e) {
			LOGGER.warning("Unable to transform data : " + e);
			return null;
		}
	}

	/**
	 * Must be called before page for the cache to be used; uniqueKey names the one entry this
	 * adapter reads and writes. The null check sits inside the class lock so concurrent callers
	 * build the cache only once.
	 */
	public void setCacheEnabled(String uniqueKey) {
		isCacheEnabled = true;
		uniqueID = uniqueKey;
		synchronized (ClientTableESDataAdapter.class) {
		if (tempCache == null) {
			tempCache = CacheBuilder.newBuilder()
					.maximumSize(ClientDataAdapterConstants.INDEX_ADAPTER_CACHE_COUNT)
					.expireAfterWrite(ClientDataAdapterConstants.INDEX_ADAPTER_RETENTION_PERIOD,
							TimeUnit.MILLISECONDS)
					.build(new CacheLoader<String, SearchResponse>() {
						@Override
						public SearchResponse load(String key) {
							return null;
						}
					});
		}
		}
	}

	public SearchResponse getCacheEntry(int maxNeeded) {
		if (isCacheEnabled) {
			SearchResponse response = tempCache.getIfPresent(uniqueID);
			return checkAndGetResponse(response, maxNeeded);
		}
		return null;
	}

	/**
	 * Returns any present response whatever maxNeeded is; being protected, subclasses can override
	 * this check.
	 */
	protected SearchResponse checkAndGetResponse(SearchResponse response, int maxNeeded) {
		if (response != null) {
			return response;
		}
		return null;
	}

	/**
	 * Null entries are ignored, and the list is created on the first add, so getAggregation
	 * returns null until then.
	 */
	public void addAggregation(AbstractAggregationBuilder aggregationEntry) {
		if (aggregationEntry != null) {
			if (aggregations == null) {
				aggregations = new ArrayList<AbstractAggregationBuilder>();
			}
			aggregations.add(aggregationEntry);
		}
	}

	public List<AbstractAggregationBuilder> getAggregation() {
		return aggregations;
	}

	/**
	 * Each call adds another must clause, so repeated calls narrow the range rather than replacing
	 * it; from and to are inclusive by default.
	 */
	public void setTimeRange(Long startTime, Long endTime) {
		RangeQueryBuilder timeRange = QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime);
		queryBuilder = queryBuilder.must(timeRange);
	}

	public void setRangeForField(String fieldName, Object start, Object end) {
		RangeQueryBuilder timeRange = QueryBuilders.rangeQuery(fieldName).from(start).to(end);
		queryBuilder = queryBuilder.must(timeRange);
	}

	@Override
	public void addCriteria(String field, Object value, SearchCondition condn) {
		QueryBuilder query = null;
		if (value != null) {
			query = QueryBuilders.matchQuery(field, value);
		}
		switch (condn) {
		case EQUAL:
			if (query != null) queryBuilder.must(query);
			break;
		case NOTEQUAL:
			if (query != null) queryBuilder.mustNot(query);
			break;
		case CONTAINS:
			if (query != null) queryBuilder.should(query);
			break;
		case EQUALS_REGEX:
			// The value is escaped and wrapped in wildcards, e.g. abc becomes *abc*, and matched
			// as a query string on that field with leading wildcards allowed.
			String fieldVal = String.format("*%s*", StringUtil.escapeESCriteria(String.valueOf(value)));
			query = QueryBuilders
					.queryStringQuery(fieldVal)
					.field(field)
					.allowLeadingWildcard(true)
					.analyzeWildcard(true);
			queryBuilder.must(query);
			break;
		case EXISTS:
			query = QueryBuilders.existsQuery(field);
			queryBuilder.must(query);
			break;
		case IN:
			// IN needs value to be a List; each element is matched as an exact term.
			queryBuilder.must(QueryBuilders.termsQuery(field, (List) value));
			break;
		default:
			break;
		}
	}

	public BoolQueryBuilder getCriteria() {
		return this.queryBuilder;
	}

	public void setCriteria(BoolQueryBuilder queryBuilder) {
		this.queryBuilder = queryBuilder;
	}

	/**
	 * Tries the cache first, then searches; the hit total is taken from the response, or 0 when it
	 * is null. With no hits it returns null rather than an empty array; otherwise it stores the
	 * response in the cache and returns the normalized rows.
	 */
	@Override
	public JSONArray page(int start, int pageLength) {
		SearchResponse response = getCacheEntry(start+pageLength);
		if(response == null) {
			response = ESDataSource.getResult(aggregations, queryBuilder, getStartTime(), getEndTime(), start, pageLength,
					sortField, sortOrder, selectFields, indices);
		}
		setHitCount(response);
		if (getTotalCount() > 0) {
			updateCacheEntry(response);
			return normalizeData(response, start, pageLength);
		}
		else {
			return null;
		}
	}

	/**
	 * A separate count query runs only while hitCount is null, that is before the first page or
	 * setHitCount call.
	 */
	@Override
	public long getTotalCount() {
		if (hitCount == null) {
			hitCount = ESDataSource.getTotalCount(aggregations, queryBuilder,getStartTime(), getEndTime(),indices);
		}
		return hitCount;
	}

	public void setHitCount(SearchResponse response) {
		if (response != null) {
			hitCount = response.getHits().getTotalHits();
		} else {
			hitCount = 0L;
		}
	}

	private void updateCacheEntry(SearchResponse response) {
		if (isCacheEnabled) {
			tempCache.put(uniqueID,response);
		}
	}

	/**
	 * When dummy columns are set, the formatter's dummy-value variant fills them in; both variants
	 * receive the table's unique id.
	 */
	protected JSONArray getTransformedData(LinkedList<HashMap<FieldInfo<String>, Object>> result) throws JSONException {
		if(dummyColumn == null) {
			return ClientESDataFormatter.getInstance().getTransformedData(result, locale, timeZone, dateFormat,tableIdentifier.getUniqueId());
		}
		else {
			return ClientESDataFormatter.getInstance().getTransformedDataWithDummyValue(result, dummyColumn, locale, timeZone, dateFormat,tableIdentifier.getUniqueId());
		}
	}

	/**
	 * Each hit becomes a map from selected field to its source value; fields that are missing or
	 * null are left out, so a hit with none of them still adds an empty map as a row.
	 */
	public LinkedList<HashMap<FieldInfo<String>, Object>> getResultFromSearchResponse(SearchResponse response) {
		LinkedList<HashMap<FieldInfo<String>, Object>> resultFromIndex = new LinkedList<HashMap<FieldInfo<String>, Object>>();
		if (response != null) {
			Iterator hitIterator = response.getHits().iterator();
			while (hitIterator.hasNext()) {
				SearchHit searchHit = (SearchHit) hitIterator.next();
				Map<String, Object> doc = searchHit.getSource();
				HashMap<FieldInfo<String>, Object> resultDoc = new HashMap<FieldInfo<String>, Object>();
				selectFields
					.stream()
					.filter(field -> doc.get(field.getFieldKey()) != null)
					.forEach(field -> resultDoc.put(field, doc.get(field.getFieldKey())));
				resultFromIndex.add(resultDoc);
			}
		}
		return resultFromIndex;
	}

	public String[] getIndices() {
		return this.indices;
	}

	public void setIndices(String[] indices) {
		this.indices = indices;
	}
}
