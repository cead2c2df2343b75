package com.calvodex.ela.server.fim.providers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.fim.util.FIMUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The locations configured directly on an agent (FIM_AgentRequest with its FIM_AgentExclude
 * rows), as opposed to those it gets from templates (FIMTemplateDataProvider).
 */
public class FIMDeviceDataProvider {

	/** Group value of the direct locations, which belong to no template. */
	private static final long DIRECT_GROUP_ID = -1L;

	private static SelectQuery getDirectLocationsQuery(long slid) {
		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_AgentRequest"));
		query.addSelectColumn(Column.getColumn("FIM_AgentRequest", "*"));
		query.addSelectColumn(Column.getColumn("FIM_AgentExclude", "*"));
		query.addJoin(new Join("FIM_AgentRequest", "FIM_AgentExclude", new String[] { "LOC_ID" }, new String[] { "LOC_ID" }, Join.LEFT_JOIN));
		query.setCriteria(new Criteria(Column.getColumn("FIM_AgentRequest", "AGENT_ID"), slid, QueryConstants.EQUAL));
		return query;
	}

	/**
	 * The agent's direct locations, paths shaped for its platform.
	 */
	public static JSONArray getDirectLocations(long slid) throws Exception {
		DataObject fimDO = PersistenceDBUtil.getPersistence().get(getDirectLocationsQuery(slid));
		long platformID = AgentUtil.getAgentPlatform(slid);
		return FIMUtil.getLocations(fimDO, "FIM_AgentRequest", "FIM_AgentExclude", null, LCPlatforms.getLCPlatform(platformID).getPlatFormName());
	}

	/**
	 * The direct locations as a location group like the template groups: "locations", "value"
	 * (DIRECT_GROUP_ID) and "title".
	 */
	public static JSONObject getDirectLocationGroup(long slid) throws Exception {
		JSONObject group = new JSONObject();
		group.put("locations", getDirectLocations(slid));
		group.put("value", DIRECT_GROUP_ID);
		group.put("title", "ela.fim.direct.locations"); //No I18N
		return group;
	}
}
