package com.calvodex.ela.server.logsource.device.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.executors.queue.priority.Priority;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.device.monitors.DeviceIPMonitor;

import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Device changes that apply to several devices at once (a device group's DEVICE_UPDATE) and the
 * steps shared by every device handler after a device is set up or pinged. Each change to a
 * device is passed on to its log collector as a device update.
 */
public final class ExtendedDeviceActions {

	private static final Logger LOGGER = Logger.getLogger(ExtendedDeviceActions.class.getName());

	private ExtendedDeviceActions() {
	}

	/**
	 * After a device is configured: the per-user device access cache is dropped so the new device
	 * shows for the users who may see it, and the device's network node is queued for an address
	 * and reachability check at high priority.
	 */
	public static void handlePostDeviceSetup(LogSourceInfo info) {
		UserAccessResource.removeAllCache();
		try {
			DataObject configDO = info.getLogsourceConfigDO();
			Object nodeID = configDO == null ? null : configDO.getFirstValue("Hosts", "NODE_INFO_ID");
			if (nodeID != null) {
				DeviceIPMonitor.getInstance().add((Long) nodeID, Priority.HIGH);
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Post setup check could not be queued for device " + info.getConfiguredDeviceID(), exception); //No I18N
		}
	}

	/**
	 * Sets the monitor interval (minutes) of the devices.
	 */
	public static boolean updateMonitorInterval(Long[] deviceIDs, int interval) {
		return updateColumn(deviceIDs, "MON_INTERVAL", Long.valueOf(interval)); //No I18N
	}

	/**
	 * Sets the syslog port of the devices.
	 */
	public static boolean updateSysLogPort(Long[] deviceIDs, int port) {
		return updateColumn(deviceIDs, "SYSLOG_PORT", Integer.valueOf(port)); //No I18N
	}

	/**
	 * Gives every device the credential: devices that have a credential entry get it updated,
	 * the others get a new entry.
	 */
	public static boolean updateCredential(Long[] deviceIDs, HostCredential credential) {
		if (deviceIDs == null || deviceIDs.length == 0) {
			return true;
		}
		try {
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceIDs, QueryConstants.IN);
			new HostCredentialHandler().updateCredentialEntryForGroupHosts(credential, criteria);
			notifyCollectors(deviceIDs);
			return true;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Credential update failed for devices " + Arrays.toString(deviceIDs), exception); //No I18N
			return false;
		}
	}

	/**
	 * Ends a ping (status PING) with its result: a reachable device goes back to ENABLED, an
	 * unreachable one is marked DEVICE_NOT_MONITORED. The row is written through its DataObject.
	 */
	public static void updatePingNowStatus(boolean isReachable, Row deviceDetailsRow, DataObject deviceDO) throws DataAccessException {
		LogCollectionStatus status = isReachable ? LogCollectionStatus.ENABLED : LogCollectionStatus.DEVICE_NOT_MONITORED;
		deviceDetailsRow.set("LOG_COLLECTION_STATUS", status.getStatus());
		deviceDO.updateRow(deviceDetailsRow);
		PersistenceDBUtil.getPersistence().update(deviceDO);
		Long deviceID = (Long) deviceDetailsRow.get("HOST_ID");
		LOGGER.log(Level.FINE, "Ping result of device {0} : {1}", new Object[] { deviceID, status }); //No I18N
		if (deviceID != null) {
			notifyCollectors(new Long[] { deviceID });
		}
	}

	private static boolean updateColumn(Long[] deviceIDs, String column, Object value) {
		if (deviceIDs == null || deviceIDs.length == 0) {
			return true;
		}
		try {
			Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceIDs, QueryConstants.IN);
			DataBaseReqestProcessor.executeUpdateQuery("HostDetails", column, value, criteria);
			notifyCollectors(deviceIDs);
			return true;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Update of " + column + " failed for devices " + Arrays.toString(deviceIDs), exception); //No I18N
			return false;
		}
	}

	private static void notifyCollectors(Long[] deviceIDs) {
		Iterator<Long> ids = Arrays.asList(deviceIDs).iterator();
		while (ids.hasNext()) {
			Long deviceID = ids.next();
			try {
				LCUpdateRequestManager.getInstance().handleUpdateRequest(deviceID, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
			} catch (Exception exception) {
				LOGGER.log(Level.WARNING, "Log collector not told of the change of device " + deviceID, exception); //No I18N
			}
		}
	}
}
