/*
 * Turns the rows of templates stored in FIM_Template, FIM_TemplateRequest and FIM_TemplateExclude
 * into JSON that lists include paths, exclude paths and file-type filters. Some queries are
 * narrowed to one agent through FIM_AgentTemplateMapping, and others to one platform or one
 * template id. Each public method picks a query builder, loads the result into one DataObject
 * through PersistenceDBUtil, and hands that DataObject to getLocationGroupJSON,
 * getLocationGroupIDs or FIMUtil.getLocations. No state is kept between calls. Failures are
 * printed, and the method returns an empty result, a partial result or null.
 */
package com.calvodex.ela.server.fim.providers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.fim.util.FIMUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIMTemplateDataProvider {

	/**
	 * Builds the unfiltered template query. The left joins keep templates that have no request
	 * rows and request rows that have no exclude rows. Callers narrow the query afterwards with
	 * setCriteria.
	 */
	private static SelectQuery getTemplateLocationsQuery() {
		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_Template"));
		query.addSelectColumn(Column.getColumn("FIM_Template", "*"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "*"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateExclude", "*"));
		query.addJoin(new Join("FIM_Template", "FIM_TemplateRequest", new String[]{"TEMPL_ID"}, new String[]{"TEMPL_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("FIM_TemplateRequest", "FIM_TemplateExclude", new String[]{"LOC_ID"}, new String[]{"LOC_ID"}, Join.LEFT_JOIN));
		
		return query;
	}
	
	
	/**
	 * Starts from FIM_AgentTemplateMapping filtered to one AGENT_ID, so the result holds only the
	 * templates mapped to that agent. Their request and exclude rows are joined the same way as in
	 * the unfiltered query.
	 */
	private static SelectQuery getTemplateLocationsQuery(long slid) {
		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_AgentTemplateMapping"));
		query.addSelectColumn(Column.getColumn("FIM_AgentTemplateMapping", "*"));
		query.addSelectColumn(Column.getColumn("FIM_Template", "*"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "*"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateExclude", "*"));
		query.addJoin(new Join("FIM_AgentTemplateMapping", "FIM_Template", new String[]{"TEMPL_ID"}, new String[]{"TEMPL_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("FIM_Template", "FIM_TemplateRequest", new String[]{"TEMPL_ID"}, new String[]{"TEMPL_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("FIM_TemplateRequest", "FIM_TemplateExclude", new String[]{"LOC_ID"}, new String[]{"LOC_ID"}, Join.LEFT_JOIN));
		Criteria agentIdCriteria = new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "AGENT_ID"), slid, QueryConstants.EQUAL);
		query.setCriteria(agentIdCriteria);
		
		return query;
	}

	private static SelectQuery getTemplateLocationsQuery(String platform) {
		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_Template"));
		query.addSelectColumn(Column.getColumn("FIM_Template", "*"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateRequest", "*"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateExclude", "*"));
		query.addJoin(new Join("FIM_Template", "FIM_TemplateRequest", new String[]{"TEMPL_ID"}, new String[]{"TEMPL_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("FIM_TemplateRequest", "FIM_TemplateExclude", new String[]{"LOC_ID"}, new String[]{"LOC_ID"}, Join.LEFT_JOIN));
		// If the platform name cannot be resolved, the exception is printed and the query is
		// returned with no criteria, so it then matches every template.
		try {
			long platformId = LCPlatforms.getPlatformId(platform);
			Criteria platformCriteria = new Criteria(Column.getColumn("FIM_Template", "PLATFORM_ID"), Long.valueOf(platformId),
					QueryConstants.EQUAL);
			query.setCriteria(platformCriteria);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return query;
	}



	/**
	 * Produces one JSON object per template row, with the keys locations, value (the template id)
	 * and title (TEMPL_NAME). A DataAccessException or JSONException stops the loop, and the
	 * groups built so far are returned.
	 */
	private static JSONArray getLocationGroupJSON(DataObject fimDo) {
		JSONArray locationGroups = new JSONArray();
		try {
			Iterator<?> templatesItr = fimDo.getRows("FIM_Template");

			while (templatesItr.hasNext()) {
				JSONObject locationGroup = new JSONObject();
				Row templateRow = (Row) templatesItr.next();
				long templateid = (long) templateRow.get("TEMPL_ID");
				// This criteria on the template id is passed to FIMUtil.getLocations so that it
				// picks, from the shared DataObject, only the request rows that belong to this
				// template.
				Criteria templateCriteria = new Criteria(Column.getColumn("FIM_Template", "TEMPL_ID"), templateid,
						QueryConstants.EQUAL);
				// The platform is looked up separately from the template row, and its name decides
				// whether FIMUtil rewrites paths into the slash form. The returned Long is unboxed
				// here, so the template must have a PLATFORM_ID.
				long platformID = FIMUtil.getTemplatePlatform(templateid);
				JSONArray locations = FIMUtil.getLocations(fimDo, "FIM_TemplateRequest", "FIM_TemplateExclude",
						templateCriteria, LCPlatforms.getLCPlatform(platformID).getPlatFormName());
				locationGroup.put("locations", locations);
				locationGroup.put("value", templateid);
				locationGroup.put("title", templateRow.get("TEMPL_NAME"));
				locationGroups.put(locationGroup);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return locationGroups;
	}


	/**
	 * Collects only the TEMPL_ID values of the loaded template rows, in the order the DataObject
	 * returns them. On a DataAccessException the ids gathered so far are returned.
	 */
	private static JSONArray getLocationGroupIDs(DataObject fimDo) {
		JSONArray locationGroups = new JSONArray();
		try {
			Iterator<?> templatesItr = fimDo.getRows("FIM_Template");

			while (templatesItr.hasNext()) {
				JSONObject locationGroup = new JSONObject();
				Row templateRow = (Row) templatesItr.next();
				long templateid = (long) templateRow.get("TEMPL_ID");
				locationGroups.put(templateid);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		} 
		return locationGroups;
	}
	

	/**
	 * Flattens the locations of all templates mapped to the agent into one array, because a null
	 * criteria lets FIMUtil.getLocations take every request row in the DataObject. Path handling
	 * follows the agent's platform, not each template's. Returns null when the load fails.
	 */
	public static JSONArray getTemplateLocations(long slid) {

		
		SelectQuery query = FIMTemplateDataProvider.getTemplateLocationsQuery(slid);
		DataObject fimDO = null;
		JSONArray locations = null;
		try {
			fimDO = PersistenceDBUtil.getPersistence().get(query);
			long platformID = AgentUtil.getAgentPlatform(slid);
			locations = FIMUtil.getLocations(fimDO, "FIM_TemplateRequest", "FIM_TemplateExclude", null,
					LCPlatforms.getLCPlatform(platformID).getPlatFormName());
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return locations;

	}

	/**
	 * Returns one group per template mapped to the agent. A failed load gives an empty array
	 * rather than a partial one.
	 */
	public static JSONArray getTemplateLocationGroups(long slid) {
		SelectQuery query = FIMTemplateDataProvider.getTemplateLocationsQuery(slid);
		DataObject fimDo = null;
		try {
			fimDo = PersistenceDBUtil.getPersistence().get(query);
		} catch (DataAccessException e) {
			e.printStackTrace();
			return new JSONArray();
		}
		return getLocationGroupJSON(fimDo);
	}
	
	/**
	 * The filter is on FIM_TemplateRequest.TEMPL_ID, so a template with no request rows finds
	 * nothing. Then get(0) on the empty array throws, the exception is caught, and an empty
	 * JSONObject is returned.
	 */
	public static JSONObject getTemplateLocationDetail(long id) {
		JSONObject fimData = new JSONObject();
		try {
			SelectQuery query = getTemplateLocationsQuery();
			query.setCriteria(new Criteria(Column.getColumn("FIM_TemplateRequest", "TEMPL_ID"), id, QueryConstants.EQUAL));
			DataObject fimDo = PersistenceDBUtil.getPersistence().get(query);
			JSONArray locationGroups = getLocationGroupJSON(fimDo);
			fimData = (JSONObject) locationGroups.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fimData;
		
	}

	
	/**
	 * Wraps the groups of templates on the named platform under the key LOCATION_GROUPS. Any
	 * exception yields an object without that key.
	 */
	public static JSONObject getTemplateLocationGroups(String platform) {
		JSONObject fimData = new JSONObject();
		try {
			Long id = LCPlatforms.getPlatformId(platform);
			SelectQuery query = getTemplateLocationsQuery();
			query.setCriteria(new Criteria(Column.getColumn("FIM_Template", "PLATFORM_ID"), id, QueryConstants.EQUAL));
			DataObject fimDo = PersistenceDBUtil.getPersistence().get(query);
			JSONArray locationGroups = getLocationGroupJSON(fimDo);
			fimData.put("LOCATION_GROUPS", locationGroups);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fimData;

	}

	/**
	 * Returns the same shape as the platform variant, but covers every template.
	 */
	public static JSONObject getTemplateLocationGroups() {
		JSONObject fimData = new JSONObject();
		try {
			SelectQuery query = getTemplateLocationsQuery();
			DataObject fimDo = PersistenceDBUtil.getPersistence().get(query);
			JSONArray locationGroups = getLocationGroupJSON(fimDo);
			fimData.put("LOCATION_GROUPS", locationGroups);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fimData;

	}
	
	
	
	/**
	 * Returns the ids of the templates mapped to the agent, or an empty array when the load fails.
	 */
	public static JSONArray getLocationGroupIDs(long slid) {
		SelectQuery query = FIMTemplateDataProvider.getTemplateLocationsQuery(slid);
		DataObject fimDo = null;
		try {
			fimDo = PersistenceDBUtil.getPersistence().get(query);
		} catch (DataAccessException e) {
			e.printStackTrace();
			return new JSONArray();
		}
		return getLocationGroupIDs(fimDo);
	}

	/**
	 * Returns the raw INCL_LOC strings of the template, with no excludes, no file types and no
	 * path rewriting. An error returns the strings read so far.
	 */
	public static JSONArray getTemplateLocationSummary(long id) {
		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_TemplateRequest"));
		query.addSelectColumn(Column.getColumn("FIM_TemplateRequest","*"));
		query.setCriteria(new Criteria(Column.getColumn("FIM_TemplateRequest", "TEMPL_ID"), id,
				QueryConstants.EQUAL));
		JSONArray locationGroups = new JSONArray();
		try {
			DataObject fimDo = PersistenceDBUtil.getPersistence().get(query);
			Iterator<?> templatesItr = fimDo.getRows("FIM_TemplateRequest");
			while (templatesItr.hasNext()) {
				Row templateRow = (Row) templatesItr.next();
				String location = (String) templateRow.get("INCL_LOC");
				locationGroups.put(location);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationGroups;
	}

	public static JSONArray getTemplateDevicesForTemplate(long id) {
		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_AgentTemplateMapping"));
		// Only collector and node-info columns are selected. The inner join to ELANetworkNodeInfo
		// drops collectors whose MACHINE_IDENTITY matches no node, and each returned entry is that
		// node's NAME.
		query.addJoin(new Join("FIM_AgentTemplateMapping", "ELALogCollectors", new String[]{"AGENT_ID"}, new String[]{"COLLECTOR_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn("ELALogCollectors","*"));
		query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo","*"));
		query.setCriteria(new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "TEMPL_ID"), id,
				QueryConstants.EQUAL));
		JSONArray devices = new JSONArray();
		try {
			DataObject fimDo = PersistenceDBUtil.getPersistence().get(query);
			Iterator<?> templatesItr = fimDo.getRows("ELANetworkNodeInfo");
			while (templatesItr.hasNext()) {
				Row templateRow = (Row) templatesItr.next();
				String device = (String) templateRow.get("NAME");
				devices.put(device);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devices;
	}
}
