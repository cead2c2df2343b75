/*
 * Static helpers for template and agent locations. They turn request and exclude rows into JSON,
 * rewrite Windows paths into a slash form, and read a template's default flag and platform. They
 * also install collectors from a device request, set or clear a host's syslog port, count the
 * locations assigned to an agent, and keep only the device names that have no existing host id.
 * The methods share no state, and each one runs its own persistence reads.
 */
package com.calvodex.ela.server.fim.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.google.common.base.Strings;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIMUtil {

	/**
	 * Consumes the given iterator, so each call needs a fresh one. Keeps the EXCL_LOC of rows
	 * whose LOC_ID equals locID, where the Long is unboxed for a numeric compare, and passes each
	 * path through sanatizePath on Windows.
	 */
	private static JSONArray getExcludeLocations(Iterator<?> excludeItr, Long locID, String platform) {
		JSONArray excludes = new JSONArray();
		while (excludeItr.hasNext()) {
			Row excludeRow = (Row) excludeItr.next();
			if ((long) excludeRow.get("LOC_ID") == locID) {
				if (platform.equalsIgnoreCase(LCPlatforms.WINDOWS.getPlatFormName())) {
					//Sanitize path for windows for locations
					excludes.put(sanatizePath((String) excludeRow.get("EXCL_LOC")));
				} else {
					excludes.put((String) excludeRow.get("EXCL_LOC"));
				}
			}
		}
		return excludes;
	}

	/**
	 * Splits FILETYPE on commas without trimming, so "log,txt" gives ["log","txt"]. A null or
	 * empty value gives null.
	 */
	private static JSONArray getFilterFileTypes(Row location) {
		if (!Strings.isNullOrEmpty((String) location.get("FILETYPE"))) {
			String[] filetypes = ((String) location.get("FILETYPE")).split(",");
			return JSONUtil.stringArrayToJSONArray(filetypes);
		}
		return null;
	}

	/**
	 * Turns every backslash into a slash, collapses pairs of slashes in one left-to-right pass,
	 * then makes sure the path ends with a slash. For example, C:\Temp\\logs becomes
	 * C:/Temp//logs, then C:/Temp/logs, then C:/Temp/logs/. A run of three slashes only drops to
	 * two.
	 */
	public static String sanatizePath (String location) {
		location = location.replaceAll("\\\\", "/").replaceAll("//", "/");
		if (!location.endsWith("/")) {
			location = location.concat("/");
		}
		return location.trim();
	}


	/**
	 * Doubles each backslash literally, because replace does not use a regex, so C:\logs becomes
	 * C:\\logs. Slashes are left untouched.
	 */
	public static String reverseSanatizePath (String location) {
		location = location.replace("\\", "\\\\");
		return location;
	}

	/**
	 * For each include row that matches c, or every row when c is null, builds an object with ID,
	 * the include path, username, the exclude array and a file-type array. ISINCLUDE decides
	 * whether that array goes under includetypes or excludetypes. Exclude rows are read again from
	 * the DataObject for every include row. A DataAccessException or JSONException ends the loop
	 * and returns what was built.
	 */
	public static JSONArray getLocations(DataObject fimDo, String includeTable, String excludeTable, Criteria c, String platform) {
		Iterator<?> includeItr = null;
		JSONArray locations = new JSONArray();
		try {
			includeItr = fimDo.getRows(includeTable, c);
			while (includeItr.hasNext()) {
				JSONObject location = new JSONObject();
				Row includeRow = (Row) includeItr.next();
				String includeorExclude = ((boolean) includeRow.get("ISINCLUDE")) ? "includetypes" : "excludetypes";
				long colId = (long) includeRow.get("LOC_ID");
				JSONArray excludes = getExcludeLocations(fimDo.getRows(excludeTable), colId, platform);
				JSONArray fileTypes = getFilterFileTypes(includeRow);
				location.put("ID", includeRow.get("LOC_ID"));
				if (platform.equalsIgnoreCase(LCPlatforms.WINDOWS.getPlatFormName())) {
					//Sanitize path for windows for locations
					location.put("include", sanatizePath((String) includeRow.get("INCL_LOC")));
				} else {
					location.put("include", (String) includeRow.get("INCL_LOC"));
				}
				location.put("username", includeRow.get("USERNAME"));
				location.put("exclude", excludes);
				// When getFilterFileTypes returns null, org.json's put removes the key, so the
				// location then has neither includetypes nor excludetypes.
				location.put(includeorExclude, fileTypes);
				locations.put(location);
			}
		} catch (DataAccessException | JSONException e) {
			e.printStackTrace();
		}
		return locations;
	}
	
	/**
	 * Reads the template row by id through the lite persistence. Returns false when no row exists.
	 */
	public static boolean isDefaultTemplate(long templId) throws DataAccessException {
		boolean isDefault = false;
		DataObject doo = PersistenceDBUtil.getPersistenceLite().get("FIM_Template", new Criteria(Column.getColumn("FIM_Template", "TEMPL_ID"), templId, QueryConstants.EQUAL));
		if (!doo.isEmpty()) {
			Row fimTemplateRow = doo.getRow("FIM_Template", (Row) null);
			if (fimTemplateRow != null) {
				isDefault = (boolean) fimTemplateRow.get("ISDEFAULT");
			}
		}
		return isDefault;
	}


	/**
	 * Returns the template's PLATFORM_ID, or null when no row has that id.
	 */
	public static Long getTemplatePlatform(long templId) throws DataAccessException {
		Long platformID = null;
		DataObject doo = PersistenceDBUtil.getPersistenceLite().get("FIM_Template", new Criteria(Column.getColumn("FIM_Template", "TEMPL_ID"), templId, QueryConstants.EQUAL));
		if (!doo.isEmpty()) {
			Row fimTemplateRow = doo.getRow("FIM_Template", (Row) null);
			if (fimTemplateRow != null) {
				platformID = (Long) fimTemplateRow.get("PLATFORM_ID");
			}
		}
		return platformID;
	}
	
	/**
	 * Adds COLLECTOR_INFO, IS_CUSTOMCREDENTIAL and PLATFORM_ID to the caller's agentDetails before
	 * passing it on, so the caller's object is changed. IS_CUSTOMCREDENTIAL is true unless
	 * USE_DEFAULT_AUTHENTICATION is present and true. Returns the ids of the installed collectors,
	 * with duplicates merged by the set.
	 */
	public static Set<Long> addAgents(JSONObject agentDetails) throws Exception {
		Set<Long> SLIDs = new HashSet <> ();
		String deviceNameString = JSONUtil.jsonArrayToString(agentDetails.getJSONArray("DEVICENAME")); 
		boolean useDefaultAuthentication = !agentDetails.isNull("USE_DEFAULT_AUTHENTICATION") && agentDetails.getBoolean("USE_DEFAULT_AUTHENTICATION") ;
		agentDetails.put("COLLECTOR_INFO", deviceNameString);
		agentDetails.put("IS_CUSTOMCREDENTIAL", !useDefaultAuthentication);
		LCPlatforms platform = LCPlatforms.getPlatform(agentDetails.optString("PLATFORM", null));
		agentDetails.put("PLATFORM_ID", platform.getPlatformId());
		
		Map<NetworkNodeInfo, HostCredential> configDetails = LogCollectorUtil.getCollectorRequestDetils(agentDetails);
		List<LogCollectorDetails> logCollectorDetailsList = LogCollectorHandler.install(configDetails, true, 1);
		logCollectorDetailsList.forEach(lcDetail -> SLIDs.add(lcDetail.getCollector_id()));
		return SLIDs;
	}
	
	/**
	 * If isAgent = true, the host's syslog port is cleared (Agent is installed);
	 * if isAgent = false, the host's syslog port is set to the default syslog listener port.
	 * @param slid
	 * @param isAgent
	 * @throws DataAccessException
	 */
	public static void toggleLinuxAgentSyslogPort(Long slid, boolean isAgent) throws DataAccessException {
		// Selects the HostDetails rows for this SLID. Only the first row is changed, and nothing
		// is written when no row exists.
		SelectQuery query = new SelectQueryImpl(Table.getTable("HostDetails"));
		query.addSelectColumn(Column.getColumn("HostDetails", "*"));
		query.setCriteria(new Criteria(Column.getColumn("HostDetails","SLID"), slid, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		if (!doo.isEmpty()) {
			Row r = doo.getRow("HostDetails");
			if (r != null) {
				if (isAgent) {
					// agent installed, clear the syslog port
					r.set("SYSLOG_PORT", null);
				} else {
					// no agent, use the default syslog listener port
					r.set("SYSLOG_PORT", ManageSyslogListenerPort.getDefaultPortPair().getPort());
				}
				// updateRow records the change in the DataObject, and update then writes that
				// DataObject back to the database.
				doo.updateRow(r);
				PersistenceDBUtil.getPersistence().update(doo);
			}
		}

	}
	
	/**
	 * Counts the template mappings plus the agent-specific location rows for the agent, so 2
	 * mapped templates and 3 FIM_AgentRequest rows give 5. Both queries load the whole table and
	 * filter by AGENT_ID in memory through getRows. On a DataAccessException the count reached so
	 * far is returned.
	 */
	public static int getFIMLocationsCount (Long slid) {
		int count = 0;
		try {
			SelectQuery templquery = new SelectQueryImpl(Table.getTable("FIM_AgentTemplateMapping"));
			templquery.addSelectColumn(Column.getColumn("FIM_AgentTemplateMapping", "*"));
			Criteria templCrit = new Criteria(Column.getColumn("FIM_AgentTemplateMapping", "AGENT_ID"), slid, QueryConstants.EQUAL);
			DataObject doo = PersistenceDBUtil.getPersistence().get(templquery);
			Iterator<?> templItr = doo.getRows("FIM_AgentTemplateMapping", templCrit);
			while(templItr.hasNext()) {
				count++;
				templItr.next();
			}
			
			SelectQuery locquery = new SelectQueryImpl(Table.getTable("FIM_AgentRequest"));
			locquery.addSelectColumn(Column.getColumn("FIM_AgentRequest", "*"));
			Criteria locCrit = new Criteria(Column.getColumn("FIM_AgentRequest", "AGENT_ID"), slid, QueryConstants.EQUAL);
			DataObject locdoo = PersistenceDBUtil.getPersistence().get(locquery);
			Iterator<?> locItr = locdoo.getRows("FIM_AgentRequest", locCrit);
			
			while(locItr.hasNext()) {
				count++;
				locItr.next();
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Get devices that are not "OLD" devices i.e. Are not added in the DB while installing Agents.
	 * @param deviceArray
	 * @param platform
	 * @return
	 */
	public static JSONArray filterFIMDevices(JSONArray deviceArray, String platform) {
		// Keeps each name for which the lookup finds no existing host id. A JSONException skips
		// only that entry.
		JSONArray devices = new JSONArray();
		for (int i=0 ; i<deviceArray.length() ; i++) {
			Long id = null;
			try {
				String temp = deviceArray.optString(i, null);
				// The branch depends on whether platform equals the LINUX platform name, ignoring
				// case. Every other value takes the syslog lookup.
				if (platform.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {
					//Linux Agent
					id = DeviceUtil.getExistingWindowsHostId(temp, DeviceCategory.WINDOWS);
				} else {
					//Windows Agent
					id = DeviceUtil.getExistingSyslogHostId(temp, temp, DeviceCategory.SYSLOG);
				}
				if (id == null) {
					devices.put(temp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return devices;
		
	}
}
