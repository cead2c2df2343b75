package com.calvodex.ela.server.common.logforwarder;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fills LogForwarderFilter's maps from the database: host to group (HostGroupMapping), application
 * to host (AppResources), and the enabled forwarding profiles (ADSLogForwardConfig) by the devices
 * and groups whose logs they forward (LogForwarderDeviceMapping, LogForwarderGroupMapping). A
 * failed read is logged and leaves the map as it was.
 */
public class LogForwarderFilterhandler {

	private static final Logger LOGGER = Logger.getLogger(LogForwarderFilterhandler.class.getName());

	public static void init() {
		updateDevicetoGroupMapping();
		updateApptoHostMapping();
		updateProfileMapping();
	}

	public static void updateDevicetoGroupMapping() {
		try {
			LogForwarderFilter.getInstance().populateDeviceGroupMap(getAll("HostGroupMapping"));
		} catch (DataAccessException e) {
			LOGGER.log(Level.INFO, "LogForwarderFilterhandler.updateDevicetoGroupMapping", e);
		}
	}

	public static void updateApptoHostMapping() {
		try {
			LogForwarderFilter.getInstance().populateAppHostMap(getAll("AppResources"));
		} catch (DataAccessException e) {
			LOGGER.log(Level.INFO, "LogForwarderFilterhandler.updateApptoHostMapping", e);
		}
	}

	/** Rebuilds the profile maps from the enabled profiles; disabled profiles forward nothing. */
	public static void updateProfileMapping() {
		try {
			DataObject profiles = DataAccess.get("ADSLogForwardConfig", new Criteria(Column.getColumn("ADSLogForwardConfig", "IS_ENABLED"), Boolean.TRUE, QueryConstants.EQUAL));
			LogForwarderFilter filter = LogForwarderFilter.getInstance();
			filter.clearProfileMap();
			Iterator<?> rows = profiles.getRows("ADSLogForwardConfig");
			while (rows.hasNext()) {
				Row profile = (Row) rows.next();
				Object configId = profile.get("CONFIG_ID");
				String name = (String) profile.get("FORWARDER_NAME");
				for (Long deviceId : getMappedIds("LogForwarderDeviceMapping", "DEVICEID", configId)) {
					filter.updateDeviceProfileMap(deviceId, name);
				}
				for (Long groupId : getMappedIds("LogForwarderGroupMapping", "GROUPID", configId)) {
					filter.updateGroupProfileMap(groupId, name);
				}
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.INFO, "LogForwarderFilterhandler.updateProfileMapping", e);
		}
	}

	/** The Hosts rows of the devices the profile forwards. */
	public static DataObject getSourceHostDeviceDO(long configid) throws DataAccessException {
		return getRows("Hosts", "HOST_ID", getMappedIds("LogForwarderDeviceMapping", "DEVICEID", configid));
	}

	/** The HostGroup rows of the groups the profile forwards. */
	public static DataObject getSourceHostGroupDO(long configid) throws DataAccessException {
		return getRows("HostGroup", "ID", getMappedIds("LogForwarderGroupMapping", "GROUPID", configid));
	}

	/** The group of the host, or null when it is in none. */
	public static Long getGroupID(Long hostID) throws DataAccessException {
		return AlertUtil.getGroupIDForDeviceID(hostID);
	}

	private static DataObject getAll(String tableName) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
		query.addSelectColumn(Column.getColumn(tableName, "*"));
		return DataAccess.get(query);
	}

	private static List<Long> getMappedIds(String mappingTable, String idColumn, Object configId) throws DataAccessException {
		List<Long> ids = new ArrayList<Long>();
		DataObject dobj = DataAccess.get(mappingTable, new Criteria(Column.getColumn(mappingTable, "CONFIGID"), configId, QueryConstants.EQUAL));
		Iterator<?> rows = dobj.getRows(mappingTable);
		while (rows.hasNext()) {
			ids.add((Long) ((Row) rows.next()).get(idColumn));
		}
		return ids;
	}

	private static DataObject getRows(String tableName, String idColumn, List<Long> ids) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
		query.addSelectColumn(Column.getColumn(tableName, "*"));
		query.setCriteria(new Criteria(Column.getColumn(tableName, idColumn), ids.toArray(new Long[0]), QueryConstants.IN));
		return DataAccess.get(query);
	}
}
