package com.calvodex.ela.server.common.handlers.workgroup;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.dbsync.host.HostBatchExecutor;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.discovery.DiscoveryHandler;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;

/**
 * The Windows workgroups the server collects from (ELAWorkgroupConfiguration, with an optional
 * credential), their discovered computers (ELAWorkgroupComputerDetails), and the workgroup
 * servers another product hands over.
 */
public class WorkgroupHandler {

	private static final Logger LOGGER = Logger.getLogger(WorkgroupHandler.class.getName());
	private static final String CONFIG = DiscoveryChangesConstant.WorkGroupConfig.WORKGROUPCONFIG;
	private static final String COMPUTERS = DiscoveryChangesConstant.WorkGroupComputers.WORK_GROUP_COMPUTERS;
	private static final String WORKGROUP = "WorkGroup"; //No I18N

	private static Criteria byID(Object workgroupID) {
		return new Criteria(Column.getColumn(CONFIG, DiscoveryChangesConstant.WorkGroupConfig.ID), workgroupID, QueryConstants.EQUAL);
	}

	private static Criteria byName(String name) {
		return new Criteria(Column.getColumn(CONFIG, DiscoveryChangesConstant.WorkGroupConfig.NAME), name, QueryConstants.EQUAL, false);
	}

	/**
	 * The workgroup's row with its column names in lower case (workgroup_id, workgroup_name,
	 * credential_id, ...); empty when there is no such workgroup.
	 */
	public static JSONObject getWorkGroupDetails(Long workgroupID) {
		JSONObject details = new JSONObject();
		try {
			Row row = PersistenceDBUtil.getPersistence().get(CONFIG, byID(workgroupID)).getFirstRow(CONFIG);
			if (row != null) {
				for (Object column : row.getColumns()) {
					Object value = row.get(column.toString());
					details.put(column.toString().toLowerCase(), value == null ? JSONObject.NULL : value);
				}
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read workgroup " + workgroupID, e); //No I18N
		}
		return details;
	}

	/**
	 * The workgroup of that name, its columns by their names; unknown names fail with 7428.
	 */
	public static JSONObject getWorkgroupDetails(String workgroupName) throws DataAccessException, BaseStatusCode {
		Row row = PersistenceDBUtil.getPersistence().get(CONFIG, byName(workgroupName)).getFirstRow(CONFIG);
		if (row == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		JSONObject details = new JSONObject();
		for (Object column : row.getColumns()) {
			Object value = row.get(column.toString());
			details.put(column.toString(), value == null ? JSONObject.NULL : value);
		}
		return details;
	}

	public static Long getWorkgroupId(String workgroupName, Long cId) throws DataAccessException {
		Criteria criteria = byName(workgroupName).and(new Criteria(Column.getColumn(CONFIG, DiscoveryChangesConstant.WorkGroupConfig.CID), cId, QueryConstants.EQUAL));
		return (Long) PersistenceDBUtil.getPersistence().get(CONFIG, criteria).getFirstValue(CONFIG, DiscoveryChangesConstant.WorkGroupConfig.ID);
	}

	/**
	 * Sets whether the workgroup needs a credential (IS_AUTH_REQUIRED) and that credential
	 * (USERNAME, PASSWORD).
	 */
	public static void updateWorkgroup(Properties properties) throws DataAccessException, BaseStatusCode {
		Persistence persistence = PersistenceDBUtil.getPersistence();
		DataObject dataObject = persistence.get(CONFIG, byName(properties.getProperty("WORKGROUP_NAME")));
		Row row = dataObject.getFirstRow(CONFIG);
		if (row == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		boolean authRequired = Boolean.parseBoolean(properties.getProperty("IS_AUTH_REQUIRED"));
		Object oldCredential = row.get("CREDENTIAL_ID");
		row.set("IS_AUTHENTICATION_REQUIRED", authRequired);
		if (authRequired) {
			Row credential = new Row(ADSDomainHandler.credentialsTableName);
			credential.set("DOMAIN_NAME", row.get(DiscoveryChangesConstant.WorkGroupConfig.NAME));
			credential.set("USER_NAME", properties.getProperty("USERNAME"));
			credential.set("PASSWORD", properties.getProperty("PASSWORD"));
			dataObject.addRow(credential);
			row.set("CREDENTIAL_ID", credential.get("CREDENTIAL_ID"));
		} else {
			row.set("CREDENTIAL_ID", null);
		}
		dataObject.updateRow(row);
		persistence.update(dataObject);
		if (oldCredential != null) {
			persistence.delete(new Criteria(Column.getColumn(ADSDomainHandler.credentialsTableName, "CREDENTIAL_ID"), oldCredential, QueryConstants.EQUAL));
		}
	}

	/**
	 * Removes the workgroup, its credential and its discovered computers.
	 */
	public static void deleteWorkgroup(Integer workgroupID) throws DataAccessException {
		Persistence persistence = PersistenceDBUtil.getPersistence();
		Object credential = persistence.get(CONFIG, byID(workgroupID.longValue())).getFirstValue(CONFIG, "CREDENTIAL_ID");
		persistence.delete(new Criteria(Column.getColumn(COMPUTERS, DiscoveryChangesConstant.WorkGroupComputers.WORKGROUP_ID), workgroupID.longValue(), QueryConstants.EQUAL));
		persistence.delete(byID(workgroupID.longValue()));
		if (credential != null) {
			persistence.delete(new Criteria(Column.getColumn(ADSDomainHandler.credentialsTableName, "CREDENTIAL_ID"), credential, QueryConstants.EQUAL));
		}
	}

	/**
	 * Looks for the workgroups of the network again (through the Windows network API, so only on
	 * a Windows server).
	 */
	public static void reloadWorkgroupDetails() {
		if (!ServerDetailsBean.getInstance().isWindows()) {
			LOGGER.log(Level.INFO, "Workgroups are discovered only on a Windows server"); //No I18N
			return;
		}
		ELANativeHandler.discoverWorkGroups();
	}

	/**
	 * Discovers the computers of the workgroup again.
	 */
	public static void reloadWorkgroupDevices(long workgroupID) throws Exception {
		JSONObject details = getWorkGroupDetails(workgroupID);
		if (details.length() == 0) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		JSONObject workgroup = new JSONObject();
		workgroup.put("WORKGROUP_ID", workgroupID);
		workgroup.put("WORKGROUP_NAME", details.opt("workgroup_name"));
		DiscoveryHandler.startWindowsObjectDiscovery(workgroup, true, false, DiscoveryChangesConstant.ObjectType.WORKGROUP_COMPUTER, 2);
	}

	/**
	 * The discovered computers of the workgroup with the given names (and the extra criteria, if
	 * any).
	 */
	public static DataObject getWkgDiscoveredHostsDO(String[] names, Long workgroupID, Criteria extraCriteria) throws DataAccessException {
		Criteria criteria = new Criteria(Column.getColumn(COMPUTERS, DiscoveryChangesConstant.WorkGroupComputers.WORKGROUP_ID), workgroupID, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(COMPUTERS, DiscoveryChangesConstant.WorkGroupComputers.NAME), names, QueryConstants.IN, false));
		if (extraCriteria != null) {
			criteria = criteria.and(extraCriteria);
		}
		return PersistenceDBUtil.getPersistence().get(COMPUTERS, criteria);
	}

	/**
	 * Adds a workgroup server handed over by another product as a Windows device.
	 */
	public static boolean addWorkgroupServer(Properties deviceRequest, String name, String sourceProduct, boolean isSyncedDevice, boolean usePersistenceLite) throws Exception {
		JSONObject device = new JSONObject();
		device.put("NAME", name);
		if (deviceRequest.getProperty("IPADDRESS") != null) {
			device.put("IPADDRESS", deviceRequest.getProperty("IPADDRESS"));
		}
		if (deviceRequest.getProperty("OS") != null) {
			device.put("OS", deviceRequest.getProperty("OS"));
		}
		JSONObject properties = new JSONObject();
		properties.put("SOURCE_PRODUCT", sourceProduct);
		properties.put("IS_SYNCEDDEVICE", isSyncedDevice);
		properties.put("DEVICE_SOURCE_ID", 7);
		properties.put("LOGSOURCE_INFO", new JSONArray().put(device));
		properties.put("USE_PERSISTENCELITE", usePersistenceLite);
		properties.put("STATUS", InheritedHostHandler.getInheritedHostStatus(deviceRequest));
		ResponseBuilder response = new ResponseBuilder();
		boolean status = LogSourceConfigHandler.addNewDevice(properties, response, DeviceCategory.WINDOWS);
		LOGGER.log(Level.INFO, "Workgroup server {0} added : {1}", new Object[] { name, response.getResponse() }); //No I18N
		return status;
	}

	public static void deleteWorkgroupServer(Properties deviceDetails) throws Exception {
		HostBatchExecutor.removeHost(deviceDetails.getProperty("PRODUCT_SEQ_NUMBER"), WORKGROUP, deviceDetails.getProperty("NAME"));
		HostDBHandler.deleteSyncedDevice(deviceDetails);
	}

	/**
	 * Updates the address of a known workgroup server; false when the server is not known.
	 */
	public static boolean updateWorkgroupServer(Properties deviceDetails) throws Exception {
		Long hostID = HostDBHandler.getWorkGroupHostId(deviceDetails.getProperty("NAME"));
		if (hostID == null) {
			return false;
		}
		String address = deviceDetails.getProperty("IPADDRESS");
		if (address != null) {
			Persistence persistence = PersistenceDBUtil.getPersistence();
			DataObject host = persistence.get("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostID, QueryConstants.EQUAL));
			Row row = host.getFirstRow("Hosts");
			if (row != null) {
				row.set("HOST_IPADDRESS", address);
				host.updateRow(row);
				persistence.update(host);
			}
		}
		return true;
	}
}
