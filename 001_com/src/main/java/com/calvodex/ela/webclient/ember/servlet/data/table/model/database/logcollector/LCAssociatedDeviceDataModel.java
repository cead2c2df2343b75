/*
 * Lists the devices whose Windows-format logs are collected by one log collector, chosen by the
 * request's COLLECTOR_ID. The select query chains the collector through its configured collections
 * and formats to the host, its node info, its details and its group membership. getDefaultCriteria
 * narrows the rows to that collector and the Windows format ID. customizeSearchResults then loads
 * the collector's details and sets LOCAL_DEVICE on each row to whether the row's node is the
 * collector's own device.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCAssociatedDeviceDataModel extends NodeListDataModel {

	private static final Logger LOGGER = Logger.getLogger(LCAssociatedDeviceDataModel.class.getName());

	@Override
	public SelectQuery getDefaultSelectQuery() {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));

		// The left join from the collector is followed by inner joins, so a row appears only when
		// a configured collection reaches a format, a host, node info, host details and a group
		// mapping.
		selectQuery.addJoin(new Join("ELALogCollectors", "ELAConfiguredLogCollection", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		// A host in several groups yields one row per group mapping.
		selectQuery.addJoin(new Join("Hosts", "HostGroupMapping", new String[] { "HOST_ID" }, new String[] { "HOSTID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("HostGroupMapping", "HostGroup", new String[] { "GROUPID" }, new String[] { "ID" }, Join.INNER_JOIN));

		// Columns that share a name across joined tables get _1 and _2 aliases so both sides of
		// each join key stay distinct in the result.
		selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID", "COLLECTORID_1"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID", "COLLECTORID_2"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID", "FORMAT_CONFIG_ID_1"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID", "FORMAT_CONFIG_ID_2"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"));
		selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_ID", "HOST_ID_1"));
		selectQuery.addSelectColumn(Column.getColumn("Hosts", "NODE_INFO_ID", "NODE_INFO_ID_1"));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID", "HOST_ID_2"));
		selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "STATUS", "LCSTATUS"));
		selectQuery.addSelectColumn(Column.getColumn("HostGroupMapping", "HOSTID"));
		selectQuery.addSelectColumn(Column.getColumn("HostGroupMapping", "GROUPID"));
		selectQuery.addSelectColumn(Column.getColumn("HostGroup", "ID", "GROUP_ID"));

		return selectQuery;
	}

	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		String colID = requestHandler.getString("COLLECTOR_ID");
		Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), colID, QueryConstants.EQUAL);
		// Only configurations with the Windows format ID are kept, so devices collected in other
		// formats are left out.
		criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.WINDOWS.getFormatID(), QueryConstants.EQUAL));
		return criteria;
	}

	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {
		// Long.valueOf throws NumberFormatException on a missing or non-numeric COLLECTOR_ID, and
		// this happens before the try below.
		Long colId = Long.valueOf(requestHandler.getString("COLLECTOR_ID"));
		LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);

		try {
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject row = resultJsonArray.getJSONObject(i);
				// A missing node ID defaults to -1, which fails the nodeId > 0 test, so such rows
				// are marked non-local without reading the collector details. Example: with a
				// collector serial ID of 42, a row with node 42 gets true, while node 17 or no
				// node gets false.
				Long nodeId = row.optLong("ELANetworkNodeInfo_NODE_INFO_ID", -1);
				if (nodeId > 0 && lcDetails.getDeviceInfo().getSerialID().equals(nodeId)) {
					row.put("LOCAL_DEVICE", true);
				}
				else {
					row.put("LOCAL_DEVICE", false);
				}

			}
		}
		catch (Exception e) {
			// Any failure stops the marking, so rows after the failing one carry no LOCAL_DEVICE
			// key; the array is still returned.
			LOGGER.log(Level.INFO, "Exception occurred while finalizing search response for table 574 with message {0}", e.getMessage());
		}

		return resultJsonArray;
	}
}
