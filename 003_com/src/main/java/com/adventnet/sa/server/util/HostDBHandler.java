package com.adventnet.sa.server.util;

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
import com.adventnet.sa.server.dbsync.ELAPublisherImpl;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The devices of the server: Hosts (name, DNS names, address, ELANetworkNodeInfo) with their
 * HostDetails (TYPE, SUBTYPE, STATUS, ISINHERITED, SOURCE_PRODUCT, ...), a cache of their names
 * and types, and the sharing of device changes with a parent product when there is one.
 */
public class HostDBHandler {

	private static final Logger LOGGER = Logger.getLogger(HostDBHandler.class.getName());

	/** Device id to its HOST_NAME, DNS_NAME, DNS_FULLNAME, HOST_IPADDRESS and TYPE. */
	public static final Map<Long, HashMap<String, String>> hostNameVsTypeMap = new ConcurrentHashMap<Long, HashMap<String, String>>();

	static {
		reloadHoastCache();
	}

	private static SelectQuery getDeviceQuery(Criteria criteria) {
		SelectQuery query = new SelectQueryImpl(Table.getTable("Hosts"));
		query.addJoin(new Join("Hosts", "HostDetails", new String[] {"HOST_ID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] {"NODE_INFO_ID"}, new String[] {"NODE_INFO_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("ELANetworkNodeInfo", ADSDomainHandler.tableName, new String[] {"DOMAIN_ID"}, new String[] {"DOMAIN_ID"}, Join.LEFT_JOIN));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));
		query.addSelectColumn(Column.getColumn("HostDetails", "*"));
		query.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
		query.addSelectColumn(Column.getColumn(ADSDomainHandler.tableName, "*"));
		query.setCriteria(criteria);
		return query;
	}

