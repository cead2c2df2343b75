/*
 * Enables, disables, deletes, pings and re-times monitored devices by querying the Hosts,
 * HostDetails and ELANetworkNodeInfo tables, changing the rows and then telling the collector
 * update manager and the managed-server sync about the change. enableOrDisableDevice splits the
 * selected hosts into AS400, ordinary and inherited groups and sends each group to its own private
 * updater. The two deleteDevice overloads first reject any inherited host and then share
 * deleteDeviceDetails, which cleans up each host in turn. Every method here is static and shares
 * one Persistence handle and one ClockDaemon that runs the delayed AS400 scans.
 */
package com.calvodex.ela.server.logsource.device.config;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.AS400ScanThread;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.executors.queue.priority.Priority;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.ManagedServerSyncScheduler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logstore.LogStoreHandler;
import com.calvodex.ela.server.logsource.device.monitors.DeviceIPMonitor;
import com.calvodex.ela.server.ns.syslog.SyslogDevice;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOperations {

	private static final Logger LOGGER = Logger.getLogger(DeviceOperations.class.getName());
	private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
	/**
	 * One daemon for the whole class, so every delayed AS400 scan queued by updateIBMDevices runs
	 * on the same timer thread.
	 */
	private static final ClockDaemon AS400_FETCH_DAEMON = new ClockDaemon();

	/**
	 * Returns a JSON object with STATUS and STATUS_MESSAGE; every exception is caught here and
	 * turned into STATUS false with the message key ember_failed, so callers never see a throw.
	 */
	public static JSONObject enableOrDisableDevice(Long deviceIds[], int status, Locale locale, DeviceCategory category) {
		JSONObject response_data = new JSONObject();
		try {
			String successKey = "eventlog.inheritedhost.status.message.success";
			StringBuffer response_text = new StringBuffer();
			// Hosts already at the requested status are left out, so only rows that actually
			// change reach the updaters below.
			Criteria parentCrit = new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceIds, QueryConstants.IN);
			parentCrit = parentCrit.and(new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.getStatus(status).getStatus(), QueryConstants.NOT_EQUAL));
			SelectQueryImpl deviceSql = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
			deviceSql.addSelectColumn(Column.getColumn(null, "*"));
			deviceSql.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.LEFT_JOIN));
			deviceSql.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
			deviceSql.addJoin(new Join("ELANetworkNodeInfo", ADSDomainHandler.tableName, new String[] { "DOMAIN_ID" }, new String[] { "DOMAIN_ID" }, Join.LEFT_JOIN));
			deviceSql.addSortColumn(new SortColumn("Hosts", "HOST_NAME", true));

			Criteria ibmCrit = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.AS400.getCategoryName(), QueryConstants.EQUAL);
			Criteria inheritedCrit = new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 1, QueryConstants.EQUAL);
			// This criterion is the inherited criterion narrowed to rows with a null
			// SOURCE_PRODUCT, so such a host matches both inheritedCrit and this one and is
			// handled by both the inherited and the old-request branches.
			Criteria inheritedOldCrit = new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 1, QueryConstants.EQUAL);
			inheritedOldCrit = inheritedOldCrit.and(new Criteria(Column.getColumn("HostDetails", "SOURCE_PRODUCT"), null, QueryConstants.EQUAL));
			Criteria others = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.AS400.getCategoryName(), QueryConstants.NOT_EQUAL);
			others = others.and(new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 0, QueryConstants.EQUAL));

			// The same query object is reused for all four lookups; each setCriteria replaces the
			// previous filter before the fetch runs.
			deviceSql.setCriteria(parentCrit.and(ibmCrit));
			DataObject imbDevice = PERSISTENCE.get(deviceSql);

			deviceSql.setCriteria(parentCrit.and(others));
			DataObject normalDevice = PERSISTENCE.get(deviceSql);

			deviceSql.setCriteria(parentCrit.and(inheritedCrit));
			DataObject inheritedDevice = PERSISTENCE.get(deviceSql);

			deviceSql.setCriteria(parentCrit.and(inheritedOldCrit));
			DataObject oldAdapRequest = PERSISTENCE.get(deviceSql);

			if (!imbDevice.isEmpty()) {
				updateIBMDevices(imbDevice, status);
			}
			if (!normalDevice.isEmpty()) {
				updateOtherDevices(normalDevice, status, false);
			}
			if (!inheritedDevice.isEmpty()) {
				updateInheritedDevices(inheritedDevice, status, response_data);
			}
			if (!oldAdapRequest.isEmpty()) {
				LOGGER.info("WARNING : Request processed based on Old ADAP request  enableOrDisableDevice");
				// On a server that is not a managed server the flag passed to
				// HostDBHandler.updateHost is true; on a managed server it is false.
				updateOtherDevices(oldAdapRequest, status, !DistributedSystemProperties.getInstance().isManagedServer());
			}
			ResourceBundle bundle = ProductBundle.getInstance().getBundle(locale);
			// ERROR holds at most one key, because updateInheritedDevices writes a new one-element
			// array; each key is resolved through the locale bundle, and several keys would be
			// joined with ';'.
			if (response_data.length() != 0 && response_data.has("ERROR")) {
				response_data.put("STATUS", false);
				JSONArray array = response_data.getJSONArray("ERROR");
				for (int index = 0; index < array.length(); index++) {
					response_text = response_text.length() != 0 ? response_text.append(';').append(bundle.getString(array.optString(index, null))) : response_text.append(bundle.getString(array.optString(index, null)));
				}
			} else {
				response_data.put("STATUS", true);
				response_text.append(bundle.getString(successKey));
			}
			try {
				// This runs for every id passed in, including ids the status filter skipped above,
				// and a DataAccessException here does not change the response.
				LogStoreHandler.setLogCollectionStatus(deviceIds, category.getCategoryName(), status);
			} catch (DataAccessException e) {
				e.printStackTrace();
			}

			// Each id gets one collector update request that matches the new status; any status
			// other than ENABLED, DISABLED or SCANNING sends nothing.
			for (Long deviceId : deviceIds) {
				switch (LogCollectionStatus.getStatus(status)) {
				case ENABLED:
					LCUpdateRequestManager.getInstance().handleUpdateRequest(deviceId, LCModifiedOperation.ENABLE, LCModifiedCategory.DEVICE);
					break;
				case DISABLED:
					LCUpdateRequestManager.getInstance().handleUpdateRequest(deviceId, LCModifiedOperation.DISABLE, LCModifiedCategory.DEVICE);
					break;
				case SCANNING:
					LCUpdateRequestManager.getInstance().handleUpdateRequest(deviceId, LCModifiedOperation.SCAN_NOW, LCModifiedCategory.DEVICE);
					break;
				default:
					break;
				}
			}
			response_data.put("STATUS_MESSAGE", response_text.toString());
			ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DEVICE_ALLOCATION);
		} catch (Exception exp) {
			exp.printStackTrace();
			try {
				response_data.put("STATUS", false);
				response_data.put("STATUS_MESSAGE", "ember_failed");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return response_data;
	}

	@SuppressWarnings("deprecation")
	private static void updateInheritedDevices(DataObject inheritedDevice, Integer status, JSONObject response_data) throws JSONException {
		String error = null;
		try {
			// A null return means success; any other string is used as a bundle key for the error
			// message.
			error = InheritedHostHandler.inheritedHostBatchupdate(inheritedDevice, status);
		} catch (Exception exp) {
			LOGGER.info("Exception occurred in while updating device : " + exp.getMessage());
			// the message enableOrDisableDevice gives when it fails itself
			error = "ember_failed";
		}
		if (error != null) {
			response_data.put("ERROR", new JSONArray().put(error));
		}
	}

	/**
	 * The flag varargs are passed unchanged to HostDBHandler.updateHost for each HostDetails row,
	 * and the whole DataObject is then saved in one update.
	 */
	private static void updateOtherDevices(DataObject normalDevice, int status, boolean... flag) throws Exception {
		Iterator<?> itr = normalDevice.getRows("HostDetails");
		while (itr.hasNext()) {
			Row row = (Row) itr.next();
			HostDBHandler.updateHost(normalDevice, row, status, flag);
		}
		PERSISTENCE.update(normalDevice);
	}

	/**
	 * For each Hosts row, the matching HostDetails row is found by HOST_ID within the same
	 * DataObject, given the new status and written back; all rows are saved together at the end.
	 */
	private static void updateIBMDevices(DataObject imbDevice, int status) throws Exception {
		Iterator<?> itr = imbDevice.getRows("Hosts");
		while (itr.hasNext()) {
			Row hRow = (Row) itr.next();
			Long deviceID = (Long) hRow.get("HOST_ID");
			Row deviceDetails = imbDevice.getRow("HostDetails", new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceID, QueryConstants.EQUAL));
			String dns_name = (String) hRow.get("DNS_NAME");
			deviceDetails.set("LOG_COLLECTION_STATUS", status);
			// Status 2 queues an AS400 scan 2000 ms later, on a shared ClockDaemon.
			// Any other status toggles the device's schedule instead.
			if (status == 2) {
				AS400_FETCH_DAEMON.executeAfterDelay(2000, new AS400ScanThread(dns_name, deviceID));
			} else {
				handleIBMScheduleDetails(dns_name);
			}
			imbDevice.updateRow(deviceDetails);
		}
		PERSISTENCE.update(imbDevice);
	}

	/**
	 * Finds every task input whose schedule is named after the device, so for dns_name host1 it
	 * looks for the schedule host1_AS400Schedule.
	 */
	private static void handleIBMScheduleDetails(String dns_name) throws Exception {
		String scheduleName = dns_name + "_AS400Schedule";
		SelectQueryImpl taskSql = new SelectQueryImpl(Table.getTable("Task_Input"));
		taskSql.addSelectColumn(Column.getColumn("Task_Input", "*"));
		taskSql.addSelectColumn(Column.getColumn("Schedule", "*"));
		taskSql.addJoin(new Join("Task_Input", "Schedule", new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN));
		taskSql.setCriteria(new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));
		DataObject taskDO = PERSISTENCE.get(taskSql);
		Iterator<?> taskItr = taskDO.getRows("Task_Input");
		while (taskItr.hasNext()) {
			Row taskRow = (Row) taskItr.next();
			// Swaps the admin status between 3 and 4, so repeated calls alternate the task between
			// the two; tasks with any other admin status are left unchanged.
			int admin_status = (Integer) taskRow.get("ADMIN_STATUS");
			long instance_id = (Long) taskRow.get("INSTANCE_ID");
			Scheduler dbScheduler = (Scheduler) BeanUtil.lookup("Scheduler");
			if (3 == admin_status) {
				dbScheduler.setTaskInputAdminStatus(instance_id, 4);
			} else if (4 == admin_status) {
				dbScheduler.setTaskInputAdminStatus(instance_id, 3);
			}
		}
	}

	/**
	 * The whole request is refused with ACCESS_DENIED when any listed host is inherited, and in
	 * that case nothing is deleted and log forwarding is not touched.
	 */
	public static boolean deleteDevice(String deviceIds, Long userID) throws Exception {
		// The input string is split on commas, and the resulting
		// array feeds the inherited-host check, the log-forwarding step and the alert delete.
		String[] deviceIdArray = deviceIds.split(",");
		if (!checkisAdapDevicePresent(deviceIdArray)) {
			// Log forwarding is stopped before the rows are deleted, because
			// checkAndDisableLogForwarding reads the syslog device rows to get their SSH details.
			checkAndDisableLogForwarding(deviceIdArray);
			deleteDeviceDetails(HostDBHandler.getDeleteDataObject(deviceIds));
			DBUtil.deleteExistingRows("LogCollectionAlert", new Criteria(Column.getColumn("LogCollectionAlert", "HOST_ID"), deviceIdArray, QueryConstants.IN));
			// The access cache is cleared after the rows are gone, so later permission checks do
			// not still list the deleted hosts.
			UserAccessResource.removeAllCache();
			return true;
		} else {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		}
	}

	/**
	 * Returns true when at least one of the given ids has ISINHERITED set to 1 in HostDetails.
	 */
	private static boolean checkisAdapDevicePresent(Object[] deviceIdArray) {
		Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceIdArray, QueryConstants.IN);
		criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 1L, QueryConstants.EQUAL));
		if (DBUtil.getCountInt("HostDetails", criteria) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A true first flag marks a sync request, which skips the inherited-host check; the flags are
	 * also passed to the delete-object builder and the alert delete.
	 */
	public static boolean deleteDevice(Long deviceIds[], Long userID, boolean... flag) throws Exception {
		boolean isSyncRequest = flag.length > 0 && flag[0];
		if (!isSyncRequest && checkisAdapDevicePresent(deviceIds)) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
		}
		deleteDeviceDetails(HostDBHandler.getDeleteDataObject(deviceIds, flag));
		DBUtil.deleteExistingRows("LogCollectionAlert", new Criteria(Column.getColumn("LogCollectionAlert", "HOST_ID"), deviceIds, QueryConstants.IN), flag);
		UserAccessResource.removeAllCache();
		return true;
	}

	/**
	 * Always returns true; failures reach the caller as exceptions, and hosts already handled
	 * before the failure stay handled.
	 */
	private static boolean deleteDeviceDetails(DataObject deivceDO) throws Exception {
		Iterator<?> deviceItr = deivceDO.getRows("Hosts");
		Long localHostId = ServerDetailsBean.getInstance().getLocalHostID();
		while (deviceItr.hasNext()) {
			Row deviceRow = (Row) deviceItr.next();
			String dns_name = (String) deviceRow.get("DNS_NAME");
			Long deviceId = (Long) deviceRow.get("HOST_ID");

			LCModifiedData modifiedData = new LCModifiedData(deviceId, LCModifiedCategory.DEVICE, LCModifiedOperation.DELETE);
			// The associated remote collector id is attached so the delete request goes to the
			// collector that served this host.
			modifiedData.setCollectorId(LogCollectorUtil.getAssociatedRLCID(deviceId));
			LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);

			HostDBHandler.deleteNotifications(deviceId, dns_name);
			HostDBHandler.deleteFilters(dns_name, deviceId);
			HostDBHandler.deleteApplicationsEnteries(deviceId);
			HostDBHandler.deleteAddOnEnteries(dns_name, deviceId);

			Row deviceDetailsRow = deivceDO.getRow("HostDetails", deviceRow);
			Row nodeInfoRow = deivceDO.getRow("ELANetworkNodeInfo", deviceRow);
			// The collector list is read before the rows are updated and deleted, since it is
			// built from those rows.
			List<LogCollectorDetails> lcDetailsList = HostDBHandler.getAssociatedCollector(deviceDetailsRow, deviceRow);

			HostDBHandler.updateDeletedDeviceDetails(nodeInfoRow, deviceRow, deviceDetailsRow);
			// The local server host also resets the cached local host id; other hosts delete the
			// Hosts row when the DataObject includes ELALogCollectors and the node info row when
			// it does not.
			if (deviceId.equals(localHostId)) {
				DBUtil.deleteRow(deviceRow, false);
				ServerDetailsBean.getInstance().ResetLocalHostId();
			} else {
				if (deivceDO.containsTable("ELALogCollectors")) {
					DBUtil.deleteRow(deviceRow, false);
				} else {
					DBUtil.deleteRow(nodeInfoRow, false);
				}
			}
			// Collectors are uninstalled only after the host rows are deleted, and only when the
			// list is non-empty.
			if (lcDetailsList != null && lcDetailsList.size() > 0) {
				RLCollectorHandler.getInstance().uninstall(lcDetailsList);
			}
		}
		// Sync runs once after the loop, not once per host.
		HostDBHandler.synchronizeNow("Delete Device");
		ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DEVICE_ALLOCATION);
		return true;
	}

	/**
	 * Errors are only printed, so a failure partway through may leave hosts marked PING without
	 * being queued for monitoring.
	 */
	public static void pingDevices(Long hostIds[]) {
		DeviceIPMonitor monitor = DeviceIPMonitor.getInstance();
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
			selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostIds, QueryConstants.IN);
			selectQuery.setCriteria(criteria);

			// The status is set to PING before the hosts are read, and the same id criteria drive
			// both the update and the select.
			DataBaseReqestProcessor.executeUpdateQuery("HostDetails", "LOG_COLLECTION_STATUS", LogCollectionStatus.PING.getStatus(), criteria);
			DataObject devices = PersistenceDBUtil.getPersistence().get(selectQuery);
			Iterator<?> deviceItr = devices.getRows("Hosts");
			while (deviceItr.hasNext()) {
				Row deviceDetails = (Row) deviceItr.next();
				Long nodeId = (Long) deviceDetails.get("NODE_INFO_ID");
				// Only node info ids are queued, with HIGH priority.
				monitor.add(nodeId, Priority.HIGH);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Uses the stored SSH credentials of each matching syslog device to connect and turn off
	 * forwarding to every server IP address this server reports.
	 */
	public static void checkAndDisableLogForwarding(String[] deviceIdArray) {
		Criteria criteria = new Criteria(Column.getColumn("ZA_SYSLOG_DEVICES", "DEVICE_ID"), deviceIdArray, QueryConstants.IN);
		SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("ZA_SYSLOG_DEVICES"));
		sql.addSelectColumn(Column.getColumn("ZA_SYSLOG_DEVICES", "*"));
		sql.setCriteria(criteria);
		try {
			DataObject dataObject = DataAccess.get(sql);
			if (dataObject != null) {
				String hostAddress = null;
				try {
					JSONArray serverIPAddresses = ServerDetailsBean.getInstance().getServerIPAddresses();
					Iterator<?> rows = dataObject.getRows("ZA_SYSLOG_DEVICES");
					// The exception handler sits outside this loop, so one failing device stops
					// processing of the devices after it.
					while (rows.hasNext()) {
						Row row = (Row) rows.next();
						String user = (String) row.get("USERNAME");
						String pass = (String) row.get("PASSWORD");
						Integer sshPort = (Integer) row.get("SSH_PORT");
						Integer syslogPort = (Integer) row.get("SYSLOG_PORT");
						String deviceName = (String) row.get("DEVICE_NAME");
						SyslogDevice device = new SyslogDevice(deviceName, user, pass, sshPort);
						if (device.connect()) {
							try {
								for (int index = 0; index < serverIPAddresses.length(); index++) {
									JSONObject serverIP = (JSONObject) serverIPAddresses.get(index);
									hostAddress = serverIP.optString("value", null);
									// An entry with no value is logged as not stopped rather than
									// skipped.
									if (hostAddress != null && device.disableLogForward(hostAddress, syslogPort)) {
										LOGGER.info("Device log forwarding is stopped");
									} else {
										LOGGER.info("WARNING : Device log forwarding is not stopped for device = " + deviceName + " with ssh port =" + sshPort + " with serverIP = " + hostAddress);
									}
								}
							} finally {
								// The disconnect runs even when disabling forwarding throws
								// partway through the address list.
								device.disconnect();
							}
						} else {
							LOGGER.info("WARNING : Device cannot be connected so log forwarding is not stopped. device name = " + deviceName + " with ssh port =" + sshPort);
						}
					}
				} catch (Exception ee) {
					LOGGER.info("Exception while disabling log-forwarding: " + ee.getMessage());
					ee.printStackTrace();
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike enableOrDisableDevice, STATUS_MESSAGE holds the bundle key itself, not the localized
	 * text.
	 */
	public static JSONObject updateMonitorInterval(Long deviceIds[], long interval) {
		JSONObject response_data = new JSONObject();
		String successKey = "eventlog.inheritedhost.status.message.success";
		try {
			try {
				Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceIds, QueryConstants.IN);
				// Writes the same interval to every listed host in one update query.
				DataBaseReqestProcessor.executeUpdateQuery("HostDetails", "MON_INTERVAL", interval, criteria);
				response_data.put("STATUS", true);
				response_data.put("STATUS_MESSAGE", successKey);
			} catch (Exception e) {
				response_data.put("STATUS", false);
				response_data.put("STATUS_MESSAGE", "ember_failed");
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return response_data;
	}
}
