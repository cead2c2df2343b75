/*
 * Backs a picker for associating Windows devices with a log collector, working in two modes chosen
 * by whether the request has GROUP_ID. With GROUP_ID it lists devices: getDefaultCriteria adds
 * Windows type, Windows format and non-local-node conditions, getFilterCriteria chooses which
 * collector assignment to include, and customizeSearchResults flags devices with an installed
 * agent. Without GROUP_ID it lists groups. customizeSearchResults then keeps only the groups that
 * getCount reports as having Windows devices configured on another collector, and adds that count
 * to each kept row.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.logcollector;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.group.GroupBasedTableModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCDeviceFilterTableModel extends GroupBasedTableModel {

	/**
	 * Row key set to true when LogCollectorUtil reports an agent installed on the device's node.
	 */
	private final String CHECKED_AND_DISABLED = "isCheckedDisabled";

	@Override
	protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return Column.getColumn("HostGroup", "NAME");
	}

	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// The parent's group-based conditions come first, and device-mode conditions are ANDed
		// onto them.
		Criteria criteria = super.getDefaultCriteria(elarequestHandler, requestHandler);

		// The two Windows type conditions are ORed into one clause before the AND, so a host of
		// either category passes. It must also have the Windows format and a node other than the
		// local native collector's.
		if (requestHandler.containsParameter("GROUP_ID")) {
			// DEVICES TABLE
			criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL)
					.or(new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.EXTENDED_APPL_WINDOWS.getCategoryName(), QueryConstants.EQUAL)));
			criteria = criteria.and(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_IDENTITY"), ELALogFormats.WINDOWS.getFormatName(), QueryConstants.EQUAL));
			criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), LCCommonDataProvider.getLocalNativeCollectorNodeId(), QueryConstants.NOT_EQUAL));
		}

		return criteria;
	}

	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
		// The parent's customization runs first in both modes; group mode then builds a new array,
		// so rows it drops never reach the client.
		resultJsonArray = super.customizeSearchResults(elarequestHandler, requestHandler, resultJsonArray);
		if (requestHandler.containsParameter("GROUP_ID")) {
			// DEVICES TABLE
			try {
				for (int i = 0; i < resultJsonArray.length(); i++) {
					JSONObject obj = resultJsonArray.getJSONObject(i);
					// get throws JSONException when Hosts_NODE_INFO_ID is absent, which ends the
					// loop and leaves later rows without the flag.
					Object nodeId = obj.get("Hosts_NODE_INFO_ID");
					obj.put(CHECKED_AND_DISABLED, LogCollectorUtil.isAgentInstalled(nodeId));
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			return resultJsonArray;

		}
		else {
			// GROUPS TABLE
			// keep only groups that have devices not yet associated with the selected collector
			JSONArray resultArray = new JSONArray();
			try {
				// Example: if getCount returns {"5":3}, group 5's row is kept with HostGroup_COUNT
				// 3, while group 9, absent from the map, is dropped.
				JSONObject countObject = getCount(requestHandler);
				for (int i = 0; i < resultJsonArray.length(); i++) {
					JSONObject tempObject = resultJsonArray.getJSONObject(i);
					// Group IDs are compared as strings because getCount keys its map with
					// String.valueOf of each group ID.
					String groupID = tempObject.optString("HostGroup_ID", null);
					if (countObject.has(groupID)) {
						Long count = countObject.getLong(groupID);
						if (count > 0) {
							tempObject.put("HostGroup_COUNT", count);
							resultArray.put(tempObject);
						}
					}
				}

			}
			catch (JSONException e) {
				// A JSON failure ends the loop, and only the groups kept up to that point are
				// returned.
				e.printStackTrace();
			}
			return resultArray;

		}

	}

	@Override
	protected void finalizeSelectQuery(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {
		super.finalizeSelectQuery(elarequestHandler, requestHandler, emberTableAdapter, responseBuilder);
	}

	@Override
	protected Criteria getFilterCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		// Outside device mode no filter condition is added and null is returned.
		Criteria criteria = null;
		if (requestHandler.containsParameter("GROUP_ID")) {
			try {
				// When EXCLUDE_ASSOCIATED is true, only devices whose collection is on the default
				// native collector are listed. Otherwise, devices whose collection belongs to any
				// collector other than the requested one are listed. If reading a parameter
				// throws, the error is printed and criteria stays null.
				if (requestHandler.containsParameter("EXCLUDE_ASSOCIATED") && requestHandler.getBoolean("EXCLUDE_ASSOCIATED")) {
					criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL);
				}
				else {
					criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), requestHandler.getLong("COLLECTOR_ID"), QueryConstants.NOT_EQUAL);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return criteria;
	}

	/**
	 * Counts the group mappings, per group, of hosts whose Windows-format collection is configured
	 * on a collector other than the request's COLLECTOR_ID and whose node is not the local native
	 * collector's. A host with several matching configurations counts once per configuration. The
	 * result maps group ID strings to counts.
	 */
	private JSONObject getCount(EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		JSONObject groupIDCount = new JSONObject();
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostGroupMapping"));
		selectQuery.addJoin(new Join("HostGroupMapping", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("HostGroupMapping", "ELAConfiguredLogFormats", new String[] { "HOSTID" }, new String[] { "DEVICE_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("HostGroupMapping", "GROUPID").count());
		selectQuery.addSelectColumn(Column.getColumn("HostGroupMapping", "GROUPID"));
		ArrayList<Column> colList = new ArrayList<Column>();
		colList.add(Column.getColumn("HostGroupMapping", "GROUPID"));
		selectQuery.setGroupByClause(new GroupByClause(colList));

		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), requestHandler.getLong("COLLECTOR_ID"), QueryConstants.NOT_EQUAL);
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.WINDOWS.getFormatID(), QueryConstants.EQUAL));
		criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), LCCommonDataProvider.getLocalNativeCollectorNodeId(), QueryConstants.NOT_EQUAL));
		selectQuery.setCriteria(criteria);

		RelationalAPI relapi = RelationalAPI.getInstance();
		// Try-with-resources closes the data set and the connection; a query or JSON failure is
		// printed and the counts gathered so far are returned.
		try (Connection conn = relapi.getConnection(); DataSet ds = relapi.executeQuery(selectQuery, conn);) {
			Integer count = null;
			Object value = null;
			while (ds.next()) {
				// Index 1 is the count and index 2 the group ID, following the order in which the
				// select columns were added.
				count = (Integer) ds.getValue(1);
				value = ds.getValue(2);
				groupIDCount.put(String.valueOf(value), count);
			}
		}
		catch (SQLException | QueryConstructionException | JSONException e) {
			e.printStackTrace();
		}
		return groupIDCount;
	}

}
