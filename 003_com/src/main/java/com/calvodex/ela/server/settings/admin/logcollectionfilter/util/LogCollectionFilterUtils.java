package com.calvodex.ela.server.settings.admin.logcollectionfilter.util;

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
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.common.log.filter.core.util.FilterProfileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database side of the log collection filters (tables LogFilter, DeviceToLogFilter,
 * DeviceGroupToLogFilter and UserToLogFilter) and the in-memory profile map that the log
 * collection path reads (FilterProfileUtils). Every write that succeeds is mirrored in that map,
 * so a change applies to the next log without a restart. Status codes: 0 success, 502 a filter of
 * that name exists, 500 a database failure.
 */
public final class LogCollectionFilterUtils {

	private static final Logger LOGGER = Logger.getLogger(LogCollectionFilterUtils.class.getName());

	private static final String LOGFILTER = "LogFilter"; //No I18N
	private static final String DEVICE_TO_FILTER = "DeviceToLogFilter"; //No I18N
	private static final String GROUP_TO_FILTER = "DeviceGroupToLogFilter"; //No I18N
	private static final String USER_TO_FILTER = "UserToLogFilter"; //No I18N

	private static final String[] LOG_TYPE_GROUPS = { LogCollectionFilterConstants.WINDOWS, LogCollectionFilterConstants.SYSLOG, LogCollectionFilterConstants.AS400 };

	private LogCollectionFilterUtils() {
	}

	// ------------------------------------------------------------------ profile map

	/**
	 * Loads every stored filter into the profile map. Called once at server start.
	 */
	public static void populateFilterProfileMap() {
		try {
			DataObject filterDO = PersistenceDBUtil.getPersistence().get(getFilterQuery(null));
			Iterator<?> rows = filterDO.getRows(LOGFILTER);
			int count = 0;
			while (rows.hasNext()) {
				Row row = (Row) rows.next();
				try {
					loadProfile(row);
					count++;
				} catch (Exception exception) {
					LOGGER.log(Level.SEVERE, "Filter profile " + row.get("ID") + " could not be loaded", exception); //No I18N
				}
			}
			LOGGER.log(Level.INFO, "Log collection filter profiles loaded : {0}", count); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception while loading log collection filter profiles", exception); //No I18N
		}
	}

	private static void loadProfile(Row filterRow) throws Exception {
		Long filterID = (Long) filterRow.get("ID");
		String criteriaText = (String) filterRow.get("CRITERIA");
		JSONObject criteria = criteriaText == null ? new JSONObject() : new JSONObject(criteriaText);
		boolean enabled = toInt(filterRow.get("STATUS")) == 1;
		FilterProfileUtils.addProfile(filterID, criteria, getAssociatedDevices(filterID), (String) filterRow.get("TYPE"), enabled);
	}

	/**
	 * Devices a filter applies to: those linked directly and the members of its linked groups.
	 */
	private static HashSet<Long> getAssociatedDevices(Long filterID) throws DataAccessException {
		HashSet<Long> devices = new HashSet<Long>();
		Criteria filterCrit = new Criteria(Column.getColumn(DEVICE_TO_FILTER, "FILTERID"), filterID, QueryConstants.EQUAL);
		DataObject deviceDO = PersistenceDBUtil.getPersistence().get(DEVICE_TO_FILTER, filterCrit);
		Iterator<?> rows = deviceDO.getRows(DEVICE_TO_FILTER);
		while (rows.hasNext()) {
			devices.add((Long) ((Row) rows.next()).get("DEVICEID"));
		}

		SelectQuery groupQuery = new SelectQueryImpl(Table.getTable(GROUP_TO_FILTER));
		groupQuery.addJoin(new Join(GROUP_TO_FILTER, "HostGroupMapping", new String[] { "GROUPID" }, new String[] { "GROUPID" }, Join.INNER_JOIN));
		groupQuery.addSelectColumn(Column.getColumn(GROUP_TO_FILTER, "*"));
		groupQuery.addSelectColumn(Column.getColumn("HostGroupMapping", "*"));
		groupQuery.setCriteria(new Criteria(Column.getColumn(GROUP_TO_FILTER, "FILTERID"), filterID, QueryConstants.EQUAL));
		DataObject groupDO = PersistenceDBUtil.getPersistence().get(groupQuery);
		rows = groupDO.getRows("HostGroupMapping");
		while (rows.hasNext()) {
			devices.add((Long) ((Row) rows.next()).get("HOSTID"));
		}
		return devices;
	}

