/*
 * Fetches the 15 newest VPN logon and logout events for the allowed devices within a time window
 * and shapes them as a three-column table. appendAllCriteria builds the Elasticsearch filter and
 * stores it in an instance field, and getData runs that stored query, so getData must be called
 * afterwards on the same instance. The Query argument and the row table passed in are not used.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.vpndashboard;

import com.adventnet.ds.query.Query;
import com.adventnet.la.util.DateFormatUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.base.BaseESQueryHandler;
import com.zoho.za.dae.elastic.Node;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes care of getting Recent VPN Activities Data.
 */
public class RecentVPNActivitiesQueryHandler extends BaseESQueryHandler
{
	/**
	 * Set by appendAllCriteria and read by getData; it is null until the criteria step has run.
	 */
	private QueryBuilder queryBuilder = null;

	@Override
	public Query getDefaultQuery()
	{
		return null;
	}

	@Override
	public void appendAllCriteria(Query query, final JSONObject jsonObject) throws JSONException
	{
		// ALLOWED_DEVICES must be a JSONArray or absent; its values become the HOSTID terms.
		Set<Long> deviceIDs = JSONUtil.jsonArrayToSet((JSONArray) jsonObject.opt("ALLOWED_DEVICES"));

		// getJSONObject and getLong throw JSONException when DATE, startTime or endTime is
		// missing.
		JSONObject dateObject = jsonObject.getJSONObject("DATE");

		long startTime = dateObject.getLong("startTime");
		long endTime = dateObject.getLong("endTime");

		// Matches documents whose HOSTID is in the set, whose COMMON_REPORT_NAME is one of the two
		// VPN names, and whose TIME lies between the bounds, both of which the range query
		// includes by default.
		queryBuilder = new BoolQueryBuilder()
				.filter(QueryBuilders.termsQuery("HOSTID", deviceIDs))
				.filter(QueryBuilders.termsQuery("COMMON_REPORT_NAME",new String[] {"VPN Logon Success","VPN Logout"}))
				.must(QueryBuilders.rangeQuery("TIME").from(startTime).to(endTime));
	}

	/*
	This function will return the values for the last 15 events.
	 */
	@Override
	public JSONArray getData(JSONObject criteriaJson, LinkedList<HashMap<Object, Object>> table) throws JSONException
	{
		JSONArray columnArray = new JSONArray();
		JSONArray rowArray = new JSONArray();

		columnArray.put("Username");
		columnArray.put("Time");
		columnArray.put("Activity");

		// No index is named, so the search spans every index the client can reach; sorting TIME
		// descending with size 15 keeps the newest 15 hits, and unmappedType lets indices without
		// a TIME mapping sort without error.
		Client client = Node.getClient();
		/*
			ES query is getting executed here and the values are set to the resultant json.
		 */
		SearchResponse response = client.prepareSearch().setQuery(queryBuilder).setSize(15).addSort(SortBuilders.fieldSort("TIME").order(SortOrder.DESC).unmappedType("long")).execute().actionGet();
		for (SearchHit hit : response.getHits()) {
			JSONArray rowCells = new JSONArray();
			rowCells.put(new JSONObject().put("VALUE",hit.getSource().get("USERNAME")));
			// TIME is parsed through its string form, so the stored value must be a whole number;
			// convertTimeStampToDate then formats it with the display date format.
			rowCells.put(new JSONObject().put("VALUE", DateFormatUtil.convertTimeStampToDate(Long.valueOf(String.valueOf(hit.getSource().get("TIME"))),DateFormatUtil.getDisplayDateformat())));
			// Only the two report names pass the filter, so anything other than VPN Logout is
			// shown as a Login with the green bullet icon.
			if(hit.getSource().get("COMMON_REPORT_NAME").equals("VPN Logout"))
				rowCells.put(new JSONObject().put("VALUE","Logoff").put("CLASS","fw-icon fw-icn-green-gray-md"));
			else
				rowCells.put(new JSONObject().put("VALUE","Login").put("CLASS","fw-icon fw-icn-green-bullet-md"));
			rowArray.put(rowCells);
		}
		// The criteria object itself gains a DATA key holding the table and is returned as the
		// single array element.
		return new JSONArray().put(criteriaJson.put("DATA",new JSONObject().put("COLUMN",columnArray).put("ROWS",rowArray)));
	}
}
