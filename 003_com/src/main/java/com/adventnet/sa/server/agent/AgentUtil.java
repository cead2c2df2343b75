/*
 * Lookups that tie log collector agents (SLIDs) to host IDs, plus credential handling for agents.
 * The FIM methods gather agent IDs from the FIM request and template tables, or host IDs from
 * hosts configured with the FIM log format. Other methods translate between SLIDs and host IDs in
 * both directions. updateCredential writes SSH credentials for Linux hosts or updates the device
 * for other platforms, and the two credential getters read them back as JSON. All queries go
 * through one Persistence handle held in a static field.
 */
package com.adventnet.sa.server.agent;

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
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.config.AddOrUpdateSyslogDevice;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentUtil {

	/**
	 * Obtained once when the class loads and shared by every query here.
	 */
	private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
	
	/**
	 * Returns an empty string, not null, when the collector is unknown.
	 */
	public static String getHostNameFromSLID(Long slId) {

		LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(slId);
		if(lcDetails != null) {
			return lcDetails.getDeviceInfo().getName();
		}

		return "";
	}
	/**
	 * Union of agent IDs from FIM location requests and FIM template mappings. If the second query
	 * fails, the IDs from the first are still returned.
	 */
	public static Set<Long> getSLIdsForFIM(){

		Set<Long> slIds = new HashSet<Long>();

		try {

			slIds.addAll(getSLIDsForFIMLocation());
			slIds.addAll(getSLIDsForFIMTemplate());

		} catch (DataAccessException dae) {
			dae.printStackTrace();
		}

		return slIds;

	}

	/**
	 * Every row of FIM_AgentRequest contributes its AGENT_ID; the set drops duplicates.
	 */
	private static Set<Long> getSLIDsForFIMLocation() throws DataAccessException{

		Set<Long> slIds = new HashSet<Long>();

		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_AgentRequest"));
		query.addSelectColumn(Column.getColumn("FIM_AgentRequest", "*"));

		DataObject doo = PERSISTENCE.get(query);

		Iterator iter = doo.getRows("FIM_AgentRequest");

		while (iter.hasNext()) {

			Row r = (Row) iter.next();

			slIds.add((Long) r.get("AGENT_ID"));

		}

		return slIds;
	}

	private static Set<Long> getSLIDsForFIMTemplate() throws DataAccessException{

		Set<Long> slIds = new HashSet<Long>();

		SelectQuery query = new SelectQueryImpl(Table.getTable("FIM_AgentTemplateMapping"));
		query.addSelectColumn(Column.getColumn("FIM_AgentTemplateMapping", "*"));

		DataObject doo = PERSISTENCE.get(query);

		Iterator iter = doo.getRows("FIM_AgentTemplateMapping");

		while(iter.hasNext()) {

			Row r = (Row) iter.next();

			slIds.add((Long) r.get("AGENT_ID"));

		}

		return slIds;
	}

	public static Set<Long> getHostIdsForFIM() throws DataAccessException{

		return AgentUtil.getHostIdsForFIM(null);

	}

	/**
	 * Returns host IDs whose configured log collection uses the FIM log format. When
	 * additionalCriteria is not null it narrows the result and may refer to any of the five joined
	 * tables, for example the platform criteria from getDeviceTypeCriteriaForFIM.
	 */
	public static Set<Long> getHostIdsForFIM(Criteria additionalCriteria) throws DataAccessException{

		Set<Long> hostIDs = new HashSet<Long>();
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));

		// These are inner joins, so a host is only counted if it has a collector, a configured
		// format, a Hosts row and a HostDetails row.
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELALogCollectors", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));

		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
		selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
		selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
		selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));

		Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FIM.getFormatID(), QueryConstants.EQUAL);
		if(additionalCriteria != null) {
			criteria = criteria.and(additionalCriteria);
		}
		selectQuery.setCriteria(criteria);
		
		DataObject dataObject = PERSISTENCE.get(selectQuery);
		
		// A host configured through several collections yields one ID, as the set removes repeats.
		Iterator<?> iter = dataObject.getRows("HostDetails");
		while (iter.hasNext()) {
			Row row = (Row) iter.next();

			hostIDs.add((Long)row.get("HOST_ID"));
		}
		
		return hostIDs;
	}
	
	/**
	 * Returns an empty set if the device lookup fails with a DataAccessException.
	 */
	public static Set<Long> getHostIdsFromSlids(Set<Long> slIds){
		
		try {
			Long[] hostIds = RLCDataUtil.getAssociatedDeviceIDs(slIds.toArray(new Long[0]));
			return new HashSet<>(Arrays.asList(hostIds));
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		return new HashSet<>();
	}

	/**
	 * Returns every DEVICE_ID in ZA_SYSLOG_DEVICES, the table getLinuxDeviceCredentials reads
	 * credentials from. A failed query gives whatever was collected before it.
	 */
	public static Set<Long> getHostIdsForSyslogWithCred() {

		Set<Long> hostIds = new HashSet<Long>();

		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ZA_SYSLOG_DEVICES"));

			query.addSelectColumn(Column.getColumn("ZA_SYSLOG_DEVICES", "*"));

			DataObject doo = PERSISTENCE.get(query);

			Iterator iter = doo.getRows("ZA_SYSLOG_DEVICES");

			while(iter.hasNext()) {
				Row r = (Row) iter.next();

				hostIds.add((Long)r.get("DEVICE_ID"));
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		return hostIds;
	}

	public static Long getHostIdFromSlid(Long agentId) throws DataAccessException{

		return LogCollectorUtil.getCollectorHostId(agentId);
	}


	/**
	 * Acts only when agentDetails has both USERNAME and PASSWORD. The host is found by DEVICENAME
	 * under the platform's default device criteria; with no match nothing happens. The same JSON
	 * object is enriched in place and passed on, so its keys are the interface to the called
	 * updaters.
	 */
	public static void updateCredential(JSONObject agentDetails) throws Exception {
		if(agentDetails.has("USERNAME") && agentDetails.has("PASSWORD")){

			String deviceName = JSONUtil.getString(agentDetails, "DEVICENAME");
			String platform = JSONUtil.getString(agentDetails, "PLATFORM");

			LCPlatforms platforms = LCPlatforms.getPlatform(platform);

			DataObject dataObject = DeviceUtil.getDeviceDetailsDO(LCPlatforms.getDefaultDeviceCriteria(platforms)
					.and(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), deviceName, QueryConstants.EQUAL)));

			
			// -1 marks a host that was not found.
			long deviceID  = dataObject.getFirstValue("Hosts", "HOST_ID") != null ? (long) dataObject.getFirstValue("Hosts", "HOST_ID") : -1;

			if(deviceID != -1) {

				DeviceCategory category = DeviceCategory.getCategory((String)dataObject.getFirstValue("HostDetails", "TYPE"));

				agentDetails.put("DEVICE_CATEGORY", category.getCategoryName());

				// Linux hosts get their credentials stored with the default syslog listener port
				// and protocol, and a UNIX image. Other platforms keep their category and are
				// updated as a regular device with their current monitoring interval.
				if(platform.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {

					String username = JSONUtil.getString(agentDetails, "USERNAME");
					String password = JSONUtil.getString(agentDetails, "PASSWORD");

					agentDetails.put("deviceID", deviceID);
					agentDetails.put("deviceName", deviceName);
					// PORT must be present and numeric; otherwise parseInt throws and nothing is
					// stored.
					agentDetails.put("sshPort", Integer.parseInt(agentDetails.optString("PORT", null)));
					
					agentDetails.put("syslogPort", ManageSyslogListenerPort.getDefaultPortPair().getPort());
					agentDetails.put("syslogProtocol", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());


					agentDetails.put("username", username);
					agentDetails.put("password", password);

					AddOrUpdateSyslogDevice.updateSyslogDeviceTable(agentDetails);
					DeviceUtil.setDeviceImage(deviceID, DeviceCategory.UNIX);

				} else {

					agentDetails.put("NAME", deviceName);
					agentDetails.put("DEVICE_ID", deviceID);
					agentDetails.put("MONITORINTERVAL", dataObject.getFirstValue("HostDetails", "MON_INTERVAL"));
					
					DeviceUtil.setDeviceImage(deviceID, category);
					LogSourceConfigHandler.updateDevice(agentDetails, new ResponseBuilder(), category);
				}
			}
		}
	}
	
	/**
	 * Returns 0 when the collector is unknown.
	 */
	public static long getAgentPlatform(long agentId) throws DataAccessException {
		
		LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(agentId);
		
		if(lcDetails != null) {
			return lcDetails.getPlatFormId();
		}
		
		return 0;
	}

	/**
	 * Returns an empty JSON object when the device has no credential row or the query fails.
	 * SSH_PORT is read as an int and stored as a String under PORT, the form updateCredential
	 * parses back.
	 */
	public static JSONObject getLinuxDeviceCredentials(Long deviceId){

		JSONObject agentDetails = new JSONObject();
		try {

		SelectQuery query = new SelectQueryImpl(Table.getTable("ZA_SYSLOG_DEVICES"));

		query.addSelectColumn(Column.getColumn("ZA_SYSLOG_DEVICES", "*"));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));

		// The left join keeps the credential row even without a matching Hosts row.
		query.addJoin(new Join("ZA_SYSLOG_DEVICES","Hosts", new String[]{"DEVICE_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
		
		query.setCriteria(new Criteria(Column.getColumn("ZA_SYSLOG_DEVICES", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));
		
		DataObject doo = PERSISTENCE.get(query);

		if(!doo.isEmpty()) {
			Row credRow = doo.getFirstRow("ZA_SYSLOG_DEVICES");

			agentDetails.put("USERNAME", credRow.get("USERNAME"));
			agentDetails.put("PASSWORD", credRow.get("PASSWORD"));
			agentDetails.put("DEVICENAME", credRow.get("DEVICE_NAME"));
			agentDetails.put("PORT", Integer.toString((int) credRow.get("SSH_PORT")));
		}

		} catch (JSONException | DataAccessException e) {
			e.printStackTrace();
		}

		return agentDetails;
	}
	
	/**
	 * Gives the same result as getLinuxDeviceCredentials for the agent's host, with the agent ID
	 * added as a String under SLID.
	 */
	public static JSONObject getLinuxAgentCredentials(Long agentId) {

		JSONObject agentDetails = new JSONObject();

		try {

			long deviceId = getHostIdFromSlid(agentId);

			agentDetails = getLinuxDeviceCredentials(deviceId);
			agentDetails.put("SLID", Long.toString(agentId));
		} catch (JSONException | DataAccessException e) {
			e.printStackTrace();
		}

		return agentDetails;

	}

	/**
	 * Returns null when LINAGENT_VERSION is not configured or the read fails.
	 */
	public static String getLinAgentVersion(){

		String id = null;

		try {

			DataObject doo = PERSISTENCE.get("SystemConfigurations", new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), "LINAGENT_VERSION", QueryConstants.EQUAL));

			if (!doo.isEmpty()) {

				Row slRow = doo.getFirstRow("SystemConfigurations");

				id = (String) slRow.get("CONF_VALUE");
			} 

		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * Matches ELANetworkNodeInfo by the given name and, when the name resolves, also by its IP
	 * address and resolved host name. Returns the first matching collector's ID, or 0 when none
	 * matches. DEVICENAME must be a String.
	 */
	public static long getAgentId (JSONObject agentDetails) throws Exception{

		long slid = 0L;
		
		String hostName = (String)agentDetails.get("DEVICENAME");
		InetAddress address = InetAddressHandler.getInetAddress(hostName);

		Criteria crt1 = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), hostName, QueryConstants.EQUAL);

		if(address != null) {
			String hostIP = address.getHostAddress();
			String inetName = address.getHostName();

			Criteria hostIpCrt = new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), hostIP, QueryConstants.EQUAL);
			Criteria inetNameCrt = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NAME"), inetName, QueryConstants.EQUAL);

			crt1 = crt1.or(hostIpCrt).or(inetNameCrt);
		}

		DataObject doo = PERSISTENCE.get(Arrays.asList(new String[] { "ELALogCollectors", "ELANetworkNodeInfo" }), 
				crt1);

		if(!doo.isEmpty()) {
			Row hdRow = doo.getFirstRow("ELALogCollectors");

			slid = (long)hdRow.get("COLLECTOR_ID");
		}
		
		return slid;
	}

	/**
	 * Collects SLIDs from two sources: the SLID column of the hosts' HostDetails rows, and the
	 * collector IDs of log collections configured for those hosts. A failure in the second query
	 * keeps the SLIDs from the first.
	 */
	public static Set<Long> getSLIDsFromHostIds(Set<Long> hostIds) {

		Set<Long> slIds = new HashSet<Long>();

		try {
			Criteria crt = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostIds.toArray(new Long[hostIds.size()]), QueryConstants.IN);

			DataObject doo = PERSISTENCE.get("HostDetails", crt);

			Iterator iter = doo.getRows("HostDetails");

			while(iter.hasNext()) {
				Row r = (Row) iter.next();

				slIds.add((Long)r.get("SLID"));
			}

			crt = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), hostIds.toArray(new Long[hostIds.size()]), QueryConstants.IN);

			DataObject dataObject = PERSISTENCE.get(Arrays.asList(new String[] {"ELAConfiguredLogFormats", "ELAConfiguredLogCollection"}), crt);

			iter = dataObject.getRows("ELAConfiguredLogCollection");

			while(iter.hasNext()) {
				Row r = (Row) iter.next();

				slIds.add((Long)r.get("COLLECTOR_ID"));
			}

		}catch(DataAccessException e) {
			e.printStackTrace();
		}
		
		return slIds;
	}
	
	/**
	 * Matches the Windows or Linux platform name, ignoring case. Any other value gives null, which
	 * getHostIdsForFIM treats as no extra filter.
	 */
	public static Criteria getDeviceTypeCriteriaForFIM(String deviceTypeForFIM) throws Exception {

		Criteria criteria = null;

		if(deviceTypeForFIM.equalsIgnoreCase(LCPlatforms.WINDOWS.getPlatFormName())) {

			criteria = new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.WINDOWS.getPlatformId(), QueryConstants.EQUAL);

			return criteria;
		}

		if(deviceTypeForFIM.equalsIgnoreCase(LCPlatforms.LINUX.getPlatFormName())) {

			criteria = new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.LINUX.getPlatformId(), QueryConstants.EQUAL);

			return criteria;
		}

		return criteria;
	}

}
