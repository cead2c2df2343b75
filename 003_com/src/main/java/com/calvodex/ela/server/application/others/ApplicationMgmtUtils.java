package com.calvodex.ela.server.application.others;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Application log sources kept as AppResources rows on a device (the "other applications" and
 * the SQL Server instances): look-up of an application, removal of applications, and the hosts
 * they run on.
 */
public final class ApplicationMgmtUtils {

	private static final Logger LOGGER = Logger.getLogger(ApplicationMgmtUtils.class.getName());

	private ApplicationMgmtUtils() {
	}

	/**
	 * FORMATID of the SQL Server audit format (FormatDetails), -1 when unknown.
	 */
	public static long getMssqlFormatId() {
		try {
			Long formatID = LogSourceUtil.getAppFormatId(ELALogFormats.MSSQL);
			return formatID == null ? -1L : formatID.longValue();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "SQL Server format ID could not be read", exception); //No I18N
			return -1L;
		}
	}

	/**
	 * APPID of the application of group FGROUP on device HOST_ID, or null.
	 */
	public static Long getAppid(JSONObject json) {
		try {
			Criteria criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), json.getLong("HOST_ID"), QueryConstants.EQUAL)
					.and(new Criteria(Column.getColumn("AppResources", "FGROUP"), json.getString("FGROUP"), QueryConstants.EQUAL, false));
			DataObject dobj = PersistenceDBUtil.getPersistence().get("AppResources", criteria);
			return dobj.isEmpty() ? null : (Long) dobj.getFirstValue("AppResources", "APPID");
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Application look-up failed for " + json, exception); //No I18N
			return null;
		}
	}

	/**
	 * Removes the applications among the IDs that no longer have a SQL Server instance
	 * (SQLServerDetails), telling their log collectors.
	 */
	public static void updateAppResources(List<?> appIDs) throws Exception {
		if (appIDs == null || appIDs.isEmpty()) {
			return;
		}
		List<Long> unused = new ArrayList<Long>();
		for (Object appID : appIDs) {
			Long id = Long.valueOf(appID.toString());
			DataObject instances = PersistenceDBUtil.getPersistence().get("SQLServerDetails", new Criteria(Column.getColumn("SQLServerDetails", "APPID"), id, QueryConstants.EQUAL)); //No I18N
			if (instances.isEmpty()) {
				unused.add(id);
			}
		}
		if (!unused.isEmpty()) {
			deleteApplications(unused.toArray(new Long[unused.size()]));
		}
	}

	/**
	 * Deletes the applications named by APP_ID (one ID or an array).
	 *
	 * @return STATUS_CODE (0, 7428 when no ID is given, 7939 when the delete fails) and RESPONSE
	 *         (the status text key)
	 */
	public static JSONObject deleteAppServer(JSONObject request) throws Exception {
		JSONObject result = new JSONObject();
		Long[] appIDs = getAppIDs(request);
		if (appIDs.length == 0) {
			result.put("STATUS_CODE", 7428);
			result.put("RESPONSE", "ela.statuscode.displaytext.invalid.request"); //No I18N
			return result;
		}
		try {
			deleteApplications(appIDs);
			result.put("STATUS_CODE", 0);
			result.put("RESPONSE", "ela.statuscode.displaytext.application.delete.success"); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Application delete failed", exception); //No I18N
			result.put("STATUS_CODE", 7939);
			result.put("RESPONSE", "ela.statuscode.displaytext.application.delete.failed"); //No I18N
		}
		return result;
	}

	/**
	 * The hosts of the applications named by APP_ID: HOST_ID, HOST_NAME, DISPLAY_NAME, APPID and
	 * FGROUP for each.
	 */
	public static JSONArray getAllHosts(JSONObject request) throws Exception {
		JSONArray hosts = new JSONArray();
		Long[] appIDs = getAppIDs(request);
		if (appIDs.length == 0) {
			return hosts;
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("AppResources"));
		query.addJoin(new Join("AppResources", "Hosts", new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn("AppResources", "*"));
		query.addSelectColumn(Column.getColumn("Hosts", "*"));
		query.setCriteria(new Criteria(Column.getColumn("AppResources", "APPID"), appIDs, QueryConstants.IN));
		DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> rows = dobj.getRows("AppResources");
		while (rows.hasNext()) {
			Row app = (Row) rows.next();
			Row host = dobj.getRow("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_ID"), app.get("HOSTID"), QueryConstants.EQUAL));
			JSONObject entry = new JSONObject();
			entry.put("APPID", app.get("APPID"));
			entry.put("FGROUP", app.get("FGROUP"));
			entry.put("HOST_ID", app.get("HOSTID"));
			if (host != null) {
				entry.put("HOST_NAME", host.get("HOST_NAME"));
				entry.put("DISPLAY_NAME", host.get("DISPLAY_NAME"));
			}
			hosts.put(entry);
		}
		return hosts;
	}

	private static Long[] getAppIDs(JSONObject request) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		JSONArray array = request.optJSONArray("APP_ID");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.getLong(i));
			}
		} else if (!request.isNull("APP_ID")) {
			ids.add(request.getLong("APP_ID"));
		}
		return ids.toArray(new Long[ids.size()]);
	}

	private static void deleteApplications(Long[] appIDs) throws Exception {
		Criteria criteria = new Criteria(Column.getColumn("AppResources", "APPID"), appIDs, QueryConstants.IN);
		DataObject dobj = PersistenceDBUtil.getPersistence().get("AppResources", criteria);
		List<Row> apps = new ArrayList<Row>();
		Iterator<?> rows = dobj.getRows("AppResources");
		while (rows.hasNext()) {
			apps.add((Row) rows.next());
		}
		PersistenceDBUtil.getPersistence().delete(criteria);
		ApplicationStatusHolder.getInstance().deleteApplicationStatus(appIDs);
		for (Row app : apps) {
			try {
				Object formatID = app.get("FORMATID");
				Long format = formatID == null ? null : Long.valueOf(formatID.toString());
				LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData((Long) app.get("HOSTID"), LCModifiedCategory.APPLICATION, LCModifiedOperation.DELETE, format));
			} catch (Exception exception) {
				LOGGER.log(Level.WARNING, "Log collector not told of the removed application " + app.get("APPID"), exception); //No I18N
			}
		}
		LOGGER.log(Level.INFO, "Applications deleted : {0}", java.util.Arrays.toString(appIDs)); //No I18N
	}
}
