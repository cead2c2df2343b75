/*
 * Counts alerts per NF_KEY in the alerts_ Elasticsearch indices. appendAllCriteria must run before
 * loadResult, because it stores the time window and the Elasticsearch query in fields that
 * loadResult reads; an instance therefore holds the state of its latest request. The filter
 * combines the allowed devices' host names, the user's notification ids, the valid alert profiles,
 * the exclusion of threshold alerts and a TIME range. loadResult unarchives the window's indices,
 * runs a terms aggregation and adds one Name/COUNT row per bucket.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es.query.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.webclient.util.AlertUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.base.BaseESQueryHandler;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.dae.utils.DAEUtils;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.StringTerms;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardAlertCountOverviewQueryHandler extends BaseESQueryHandler{
	/**
	 * Built by appendAllCriteria and read by loadResult; it stays null until appendAllCriteria
	 * runs.
	 */
	private QueryBuilder userViewQuery = null;
	/**
	 * Divided by 1000 before being passed to unArchiveIndices.
	 */
	private long startTime,endTime;
	@Override
	public Query getDefaultQuery() {
		// No relational query is used; the filter is kept as an Elasticsearch query in
		// userViewQuery instead.
		return null;
	}

	@Override
	public void appendAllCriteria(Query query, JSONObject query_json) throws JSONException {
	
		BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder();
		JSONObject dateJSON = query_json.getJSONObject("DATE");
		startTime = dateJSON.getLong("startTime");
		endTime = dateJSON.getLong("endTime");
		ArrayList<String> deviceNameList = new ArrayList();
		Set alertProfile = null;
		// Device ids are turned into host names from Hosts, because the NF_SOURCE filter below
		// matches names. A DataAccessException leaves the list empty.
		if(!query_json.optBoolean("FULL_DATA_ACCESS", false)){
			Set<Long> devices = JSONUtil.jsonArrayToSet((JSONArray) query_json.get("ALLOWED_DEVICES")) ;
			Criteria devicIdCriteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"),devices.toArray(),QueryConstants.IN);
			try {
				DataObject dataObject = PersistenceDBUtil.getPersistence().get("Hosts", devicIdCriteria);
				Iterator iterate_rows = dataObject.getRows("Hosts");
				while(iterate_rows.hasNext()){
					Row r = (Row)iterate_rows.next();
					deviceNameList.add((String) r.get("HOST_NAME"));
				}
			}
			catch (DataAccessException e) {
				e.printStackTrace();
			}
		}
		// Non-admins get one should clause per NOTIFID. When the user has none, or the lookup
		// fails, the clause matches EMPTY_ID instead. For admins boolQueryBuilder stays without
		// clauses.
		if(!query_json.getBoolean("IS_ADMIN")) {
			SelectQuery userQuery = 	new SelectQueryImpl(Table.getTable("UserToNotificationType"));
			userQuery.addSelectColumn(Column.getColumn("UserToNotificationType", "*"));
			userQuery.setCriteria(
					new Criteria(Column.getColumn("UserToNotificationType", "USER_ID"),query_json.get("USER_ID"), QueryConstants.EQUAL));
			DataObject doo;
			try {
				doo = PersistenceDBUtil.getPersistence().get(userQuery);
				Iterator it= doo.getRows("UserToNotificationType");
				if(!it.hasNext()) {
					boolQueryBuilder.should( QueryBuilders.matchQuery("NF_ID", AlertsConstants.EMPTY_ID) );
				}
				while(it.hasNext()) {
					Row r = (Row)it.next();
					Long notifid = (Long) r.get("NOTIFID");
					boolQueryBuilder.should(QueryBuilders.matchQuery("NF_ID", notifid));
				}

			} catch (DataAccessException e) {
			e.printStackTrace();
			boolQueryBuilder.should( QueryBuilders.matchQuery("NF_ID", AlertsConstants.EMPTY_ID) );
			}
		}

		try {
			// The valid profile ids become a terms filter on NF_ID, combined with the notification
			// clauses above.
			alertProfile = AlertUtil.getValidAlertProfiles(query_json.getLong("USER_ID"),query_json.getBoolean("IS_ADMIN"));
		} catch (DataAccessException dae) {
			dae.printStackTrace();
		}
		// NF_SOURCE is filtered whenever full data access is absent, so only full access
		// leaves the source unfiltered. Threshold alerts are always excluded, and TIME must fall
		// between startTime and endTime inclusive.
		if(!query_json.optBoolean("FULL_DATA_ACCESS", false)) {
			userViewQuery= QueryBuilders.boolQuery()
					.must(QueryBuilders.termsQuery("NF_SOURCE", deviceNameList.toArray()))
					.must(QueryBuilders.termsQuery("NF_ID",alertProfile.toArray()))
			    	.must(boolQueryBuilder).mustNot(QueryBuilders.termQuery("isThresholdAlert", true))
			    	.must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime));

		}else {
			userViewQuery =  QueryBuilders.boolQuery()
			.must(boolQueryBuilder).must(QueryBuilders.termsQuery("NF_ID",alertProfile.toArray())).mustNot(QueryBuilders.termQuery("isThresholdAlert", true))
			.must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime));
		}
		

		
	}

	@Override
	public JSONArray getData(JSONObject queryJSON,LinkedList<HashMap<Object, Object>> resultset) throws JSONException {
		// Delegates unchanged to the base class.
		return super.getData(queryJSON, resultset);
	}
	
	@Override
	public void loadResult(Query query,LinkedList<HashMap<Object, Object>> resultSet) throws Exception {
		  // No size is set, so Elasticsearch's default bucket count for terms aggregations
		  // applies.
		  AggregationBuilder aggregationBuilder = AggregationBuilders.terms("agg").field("NF_KEY");
		  Client client = Node.getClient();
		  // When unarchiving reports no space, no search runs and resultSet is left unchanged.
		  if(ArchiveManager.unArchiveIndices(client, startTime/1000, endTime/1000, true, "alerts_")!=DAEUtils.NOSPACE_AVAILABLE_FOR_UNARCHIVE) {
		  // Every alerts_ index is searched; only the TIME range filter limits the window.
		  HashSet<String> indicesSet = ElasticUtils.getIndicesSet(client, "alerts_");
		  String[] indices = indicesSet.toArray(new String[indicesSet.size()]);
		  SearchResponse response = client.prepareSearch(indices).setQuery(userViewQuery).addAggregation(aggregationBuilder)
				    .get();
		// Only StringTerms results produce rows; any other aggregation type adds nothing.
		if(response.getAggregations().get("agg") instanceof StringTerms) {
			  StringTerms agg = (StringTerms) response.getAggregations().get("agg");
			  // Example: a bucket with key "K1" and 7 documents adds the row {Name: "K1", COUNT:
			  // 7}.
			  for (StringTerms.Bucket entry : agg.getBuckets()) {
				  HashMap<Object, Object> row = new HashMap<Object, Object>();
				  String key = entry.getKeyAsString();              
				  Long docCount = entry.getDocCount(); 
						  row.put("Name", key);
						  row.put("COUNT",docCount);
				          resultSet.add(row); 
			  }
		}
		  }
	}
}