	// ------------------------------------------------------------------ reads

	/**
	 * LogFilter with its group and device links (outer joins). A null or empty array selects all
	 * filters.
	 */
	public static SelectQuery getFilterQuery(Long[] filterIDs) {
		SelectQuery query = new SelectQueryImpl(Table.getTable(LOGFILTER));
		query.addJoin(new Join(LOGFILTER, GROUP_TO_FILTER, new String[] { "ID" }, new String[] { "FILTERID" }, Join.LEFT_JOIN));
		query.addJoin(new Join(LOGFILTER, DEVICE_TO_FILTER, new String[] { "ID" }, new String[] { "FILTERID" }, Join.LEFT_JOIN));
		query.addSelectColumn(Column.getColumn(LOGFILTER, "*"));
		query.addSelectColumn(Column.getColumn(GROUP_TO_FILTER, "*"));
		query.addSelectColumn(Column.getColumn(DEVICE_TO_FILTER, "*"));
		if (filterIDs != null && filterIDs.length > 0) {
			query.setCriteria(new Criteria(Column.getColumn(LOGFILTER, "ID"), filterIDs, QueryConstants.IN));
		}
		return query;
	}

	/**
	 * The log type groups a filter can be made for, as {value, label} objects. The first is the
	 * default choice of the form.
	 */
	public static JSONArray getAvailableLogTypeGroups() throws Exception {
		JSONArray groups = new JSONArray();
		groups.put(option(LogCollectionFilterConstants.WINDOWS, "Windows")); //No I18N
		groups.put(option(LogCollectionFilterConstants.SYSLOG, "Syslog")); //No I18N
		groups.put(option(LogCollectionFilterConstants.AS400, "IBM AS/400")); //No I18N
		return groups;
	}

	/**
	 * The log fields a criteria can name for the group, as {value, label, type} objects; type is
	 * "select" when getOptionsForSelectFields lists its values, otherwise "text".
	 */
	public static JSONArray getCriteriaFieldsForLogTypeGroup(String logTypeGroup) throws Exception {
		JSONArray fields = new JSONArray();
		if (LogCollectionFilterConstants.SYSLOG.equalsIgnoreCase(logTypeGroup)) {
			fields.put(field("FACILITY", "Facility", true)); //No I18N
			fields.put(field("SEVERITY", "Severity", true)); //No I18N
			fields.put(field("SOURCE", "Source", false)); //No I18N
			fields.put(field("MESSAGE", "Message", false)); //No I18N
		} else if (LogCollectionFilterConstants.AS400.equalsIgnoreCase(logTypeGroup)) {
			fields.put(field("SEVERITY", "Severity", false)); //No I18N
			fields.put(field("MSGID", "Message ID", false)); //No I18N
			fields.put(field("JOBNAME", "Job Name", false)); //No I18N
			fields.put(field("USERNAME", "User Name", false)); //No I18N
			fields.put(field("MESSAGE", "Message", false)); //No I18N
		} else {
			fields.put(field("TYPE", "Event Type", true)); //No I18N
			fields.put(field("SEVERITY", "Severity", true)); //No I18N
			fields.put(field("SOURCE", "Source", false)); //No I18N
			fields.put(field("EVENTID", "Event ID", false)); //No I18N
			fields.put(field("USERNAME", "User Name", false)); //No I18N
			fields.put(field("MESSAGE", "Message", false)); //No I18N
		}
		return fields;
	}

