/*
 * Builds the device-filter table in two modes. Without GROUP_ID the rows are host groups, and each
 * group gets a device count from a separate grouped query. With GROUP_ID the rows are the devices
 * of that group, narrowed by device type, by FIM collector, or by HOST_ID. The IS_AS400,
 * IS_AS400_REQUIRED and IS_FIM flags are read the same way when filtering device rows and when
 * counting, so a group's count follows the same type and collector rules as its device list.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.devicefilter;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.group.GroupBasedTableModel;

import java.sql.Connection;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table model for the device filter: lists device groups with their device
 * counts, or the devices of a group, optionally limited to AS/400 or FIM devices.
 */
public class DeviceFilterTableModel extends GroupBasedTableModel {
	 
	@Override
	protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {

		// Starts from the parent's criteria and only ANDs extra conditions onto it, so the
		// parent's restrictions always stay in force.
		Criteria criteria = super.getDefaultCriteria(elarequestHandler, requestHandler);

		// The type filter applies only when listing one group's devices. Group rows get the same
		// filter through getCount instead.
		if (requestHandler.containsParameter("GROUP_ID")) {
			try {

				// Three cases: IS_AS400 true keeps only "IBM AS/400" hosts. Both flags false
				// excludes them. IS_AS400 false with IS_AS400_REQUIRED true adds no type
				// condition, so both kinds are listed.
				if (requestHandler.getOptBoolean("IS_AS400")) {

					criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.EQUAL));
				}
				else if (!requestHandler.getOptBoolean("IS_AS400_REQUIRED")) {

					criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.NOT_EQUAL));
				}
			}

			catch (Exception e) {
				// A failure while reading the flags is only logged, and the criteria built up to
				// that point is returned.
				e.printStackTrace();
			}
		}
		return criteria;
	}

	@Override
	protected JSONArray customizeSearchResults(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) {
		try {

			// Device rows need no counts and are passed through unchanged.
			if (requestHandler.containsParameter("GROUP_ID")) {
				return resultJsonArray;
			}

			JSONArray resultArray = new JSONArray();
			// A single grouped query gives the counts for all groups at once, keyed by group id as
			// a string.
			JSONObject countObject = getCount(requestHandler);

			// Keep only groups that have at least one matching device
			for (int i = 0; i < resultJsonArray.length(); ++i) {
				JSONObject tempObject = resultJsonArray.getJSONObject(i);
				String groupID = tempObject.getString("HostGroup_ID");

				// Groups missing from the count map or counting zero are dropped. For example,
				// with counts {"5":3} and rows for groups 5 and 7, only group 5 is kept, with
				// HostGroup_COUNT 3.
				if (countObject.has(groupID)) {
					Long count = countObject.getLong(groupID);

					if (count > 0) {
						tempObject.put("HostGroup_COUNT", count);
						resultArray.put(tempObject);
					}
				}

			}
			return resultArray;
		}
		catch (Exception e) {
			// On any failure the original rows are returned unfiltered and without
			// HostGroup_COUNT.
			e.printStackTrace();
			return resultJsonArray;
		}

	}

	@Override
	protected void finalizeSelectQuery(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler,  ClinetDBTableDataAdapter emberTableAdapter,
			ResponseBuilder responseBuilder) {
		// IS_FIM only takes effect together with GROUP_ID. It limits the device rows to hosts
		// whose SLID is in the set returned by AgentUtil.getSLIdsForFIM().
		if (requestHandler.containsParameter("GROUP_ID") && requestHandler.getOptBoolean("IS_FIM")) {
			Set<Long> slIDs = AgentUtil.getSLIdsForFIM();
			emberTableAdapter.addCriteria(new Criteria(Column.getColumn("HostDetails", "SLID"), slIDs.toArray(new Long[slIDs.size()]), QueryConstants.IN));
		}

		else if (requestHandler.containsParameter("HOST_ID")) {
			try {
				JSONArray array = requestHandler.getJSONArray("HOST_ID");
				// The JSON ids are copied into a Long array for the IN condition. A non-numeric
				// entry throws JSONException, which is logged, and then no HOST_ID condition is
				// added.
				Long[] lArray = new Long[array.length()];

				for (int i = 0; i < array.length(); i++) {
					lArray[i] = array.getLong(i);
				}

				emberTableAdapter.addCriteria(new Criteria(Column.getColumn("Hosts", "HOST_ID"), lArray, QueryConstants.IN));
			}
			catch (BaseStatusCode e) {
				e.printStackTrace();
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the number of matching devices per group, keyed by group id.
	 */
	private JSONObject getCount(EmberTableRequestHandler requestHandler) throws DataAccessException {

		// Counts HostGroupMapping rows per GROUPID. The inner joins to Hosts and HostDetails let
		// the type and SLID conditions apply, and they drop mappings whose host has no details
		// row.
		SelectQuery query = new SelectQueryImpl(com.adventnet.ds.query.Table.getTable("HostGroupMapping"));
		query.addSelectColumn(Column.getColumn("HostGroupMapping", "GROUPID").count());
		query.addSelectColumn(Column.getColumn("HostGroupMapping", "GROUPID"));
		query.addGroupByColumn(Column.getColumn("HostGroupMapping", "GROUPID"));

		Join join = new Join("HostGroupMapping", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN);
		Join join1 = new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN);

		query.addJoin(join);
		query.addJoin(join1);

		// crt1 stays null in the case where no type condition is wanted (IS_AS400 false,
		// IS_AS400_REQUIRED true).
		Criteria crt1 = null;
		Criteria crt2 = null;

		if (requestHandler.getOptBoolean("IS_AS400")) {
			crt1 = new Criteria(Column.getColumn("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.EQUAL);
		}
		else if (!requestHandler.getOptBoolean("IS_AS400_REQUIRED")) {
			crt1 = new Criteria(Column.getColumn("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.NOT_EQUAL);
		}

		if (requestHandler.getOptBoolean("IS_FIM")) {
			Set<Long> slIDs = AgentUtil.getSLIdsForFIM();
			crt2 = new Criteria(Column.getColumn("HostDetails", "SLID"), slIDs.toArray(new Long[slIDs.size()]), QueryConstants.IN);
			query.setCriteria(crt2.and(crt1));
		}
		else {
			query.setCriteria(crt1);
		}

		Connection conn = null;
		Object count = null;
		Object value = null;
		DataSet ds = null;
		JSONObject groupIDCount = new JSONObject();

		try {

			RelationalAPI relapi = RelationalAPI.getInstance();
			conn = relapi.getConnection();

			ds = relapi.executeQuery(query, conn);

			while (ds.next()) {
				// Column 1 is the count and column 2 the group id, following the order of the
				// select columns. The id is stringified so it matches the HostGroup_ID string
				// lookup in customizeSearchResults.
				count = ds.getValue(1);
				value = ds.getValue(2);
				groupIDCount.put(String.valueOf(value), count);
			}
		}
		catch (Exception e) {
			// A failed query leaves the map empty or partly filled, and customizeSearchResults
			// then drops every group that is missing from it.
			e.printStackTrace();
		}

		finally {

			try {

				if (ds != null) {
					// The dataset is closed before the connection it was read from.
					ds.close();
				}

				if (conn != null) {
					conn.close();
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return groupIDCount;

	}

}
