/*
 * Defines the database query, filters and row post-processing for a table of application log
 * sources. The query runs over AppResources with left joins to Hosts, HostDetails and
 * FormatDetails. Rows are filtered by a list of excluded format descriptions and by the devices
 * the request or session may see, then searched and sorted by host name. customizeSearchResults
 * copies audit times out of each row's nested report JSON into flat row keys. A private helper
 * asks Elasticsearch for the earliest TIME logged by one application within a time range.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.application.others;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.custom.global.GetGlobalData;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.json.JSONArray;
import org.json.JSONObject;

public class OtherApplicationTableModel extends BaseClientDBTableModel {
	
	private static Long meApplictionType = 2L;
	
	
	@Override
	public SelectQuery getDefaultSelectQuery() {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AppResources"));
		// Left joins keep an application row even when its host or format row is missing; those
		// columns then come back null. Because HostDetails is joined through Hosts, it is also
		// null whenever the Hosts match is missing.
		selectQuery.addJoin(new Join("AppResources", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" },Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" },Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("AppResources", "FormatDetails", new String[] { "FORMATID" }, new String[] { "FORMATID" },Join.LEFT_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "TYPE", "HOSTDETAILS_TYPE"));
		return selectQuery;
	}
	
	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		
		Criteria criteria;
		
		// Only the exact string "true" selects the dashboard list; any other value, such as
		// "TRUE", falls through to the platform-based lists.
		String dashboard = requestHandler.getOptString("IS_DASHBOARD","false");
		
		if(dashboard.equals("true")) {
			criteria = new Criteria(new Column("FormatDetails", "FORMATDESC"), new String[]{"Syslog Archive File","Windows Archive File","IBM AS/400","IBM AS/400 Logs","Syslog"}, QueryConstants.NOT_IN);
		}
		else if(ServerDetailsBean.getInstance().isWindows())
		{
			// On a Windows server the IIS, MSSQL and MySQL formats are excluded as well. On other
			// servers the MSSQL and MySQL formats are excluded but IIS rows stay.
			criteria = new Criteria(new Column("FormatDetails", "FORMATDESC"), new String[]{"Syslog Archive File","Windows Archive File","IBM AS/400","IBM AS/400 Logs","Syslog","IIS W3C Web Server Logs","IIS W3C FTP Logs","MSSQL Audit Logs","MySQL Logs"}, QueryConstants.NOT_IN);
		}
		else
		{
			criteria = new Criteria(new Column("FormatDetails", "FORMATDESC"), new String[]{"Syslog Archive File","Windows Archive File","IBM AS/400","IBM AS/400 Logs","Syslog","MSSQL Audit Logs","MySQL Logs"}, QueryConstants.NOT_IN);
		}
		// An explicit DEVICE_ID takes precedence over every session-based check. The requested ids
		// are resolved against the request before being ANDed in as an IN filter on HOSTID.
		if(requestHandler.containsParameter("DEVICE_ID")) {

			HashSet<Object> set = new HashSet<Object>(requestHandler.getCustomValues("DEVICE_ID","AppResources","HOSTID", true)); 
			Set<Object> resolved = EmberRequestValidator.getResolvedDeviceList(set, elarequestHandler);

			criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), resolved.toArray(new Object[resolved.size()]), QueryConstants.IN));
		}
		else if (ServerDetailsBean.getInstance().isDistributedSetup() && ! ServerDetailsBean.getInstance().isAdminServer()) {
			String adminServerID = (String) elarequestHandler.getSessionAttribute(GetGlobalData.EMBERDYNAMICVALUES + "adminServerAccessMap");
			if(adminServerID != null) {
				Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(elarequestHandler.getSession());
				Object checkThis = accessMap != null ? accessMap.get("HOSTID") : null;
				// The instanceof check guards the unchecked cast to Set on the next line. If the
				// map has no HOSTID set, the code falls back to the allowed-device list.
				if (checkThis != null && (checkThis instanceof Set<?>) ) {
					Set<Object> allowedDevice =  EmberRequestValidator.getResolvedDeviceList((Set<Object>)checkThis,elarequestHandler);
					criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevice.toArray(new Object[allowedDevice.size()]),QueryConstants.IN));
				}else if(! EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
					Set<Long> allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
					criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevices.toArray(),QueryConstants.IN));
				}
			}
			else if(! EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
				Set<Long> allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
				criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevices.toArray(),QueryConstants.IN));
			}
		}
		else if(! EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
			Set<Long> allowedDevices = EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
			criteria = criteria.and(new Criteria(Column.getColumn("AppResources", "HOSTID"), allowedDevices.toArray(),QueryConstants.IN));
		}

		return criteria;
	}
	
	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
		// The loop changes rows in place and never adds any, so the length read here stays valid.
		int length = resultJsonArray.length();
		try{
			for (int index = 0; index < length; index++) {
				JSONObject object = resultJsonArray.getJSONObject(index);
				// isNull is true both for a missing key and for a JSON null value.
				JSONObject viewReport = object.isNull("ImportedAppLogs_VIEW_REPORTS")? null : object.getJSONObject("ImportedAppLogs_VIEW_REPORTS");
				// A report without a "response" object is skipped, and the loop moves on to the
				// next row.
				if(viewReport != null && viewReport.optJSONObject("response") != null && viewReport.getJSONObject("response").has("AUDIT_DETAILS")) {
					JSONObject auditDetails = object.getJSONObject("ImportedAppLogs_VIEW_REPORTS").getJSONObject("response").getJSONObject("AUDIT_DETAILS");
					// getString throws if a key is missing. Because the try wraps the whole loop,
					// one bad row leaves that row partly filled (for example START_TIME set but no
					// END_TIME) and skips every later row.
					object.put("ImportedAppLogs_START_TIME",auditDetails.getString("START_TIME"));
					object.put("ImportedAppLogs_IMPORTED_TIME",auditDetails.getString("IMPORTED_TIME"));
					object.put("ImportedAppLogs_END_TIME",auditDetails.getString("END_TIME"));
				}
			}
		}
		catch (Exception exp) {
			// The exception is only printed, and the array is returned as it stands, so the caller
			// receives partial results and no error.
			exp.printStackTrace();
		}
		return resultJsonArray;
	}

	@Override
	protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// Free-text search in this table matches on host name, the same column used for the
		// default sort below.
		return Column.getColumn("Hosts","HOST_NAME");
	}

	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return new SortColumn(Column.getColumn("Hosts","HOST_NAME"), true);
	}
	
	private Long getFirstLogTime(Long appId, Long startTime, Long endTime) {

		// Start and end times are divided by 1000 before the index range is chosen, for example
		// 5000 becomes 5.
		HashSet<String> selIndicesSet = LogSearchUtils.getIndicesInRange(LogIndexer.getLogIndicesSet(), startTime / 1000, endTime / 1000);
		String[] selIndices = selIndicesSet.toArray(new String[selIndicesSet.size()]);

		// Asking for one hit sorted by TIME in ascending order returns the application's earliest
		// log event in the chosen indices.
		SearchResponse response = Node.getClient().prepareSearch(selIndices).setQuery(QueryBuilders.matchQuery("APPID", appId.toString())).setSize(1).addSort("TIME", SortOrder.ASC).execute().actionGet();
		// When nothing matches, the method returns null instead of a time, so callers must handle
		// null.
		if (response.getHits().getTotalHits() > 0) {
			return Long.valueOf(response.getHits().getAt(0).getSource().get("TIME").toString());
		}
		else {
			return null;
		}
	}

}