	/**
	 * The values of the "select" fields of the group, by field name.
	 */
	public static JSONObject getOptionsForSelectFields(String logTypeGroup) throws Exception {
		JSONObject options = new JSONObject();
		if (LogCollectionFilterConstants.SYSLOG.equalsIgnoreCase(logTypeGroup)) {
			options.put("FACILITY", new JSONArray(Arrays.asList("kernel", "user", "mail", "system", "security", "syslog", "lpr", "news", "uucp", "cron", "authpriv", "ftp", "ntp", "log audit", "log alert", "clock", //No I18N
					"local0", "local1", "local2", "local3", "local4", "local5", "local6", "local7"))); //No I18N
			options.put("SEVERITY", new JSONArray(Arrays.asList("emergency", "alert", "critical", "error", "warning", "notice", "information", "debug"))); //No I18N
		} else if (!LogCollectionFilterConstants.AS400.equalsIgnoreCase(logTypeGroup)) {
			options.put("TYPE", new JSONArray(Arrays.asList("Application", "System", "Security"))); //No I18N
			options.put("SEVERITY", new JSONArray(Arrays.asList("Information", "Warning", "Error", "Success Audit", "Failure Audit"))); //No I18N
		}
		return options;
	}

	/**
	 * Details of one filter in the request names of the filter form, or an empty object when the
	 * filter does not exist.
	 */
	public static JSONObject getFilterDetails(Long filterID) throws Exception {
		JSONObject details = new JSONObject();
		DataObject filterDO = PersistenceDBUtil.getPersistence().get(getFilterQuery(new Long[] { filterID }));
		Row row = filterDO.getRow(LOGFILTER);
		if (row == null) {
			return details;
		}
		String type = (String) row.get("TYPE");
		String criteriaText = (String) row.get("CRITERIA");
		JSONObject criteria = criteriaText == null ? new JSONObject() : new JSONObject(criteriaText);
		boolean isExclude = LogCollectionFilterConstants.EXCLUDE.equalsIgnoreCase(type);
		details.put("dbFilterID", filterID);
		details.put("dbFilterName", row.get("NAME"));
		details.put("dbFilterStatus", toInt(row.get("STATUS")));
		details.put("dbFilterIsPredefined", Boolean.TRUE.equals(row.get("IS_PREDEFINED")));
		details.put("dbFilterLogType", row.get("LOG_TYPE"));
		details.put("isDBFilterExcludeCriteriaSelected", isExclude);
		details.put(isExclude ? "dbFilterExcludeCriteriaContainer" : "dbFilterCollectOnlyCriteriaContainer", criteria);

		JSONArray groups = new JSONArray();
		Iterator<?> rows = filterDO.getRows(GROUP_TO_FILTER);
		while (rows.hasNext()) {
			groups.put(((Row) rows.next()).get("GROUPID"));
		}
		JSONArray devices = new JSONArray();
		rows = filterDO.getRows(DEVICE_TO_FILTER);
		while (rows.hasNext()) {
			devices.put(((Row) rows.next()).get("DEVICEID"));
		}
		details.put("dbFilterDeviceGroups", groups);
		details.put("dbFilterDevices", devices);
		details.put("dbFilterCriteriaFields", getCriteriaFieldsForLogTypeGroup((String) row.get("LOG_TYPE")));
		details.put("dbFilterTypeFieldOptions", getOptionsForSelectFields((String) row.get("LOG_TYPE")));
		return details;
	}

	/**
	 * {isExisting, isPredefined} for the name.
	 *
	 * @param ignoreCase compare the name without regard to case
	 */
	public static JSONObject checkIfExistingFilter(String name, boolean ignoreCase) throws Exception {
		JSONObject result = new JSONObject();
		Row row = getFilterRow(name, ignoreCase);
		result.put("isExisting", row != null);
		result.put("isPredefined", row != null && Boolean.TRUE.equals(row.get("IS_PREDEFINED")));
		return result;
	}

	/**
	 * ID of the filter with exactly this name, or null.
	 */
	public static Long getFilterID(String name) throws Exception {
		Row row = getFilterRow(name, false);
		return row == null ? null : (Long) row.get("ID");
	}

	private static Row getFilterRow(String name, boolean ignoreCase) throws DataAccessException {
		if (name == null) {
			return null;
		}
		Criteria criteria = new Criteria(Column.getColumn(LOGFILTER, "NAME"), name, QueryConstants.EQUAL, !ignoreCase);
		DataObject filterDO = PersistenceDBUtil.getPersistence().get(LOGFILTER, criteria);
		return filterDO.isEmpty() ? null : filterDO.getRow(LOGFILTER);
	}