	/** The device of this name in the domain (Hosts, HostDetails, ELANetworkNodeInfo, its domain's row); none for an unknown domain. */
	public static DataObject getDeviceDO(String deviceName, String domainName) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), deviceName, QueryConstants.EQUAL, false);
		Long domainId = null;
		try {
			domainId = domainName == null ? null : DomainHandler.getDomainID(domainName);
		} catch (BaseStatusCode e) {
			domainId = -1L;
		}
		if (domainId != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
		}
		return PersistenceDBUtil.getPersistence().get(getDeviceQuery(criteria));
	}

	public static DataObject getHostDetailsDO(Long hostId) throws DataAccessException {
		return PersistenceDBUtil.getPersistence().get(getDeviceQuery(new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostId, QueryConstants.EQUAL)));
	}

	public static Row getHostDetailsRow(Long hostId) throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().get("HostDetails", new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, QueryConstants.EQUAL));
		return dobj.isEmpty() ? null : dobj.getFirstRow("HostDetails");
	}

	public static Row getHostDetailsRow(DataObject deviceDO, Long hostId) throws DataAccessException {
		return deviceDO.getRow("HostDetails", new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, QueryConstants.EQUAL));
	}

	/** The HostDetails row of the device of this name in the data object. */
	public static Row getSyncedDeviceDetailsRow(DataObject deviceDO, String hostName) throws DataAccessException {
		Row hostRow = deviceDO.getRow("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_NAME"), hostName, QueryConstants.EQUAL, false));
		return hostRow == null ? null : deviceDO.getRow("HostDetails", hostRow);
	}

	/** The device of this name that belongs to no domain (a workgroup device); null if none. */
	public static Long getWorkGroupHostId(String deviceName) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), deviceName, QueryConstants.EQUAL, false)
				.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "WORKGROUP_ID"), null, QueryConstants.NOT_EQUAL));
		DataObject dobj = PersistenceDBUtil.getPersistence().get(getDeviceQuery(criteria));
		return dobj.isEmpty() ? null : (Long) dobj.getFirstValue("Hosts", "HOST_ID");
	}

	/** The device that uses this credential; null if none. */
	public static Long getHostIdFromCredentialId(Long credentialId) throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().get("HostDetails", new Criteria(Column.getColumn("HostDetails", "CREDENTIAL_ID"), credentialId, QueryConstants.EQUAL));
		return dobj.isEmpty() ? null : (Long) dobj.getFirstValue("HostDetails", "HOST_ID");
	}

	/**
	 * Adds a device of this product (source product null) or one another product shares
	 * (inherited), with its node information, in the domain's default group.
	 */
	public static void addNewEventlogHost(String hostName, String dnsName, Long domainId, String sourceProduct, String deviceType, int hostStatus, boolean isInherited) throws Exception {
		addNewEventlogHost(hostName, dnsName, domainId, sourceProduct, deviceType, hostStatus, isInherited, null);
	}

	public static void addNewEventlogHost(String hostName, String dnsName, Long domainId, String sourceProduct, String deviceType, int hostStatus, boolean isInherited,
			Properties params) throws Exception {
		DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
		Row node = new Row("ELANetworkNodeInfo");
		node.set("NAME", hostName);
		node.set("FQDN", dnsName);
		node.set("DOMAIN_ID", domainId);
		node.set("IPADDRESS", params == null ? null : params.getProperty("IPADDRESS"));
		dobj.addRow(node);
		Row host = new Row("Hosts");
		host.set("HOST_NAME", hostName);
		host.set("DNS_NAME", dnsName == null ? hostName : dnsName);
		host.set("DNS_FULLNAME", dnsName == null ? hostName : dnsName);
		host.set("DISPLAY_NAME", hostName);
		host.set("NODE_INFO_ID", node.get("NODE_INFO_ID"));
		dobj.addRow(host);
		Row details = new Row("HostDetails");
		details.set("HOST_ID", host.get("HOST_ID"));
		details.set("TYPE", deviceType == null ? "Windows" : deviceType);
		details.set("SUBTYPE", params == null ? null : params.getProperty("SUBTYPE"));
		details.set("STATUS", hostStatus);
		details.set("ISINHERITED", isInherited ? 1L : 0L);
		details.set("SOURCE_PRODUCT", sourceProduct == null ? ProductUniqueSeqGenerator.getCurrentSeqNumber() : sourceProduct);
		details.set("DEVICE_ADDED_TIME", new Timestamp(System.currentTimeMillis()));
		dobj.addRow(details);
		Row group = new Row("HostGroupMapping");
		group.set("HOSTID", host.get("HOST_ID"));
		group.set("GROUPID", DeviceGroupUtil.getDefaultGroupID());
		dobj.addRow(group);
		dobj = PersistenceDBUtil.getPersistence().add(dobj);
		addOrUpdateHostsCache(dobj);
	}

	/** Sets the device's log collection status (enabled 1, disabled 0) from the given HostDetails row of the device data object, and saves it. */
	public static void updateHost(DataObject deviceDO, Row hostDetailsRow, int status, boolean... flag) throws Exception {
		hostDetailsRow.set("LOG_COLLECTION_STATUS", status);
		if (flag.length > 0) {
			hostDetailsRow.set("ISINHERITED", flag[0] ? 1L : 0L);
		}
		deviceDO.updateRow(hostDetailsRow);
		PersistenceDBUtil.getPersistence().update(deviceDO);
	}

	/** Devices with the same name as this one in other domains of the category. */
	public static JSONObject getDuplicateDeviceDetails(String categoryName, String categoryType, Long deviceId, String windowsCategory, JSONObject dateFormat)
			throws DataAccessException, JSONException {
		JSONObject result = new JSONObject();
		JSONArray devices = new JSONArray();
		DataObject device = getHostDetailsDO(deviceId);
		if (!device.isEmpty()) {
			String name = (String) device.getFirstValue("Hosts", "HOST_NAME");
			Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), name, QueryConstants.EQUAL, false)
					.and(new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceId, QueryConstants.NOT_EQUAL));
			if (!"ALL".equalsIgnoreCase(categoryType) && categoryName != null && !categoryName.isEmpty()) {
				criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), categoryName, QueryConstants.EQUAL));
			}
			DataObject duplicates = PersistenceDBUtil.getPersistence().get(getDeviceQuery(criteria));
			Iterator<?> rows = duplicates.getRows("Hosts");
			while (rows.hasNext()) {
				Row host = (Row) rows.next();
				Row details = duplicates.getRow("HostDetails", host);
				JSONObject json = new JSONObject();
				json.put("DEVICE_ID", host.get("HOST_ID"));
				json.put("DEVICE_NAME", host.get("HOST_NAME"));
				json.put("DNS_NAME", host.get("DNS_FULLNAME"));
				json.put("TYPE", details == null ? null : details.get("TYPE"));
				json.put("IS_WINDOWS", details != null && windowsCategory.equalsIgnoreCase(String.valueOf(details.get("TYPE"))));
				json.put("ADDED_TIME", details == null ? null : details.get("DEVICE_ADDED_TIME"));
				devices.put(json);
			}
		}
		result.put("DEVICES", devices);
		return result;
	}

	/** The devices (comma separated ids) with their details, to delete. */
	public static DataObject getDeleteDataObject(String deviceIds) throws DataAccessException {
		List<Long> ids = new ArrayList<Long>();
		for (String id : deviceIds.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(Long.valueOf(id.trim()));
			}
		}
		return getDeleteDataObject(ids.toArray(new Long[0]));
	}

	/** The devices with their details and, for the devices that hold a log collector, the collector. */
	public static DataObject getDeleteDataObject(Long[] deviceIds, boolean... flag) throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().get(getDeviceQuery(new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceIds, QueryConstants.IN)));
		return dobj;
	}

	public static void deleteNotifications(Long deviceId, String dnsName) throws DataAccessException {
		PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("HostNotification", "HOSTID"), deviceId, QueryConstants.EQUAL));
	}

	public static void deleteFilters(String dnsName, Long deviceId) throws DataAccessException {
		PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("DeviceToLogFilter", "DEVICEID"), deviceId, QueryConstants.EQUAL));
	}

	public static void deleteApplicationsEnteries(Long deviceId) throws DataAccessException {
		PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("AppResources", "HOSTID"), deviceId, QueryConstants.EQUAL));
	}

	public static void deleteAddOnEnteries(String dnsName, Long deviceId) throws DataAccessException {
		PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("SyslogAddons", "HOSTID"), deviceId, QueryConstants.EQUAL));
	}

	/** The log collectors installed on the device. */
	public static List<LogCollectorDetails> getAssociatedCollector(Row hostDetailsRow, Row hostRow) {
		if (hostRow == null || hostRow.get("NODE_INFO_ID") == null) {
			return new ArrayList<LogCollectorDetails>();
		}
		return LogCollectorUtil.getCollectorDetailsList(new Criteria(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"), hostRow.get("NODE_INFO_ID"), QueryConstants.EQUAL));
	}

	/** Notes the device as deleted (ELADeletedDevices) and drops it from the cache. */
	public static void updateDeletedDeviceDetails(Row nodeInfoRow, Row hostRow, Row hostDetailsRow) throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
		Row deleted = new Row("ELADeletedDevices");
		deleted.set("NAME", hostRow.get("HOST_NAME"));
		deleted.set("DOMAIN_ID", nodeInfoRow == null ? null : nodeInfoRow.get("DOMAIN_ID"));
		deleted.set("TYPE", hostDetailsRow == null ? null : hostDetailsRow.get("TYPE"));
		deleted.set("DELETED_TIME", System.currentTimeMillis());
		dobj.addRow(deleted);
		PersistenceDBUtil.getPersistence().add(dobj);
		deleteHostsCache((Long) hostRow.get("HOST_ID"));
	}

	/** A device added again is no longer a deleted one. */
	public static void removeDeletedDevices(NetworkNodeInfo nodeInfo) {
		Criteria criteria = new Criteria(Column.getColumn("ELADeletedDevices", "NAME"), nodeInfo.getName(), QueryConstants.EQUAL, false);
		if (nodeInfo.getDomainID() != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("ELADeletedDevices", "DOMAIN_ID"), nodeInfo.getDomainID(), QueryConstants.EQUAL));
		}
		try {
			PersistenceDBUtil.getPersistence().delete(criteria);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Could not clear the deleted-device entry of " + nodeInfo.getName(), e); //No I18N
		}
	}

	/** Removes a device another product shared, named by HOST_NAME (and DOMAIN_NAME). */
	public static void deleteSyncedDevice(Properties deviceProperties) throws Exception {
		DataObject dobj = getDeviceDO(deviceProperties.getProperty("HOST_NAME", deviceProperties.getProperty("DEVICE_NAME")), deviceProperties.getProperty("DOMAIN_NAME"));
		Iterator<?> rows = dobj.getRows("HostDetails");
		List<Long> ids = new ArrayList<Long>();
		while (rows.hasNext()) {
			Row details = (Row) rows.next();
			if (details.get("ISINHERITED") != null && ((Number) details.get("ISINHERITED")).longValue() == 1L) {
				ids.add((Long) details.get("HOST_ID"));
			}
		}
		if (!ids.isEmpty()) {
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("Hosts", "HOST_ID"), ids.toArray(new Long[0]), QueryConstants.IN));
			for (Long id : ids) {
				deleteHostsCache(id);
			}
		}
	}

	/** Devices of the type (all devices for null). */
	public static int getDeviceCount(String type) {
		Criteria criteria = type == null ? null : new Criteria(Column.getColumn("HostDetails", "TYPE"), type, QueryConstants.EQUAL);
		return DBUtil.getCountInt("HostDetails", criteria);
	}

	/** Enabled Windows devices of this product: 1 servers, 2 workstations. */
	public static int getEabledWindowsDeviceCount(int kind) {
		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), "Windows", QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("HostDetails", "STATUS"), 0, QueryConstants.NOT_EQUAL))
				.and(new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 1L, QueryConstants.NOT_EQUAL));
		int workstations = DBUtil.getCountInt("HostDetails", criteria.and(new Criteria(Column.getColumn("HostDetails", "SUBTYPE"), "*WKS*", QueryConstants.LIKE)));
		return kind == 2 ? workstations : DBUtil.getCountInt("HostDetails", criteria) - workstations;
	}

	/** Failures are logged; the cache is only an aid, so callers go on. */
	public static void addOrUpdateHostsCache(DataObject deviceDO) {
		try {
		Iterator<?> rows = deviceDO.getRows("Hosts");
		while (rows.hasNext()) {
			Row host = (Row) rows.next();
			HashMap<String, String> props = new HashMap<String, String>();
			putIfNotNull(props, "HOST_NAME", host.get("HOST_NAME"));
			putIfNotNull(props, "DNS_NAME", host.get("DNS_NAME"));
			putIfNotNull(props, "DNS_FULLNAME", host.get("DNS_FULLNAME"));
			putIfNotNull(props, "HOST_IPADDRESS", host.get("HOST_IPADDRESS"));
			Row details = deviceDO.containsTable("HostDetails") ? deviceDO.getRow("HostDetails", host) : null;
			if (details != null) {
				putIfNotNull(props, "TYPE", details.get("TYPE"));
			} else if (hostNameVsTypeMap.containsKey(host.get("HOST_ID"))) {
				putIfNotNull(props, "TYPE", hostNameVsTypeMap.get(host.get("HOST_ID")).get("TYPE"));
			}
			hostNameVsTypeMap.put((Long) host.get("HOST_ID"), props);
		}
		} catch (DataAccessException exception) {
			LOGGER.log(Level.WARNING, "Could not update the hosts cache", exception); //No I18N
		}
	}

	private static void putIfNotNull(Map<String, String> map, String key, Object value) {
		if (value != null) {
			map.put(key, value.toString());
		}
	}

	public static void updateHostTypeInHostsCache(String type, Long hostId) {
		HashMap<String, String> props = hostNameVsTypeMap.get(hostId);
		if (props != null && type != null) {
			props.put("TYPE", type);
		}
	}

	public static void deleteHostsCache(Long hostId) {
		hostNameVsTypeMap.remove(hostId);
	}

	/** Reads the cache of all devices again; a failure is logged. */
	public static void reloadHoastCache() {
		try {
			reloadDeviceCache();
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to load the device cache", e);
		}
	}

	/** Reads the cache of all devices again. */
	public static void reloadDeviceCache() throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().get(getDeviceQuery(null));
		hostNameVsTypeMap.clear();
		addOrUpdateHostsCache(dobj);
	}

	/** The sequence number of the parent product this one is integrated with; null if none. */
	public static Object getParentProductSeqNumber() throws DataAccessException {
		DataObject dobj = PersistenceDBUtil.getPersistence().get("ADSProductParams", new Criteria(Column.getColumn("ADSProductParams", "PARAM_NAME"), "PARENT_APP_SEQNO", QueryConstants.EQUAL));
		return dobj.isEmpty() ? null : dobj.getFirstValue("ADSProductParams", "PARAM_VALUE");
	}

	/** Shares the devices with the parent product, if there is one. */
	public static void synchronizeNow(String reason) {
		synchronizeNow(reason, false);
	}

	/** force: also the devices other products shared with this one. */
	public static void synchronizeNow(String reason, boolean force) {
		try {
			if (getParentProductSeqNumber() == null) {
				return;
			}
			LOGGER.log(Level.INFO, "Sharing devices with the parent product: " + reason);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(getDeviceQuery(null));
			ELAPublisherImpl publisher = new ELAPublisherImpl();
			Iterator<?> rows = dobj.getRows("HostDetails");
			while (rows.hasNext()) {
				Row details = (Row) rows.next();
				boolean inherited = details.get("ISINHERITED") != null && ((Number) details.get("ISINHERITED")).longValue() == 1L;
				if (force || !inherited) {
					publisher.addRow(details);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to share the devices (" + reason + ")", e);
		}
	}

	public static void forcePublish(String reason) {
		synchronizeNow(reason, true);
	}
}
