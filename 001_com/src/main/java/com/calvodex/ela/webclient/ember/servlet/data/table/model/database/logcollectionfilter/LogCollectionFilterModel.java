/*
 * Supplies the table of log collection filters. The base query lists filters that have a
 * UserToLogFilter mapping, non-administrators see only filters mapped to their own user ID, and
 * rows sort by status. After the search runs, customizeSearchResults marks rows whose status is 0
 * as disabled and collects their filter IDs. It then loads those filters' device group and device
 * mappings in one query and writes the joined names into each row as DBFILTER_DEVICES.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.logcollectionfilter;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.settings.admin.logcollectionfilter.util.LogCollectionFilterUtils;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogCollectionFilterModel extends BaseClientDBTableModel {

	private static final Logger LOGGER = Logger.getLogger(LogCollectionFilterModel.class.getName());

	@Override
	public SelectQuery getDefaultSelectQuery() {
		SelectQuery syslogFilterQuery = new SelectQueryImpl(Table.getTable("LogFilter"));
		syslogFilterQuery.addSelectColumn(Column.getColumn("LogFilter", "ID", "ID"));
		syslogFilterQuery.addSelectColumn(Column.getColumn("LogFilter", "IS_PREDEFINED", "IS_PREDEFINED"));
		syslogFilterQuery.addSelectColumn(Column.getColumn("UserToLogFilter", "ID", "USERTOLOGFILTER_ID"));
		syslogFilterQuery.addJoin(new Join("LogFilter", "UserToLogFilter", new String[] { "ID" }, new String[] { "ID" }, Join.INNER_JOIN));
		LOGGER.log(Level.FINE, "Query for DBFilter table : " + syslogFilterQuery);
		return syslogFilterQuery;
	}
	
	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
		if(!elarequestHandler.isAdministrator()) {
			return new Criteria(Column.getColumn("UserToLogFilter", "USER_ID"), elarequestHandler.getUserID(), QueryConstants.EQUAL);
		}
		return null;
	}

	@Override
	protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return new SortColumn(Column.getColumn("LogFilter", "STATUS"), false);
	}

	@Override
	protected Column getKeyBasedSearchConditionColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
		return Column.getColumn("LogFilter", "IS_PREDEFINED");
	}

	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) {

		// A set, so a filter that appears in several result rows is put into the lookup query only
		// once.
		HashSet<Long> filterIDs = new HashSet<Long>();

		// First pass: a failure on any row ends the pass, so rows after it are neither flagged nor
		// added to the ID set.
		try {
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject singleRowData = resultJsonArray.getJSONObject(i);
				filterIDs.add((Long) singleRowData.get("LogFilter_ID"));
				if (singleRowData.getInt("LogFilter_STATUS") == 0) {
					singleRowData.put("disabledRow", true);
				}
			}
		}
		catch (Exception exception) {
			LOGGER.log(Level.FINE, "Exception occurred while applying disable row parameter : ", exception);
		}

		try {
			// One query covers all collected IDs, and the names are then looked up in the fetched
			// DataObject rather than with a database call per row.
			SelectQuery query = LogCollectionFilterUtils.getFilterQuery(filterIDs.toArray(new Long[filterIDs.size()]));
			query.addSelectColumn(Column.getColumn("HostGroup", "*"));
			query.addSelectColumn(Column.getColumn("Hosts", "*"));

			query.addJoin(new Join("DeviceGroupToLogFilter", "HostGroup", new String[] { "GROUPID" }, new String[] { "ID" }, Join.LEFT_JOIN));
			query.addJoin(new Join("DeviceToLogFilter", "Hosts", new String[] { "DEVICEID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));

			DataObject filterDO = PersistenceDBUtil.getPersistence().get(query);

			// Each row gets its own try, so a failure on one filter sets only that row's
			// DBFILTER_DEVICES to "-" and the other rows continue.
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject singleRowData = resultJsonArray.getJSONObject(i);
				try {
					List<String> dbFilterDeviceAndGroupNames = new ArrayList<String>();
					Long filterID = (Long) singleRowData.get("LogFilter_ID");

					// The same criteria selects both the group mappings and the device mappings of
					// this filter from the fetched DataObject.
					Criteria criteria = new Criteria(new Column("LogFilter", "ID"), filterID, QueryConstants.EQUAL);
					Iterator<?> deviceGroupRows = filterDO.getRows("DeviceGroupToLogFilter", criteria);
					while (deviceGroupRows.hasNext()) {
						Long groupID = (Long) ((Row) deviceGroupRows.next()).get("GROUPID");
						// If no HostGroup row matched, groupRow is null and the get call throws,
						// sending this row to the catch below.
						Row groupRow = filterDO.getRow("HostGroup", new Criteria(new Column("HostGroup", "ID"), groupID, QueryConstants.EQUAL));
						dbFilterDeviceAndGroupNames.add((String) groupRow.get("NAME"));
					}

					Iterator<?> deviceRows = filterDO.getRows("DeviceToLogFilter", criteria);
					while (deviceRows.hasNext()) {
						Long deviceID = (Long) ((Row) deviceRows.next()).get("DEVICEID");
						Row deviceRow = filterDO.getRow("Hosts", new Criteria(new Column("Hosts", "HOST_ID"), deviceID, QueryConstants.EQUAL));
						dbFilterDeviceAndGroupNames.add((String) deviceRow.get("DISPLAY_NAME"));
					}

					// Example: a filter mapped to group Servers and to device host1 gets
					// "Servers,host1", with group names listed before device names; a filter with
					// no mappings gets "-".
					if (dbFilterDeviceAndGroupNames.size() > 0) {
						singleRowData.put("DBFILTER_DEVICES", StringUtils.join(dbFilterDeviceAndGroupNames, ','));
					}
					else {
						singleRowData.put("DBFILTER_DEVICES", "-");
					}
				}
				catch (Exception exception) {
					singleRowData.put("DBFILTER_DEVICES", "-");
					LOGGER.log(Level.WARNING, "Exception occurred while applying device and group names : ", exception);
				}

			}

		}
		catch (Exception exception) {
			// Reached when building or running the lookup query fails; rows then have no
			// DBFILTER_DEVICES value but keep the disabledRow flags from the first pass.
			LOGGER.log(Level.WARNING, "Exception occurred while getting device and group names! : ", exception);
		}

		return resultJsonArray;
	}

}