	/**
	 * Names of the given filters, in the order of the IDs; unknown IDs are left out.
	 *
	 * @param skipPredefined leave out the predefined filters
	 */
	public static List<String> getFilterNames(Long[] filterIDs, boolean skipPredefined) throws Exception {
		List<String> names = new ArrayList<String>();
		if (filterIDs == null || filterIDs.length == 0) {
			return names;
		}
		DataObject filterDO = PersistenceDBUtil.getPersistence().get(LOGFILTER, new Criteria(Column.getColumn(LOGFILTER, "ID"), filterIDs, QueryConstants.IN));
		for (Long filterID : filterIDs) {
			Row row = filterDO.getRow(LOGFILTER, new Criteria(Column.getColumn(LOGFILTER, "ID"), filterID, QueryConstants.EQUAL));
			if (row != null && !(skipPredefined && Boolean.TRUE.equals(row.get("IS_PREDEFINED")))) {
				names.add((String) row.get("NAME"));
			}
		}
		return names;
	}

	// ------------------------------------------------------------------ device selection

	/**
	 * Hosts whose display name is one of deviceNames or that belong to a group named in
	 * groupNames (names are trimmed). Null when neither gives a name. For use with a query on
	 * Hosts joined to HostGroupMapping and HostGroup, as fillLogGroupVsDevices builds.
	 */
	public static Criteria getDeviceCriteria(String[] groupNames, String[] deviceNames) {
		Criteria criteria = null;
		String[] devices = trimmed(deviceNames);
		if (devices.length > 0) {
			criteria = new Criteria(Column.getColumn("Hosts", "DISPLAY_NAME"), devices, QueryConstants.IN, false);
		}
		String[] groups = trimmed(groupNames);
		if (groups.length > 0) {
			Criteria groupCrit = new Criteria(Column.getColumn("HostGroup", "NAME"), groups, QueryConstants.IN, false);
			criteria = criteria == null ? groupCrit : criteria.or(groupCrit);
		}
		return criteria;
	}

	/**
	 * HostDetails.TYPE criteria of the hosts whose logs a group covers; null for Syslog, which is
	 * every other type.
	 */
	public static Criteria getDeviceTypeCriteria(String logTypeGroup) {
		if (LogCollectionFilterConstants.WINDOWS.equalsIgnoreCase(logTypeGroup)) {
			return new Criteria(Column.getColumn("HostDetails", "TYPE"), new String[] { "Windows", "Extended Application Windows" }, QueryConstants.IN); //No I18N
		}
		if (LogCollectionFilterConstants.AS400.equalsIgnoreCase(logTypeGroup)) {
			return new Criteria(Column.getColumn("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.EQUAL); //No I18N
		}
		return null;
	}

	/**
	 * Hosts matching the criteria, sorted into the log type groups by HostDetails.TYPE. The map
	 * always holds the three groups; a null criteria selects no host.
	 */
	public static HashMap<String, HashSet<Long>> fillLogGroupVsDevices(Criteria criteria) throws Exception {
		HashMap<String, HashSet<Long>> logGroupVsDevices = new HashMap<String, HashSet<Long>>();
		for (String group : LOG_TYPE_GROUPS) {
			logGroupVsDevices.put(group, new HashSet<Long>());
		}
		if (criteria == null) {
			return logGroupVsDevices;
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("Hosts"));
		query.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		query.addJoin(new Join("Hosts", "HostGroupMapping", new String[] { "HOST_ID" }, new String[] { "HOSTID" }, Join.LEFT_JOIN));
		query.addJoin(new Join("HostGroupMapping", "HostGroup", new String[] { "GROUPID" }, new String[] { "ID" }, Join.LEFT_JOIN));
		query.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
		query.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID"));
		query.addSelectColumn(Column.getColumn("HostDetails", "TYPE"));
		query.setCriteria(criteria);
		DataObject hostDO = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> rows = hostDO.getRows("HostDetails");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			String type = (String) row.get("TYPE");
			String group;
			if ("Windows".equals(type) || "Extended Application Windows".equals(type)) { //No I18N
				group = LogCollectionFilterConstants.WINDOWS;
			} else if ("IBM AS/400".equals(type)) { //No I18N
				group = LogCollectionFilterConstants.AS400;
			} else {
				group = LogCollectionFilterConstants.SYSLOG;
			}
			logGroupVsDevices.get(group).add((Long) row.get("HOST_ID"));
		}
		return logGroupVsDevices;
	}

	// ------------------------------------------------------------------ writes

	/**
	 * Stores a new filter with its group, device and owner links and adds it to the profile map.
	 *
	 * @return 0, 502 when the name is taken, 500 on failure
	 */
	public static int addFilterToDB(String name, Integer status, String logType, String criteriaType, JSONObject criteria, Set<Long> groupIDs, Set<Long> deviceIDs, Long userID) {
		try {
			if (getFilterRow(name, true) != null) {
				return 502;
			}
			DataObject filterDO = new WritableDataObject();
			Row filterRow = new Row(LOGFILTER);
			filterRow.set("NAME", name);
			filterRow.set("STATUS", status == null ? Integer.valueOf(1) : status);
			filterRow.set("IS_PREDEFINED", Boolean.FALSE);
			filterRow.set("LOG_TYPE", logType);
			filterRow.set("TYPE", criteriaType);
			filterRow.set("CRITERIA", criteria == null ? "{}" : criteria.toString());
			filterDO.addRow(filterRow);
			filterDO = PersistenceDBUtil.getPersistence().add(filterDO);
			Long filterID = (Long) filterDO.getFirstValue(LOGFILTER, "ID");

			DataObject linkDO = new WritableDataObject();
			addLinks(linkDO, filterID, groupIDs, deviceIDs);
			if (userID != null) {
				Row userRow = new Row(USER_TO_FILTER);
				userRow.set("ID", filterID);
				userRow.set("USER_ID", userID);
				linkDO.addRow(userRow);
			}
			if (!linkDO.isEmpty()) {
				PersistenceDBUtil.getPersistence().add(linkDO);
			}
			loadProfile(PersistenceDBUtil.getPersistence().get(LOGFILTER, new Criteria(Column.getColumn(LOGFILTER, "ID"), filterID, QueryConstants.EQUAL)).getRow(LOGFILTER));
			LOGGER.log(Level.INFO, "Log collection filter added : {0} ({1})", new Object[] { name, filterID }); //No I18N
			return 0;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception while adding log collection filter " + name, exception); //No I18N
			return 500;
		}
	}

	/**
	 * Rewrites a filter and its group and device links. A null status keeps the stored one; a name
	 * taken by another filter gives 502.
	 */
	public static int updateFilterInDB(Long filterID, String name, Integer status, String logType, String criteriaType, JSONObject criteria, Set<Long> groupIDs, Set<Long> deviceIDs) {
		try {
			if (filterID == null) {
				return 500;
			}
			Row existing = getFilterRow(name, true);
			if (existing != null && !filterID.equals(existing.get("ID"))) {
				return 502;
			}
			DataObject filterDO = PersistenceDBUtil.getPersistence().get(LOGFILTER, new Criteria(Column.getColumn(LOGFILTER, "ID"), filterID, QueryConstants.EQUAL));
			Row filterRow = filterDO.getRow(LOGFILTER);
			if (filterRow == null) {
				return 500;
			}
			filterRow.set("NAME", name);
			if (status != null) {
				filterRow.set("STATUS", status);
			}
			filterRow.set("LOG_TYPE", logType);
			filterRow.set("TYPE", criteriaType);
			filterRow.set("CRITERIA", criteria == null ? "{}" : criteria.toString());
			filterDO.updateRow(filterRow);
			PersistenceDBUtil.getPersistence().update(filterDO);

			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(GROUP_TO_FILTER, "FILTERID"), filterID, QueryConstants.EQUAL));
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(DEVICE_TO_FILTER, "FILTERID"), filterID, QueryConstants.EQUAL));
			DataObject linkDO = new WritableDataObject();
			addLinks(linkDO, filterID, groupIDs, deviceIDs);
			if (!linkDO.isEmpty()) {
				PersistenceDBUtil.getPersistence().add(linkDO);
			}
			FilterProfileUtils.deleteProfile(filterID);
			loadProfile(filterRow);
			LOGGER.log(Level.INFO, "Log collection filter updated : {0} ({1})", new Object[] { name, filterID }); //No I18N
			return 0;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception while updating log collection filter " + filterID, exception); //No I18N
			return 500;
		}
	}

	private static void addLinks(DataObject linkDO, Long filterID, Set<Long> groupIDs, Set<Long> deviceIDs) throws DataAccessException {
		if (groupIDs != null) {
			for (Long groupID : groupIDs) {
				Row row = new Row(GROUP_TO_FILTER);
				row.set("FILTERID", filterID);
				row.set("GROUPID", groupID);
				linkDO.addRow(row);
			}
		}
		if (deviceIDs != null) {
			for (Long deviceID : deviceIDs) {
				Row row = new Row(DEVICE_TO_FILTER);
				row.set("FILTERID", filterID);
				row.set("DEVICEID", deviceID);
				linkDO.addRow(row);
			}
		}
	}

	/**
	 * Sets the status (1 enabled, 0 disabled) of the filters and of their profiles.
	 *
	 * @return 0, or 500 when the status is null or the update fails
	 */
	public static int enableDisableFilters(Integer status, Long[] filterIDs) {
		if (status == null || filterIDs == null) {
			return 500;
		}
		try {
			DataObject filterDO = PersistenceDBUtil.getPersistence().get(LOGFILTER, new Criteria(Column.getColumn(LOGFILTER, "ID"), filterIDs, QueryConstants.IN));
			Iterator<?> rows = filterDO.getRows(LOGFILTER);
			List<Row> changed = new ArrayList<Row>();
			while (rows.hasNext()) {
				changed.add((Row) rows.next());
			}
			for (Row row : changed) {
				row.set("STATUS", status);
				filterDO.updateRow(row);
			}
			PersistenceDBUtil.getPersistence().update(filterDO);
			for (Long filterID : filterIDs) {
				if (status.intValue() == 1) {
					FilterProfileUtils.enableProfile(filterID);
				} else {
					FilterProfileUtils.disableProfile(filterID);
				}
			}
			return 0;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception while changing the status of log collection filters " + Arrays.toString(filterIDs), exception); //No I18N
			return 500;
		}
	}

	/**
	 * Deletes the user-made filters among the IDs (predefined ones are kept) with their links and
	 * profiles.
	 */
	public static int deleteFilters(Long[] filterIDs) {
		if (filterIDs == null || filterIDs.length == 0) {
			return 0;
		}
		try {
			Criteria criteria = new Criteria(Column.getColumn(LOGFILTER, "ID"), filterIDs, QueryConstants.IN)
					.and(new Criteria(Column.getColumn(LOGFILTER, "IS_PREDEFINED"), Boolean.TRUE, QueryConstants.NOT_EQUAL));
			DataObject filterDO = PersistenceDBUtil.getPersistence().get(LOGFILTER, criteria);
			List<Long> deleted = new ArrayList<Long>();
			Iterator<?> rows = filterDO.getRows(LOGFILTER);
			while (rows.hasNext()) {
				deleted.add((Long) ((Row) rows.next()).get("ID"));
			}
			if (deleted.isEmpty()) {
				return 0;
			}
			Long[] ids = deleted.toArray(new Long[deleted.size()]);
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(GROUP_TO_FILTER, "FILTERID"), ids, QueryConstants.IN));
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(DEVICE_TO_FILTER, "FILTERID"), ids, QueryConstants.IN));
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(USER_TO_FILTER, "ID"), ids, QueryConstants.IN));
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(LOGFILTER, "ID"), ids, QueryConstants.IN));
			for (Long filterID : ids) {
				FilterProfileUtils.deleteProfile(filterID);
			}
			return 0;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception while deleting log collection filters " + Arrays.toString(filterIDs), exception); //No I18N
			return 500;
		}
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject option(String value, String label) throws Exception {
		JSONObject option = new JSONObject();
		option.put("value", value);
		option.put("label", label);
		return option;
	}

	private static JSONObject field(String value, String label, boolean isSelect) throws Exception {
		JSONObject field = option(value, label);
		field.put("type", isSelect ? "select" : "text"); //No I18N
		return field;
	}

	private static String[] trimmed(String[] names) {
		List<String> result = new ArrayList<String>();
		if (names != null) {
			for (String name : names) {
				if (name != null && !name.trim().isEmpty()) {
					result.add(name.trim());
				}
			}
		}
		return result.toArray(new String[result.size()]);
	}

	private static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return value == null ? 0 : Integer.parseInt(value.toString());
	}
}
