/*
 * Queries import sources whose highest-id audit row carries status 12197 while their
 * configuration's IMPORT_STATUS is not 12193, and joins the matching file names into one critical,
 * dismissable notification. The query is narrowed to the user's allowed devices unless the user
 * has full data access. When nothing matches, or on demo or admin servers, a disabled placeholder
 * is stored instead, and getNotification filters it out. A user id never passed to
 * isNotificationAvailable gets an empty array, because no entry object exists for it yet.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedColumn;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.GroupByColumn;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.importlog.ImportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports import sources whose latest audit entry matches the criteria below. The entry under
 * key "0" is kept per user in a static map, so getNotification returns what the last
 * isNotificationAvailable call for that user stored.
 */
public class ImportDownStatusNotifier implements NotificationInterface,NotificationConstants {

	/**
	 * Serves as this notifier's only entry key inside each user's object and, parsed as an
	 * integer, as its NOTIFICATION_ID of 0.
	 */
	private static final String IMPORT_STATUS = "0";

	/**
	 * Maps a user id, as a string, to that user's entry object. It is static, so every instance
	 * reads and writes the same map.
	 */
	private static JSONObject notifications = new JSONObject();

	private static String notificationName = "IMPORT_STATUS_NOTIFIER";

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr = new JSONArray();
		// optJSONObject gives null for a user with nothing stored, which returns the empty array.
		JSONObject userEntries = notifications.optJSONObject(String.valueOf(userId));
		if(userEntries == null)
			return arr;
		Iterator<?> it = userEntries.keys();
		while(it.hasNext()){
			JSONObject obj = (JSONObject) userEntries.getJSONObject((String) it.next());
			// optBoolean yields false for a missing or false IS_ENABLED, so disabled placeholders
			// never reach the result.
			if(obj.optBoolean("IS_ENABLED"))
				arr.put(obj);
		}
		return arr;
	}

	/**
	 * Creates and registers an empty entry object on first use, so later puts land in the shared
	 * map rather than in a detached object.
	 */
	private static JSONObject userNotifications(Long userId) throws Exception {
		JSONObject entry = notifications.optJSONObject(String.valueOf(userId));
		if(entry == null){
			entry = new JSONObject();
			notifications.put(String.valueOf(userId), entry);
		}
		return entry;
	}

	@Override
	public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
		return null;
	}

	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		Boolean isNotificationAvailable = false;
		// On demo or admin servers no query runs, and a disabled entry replaces any earlier
		// enabled one for this user.
		if("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))){
			userNotifications(userId).put(IMPORT_STATUS, new JSONObject().put("IS_ENABLED",false));
			return isNotificationAvailable;
		}
			JSONObject obj = new JSONObject();
			SelectQuery selectQuery = ImportUtils.getDefaultImportSelectQuery();
			// The inner join drops sources that have no audit row at all.
			selectQuery.addJoin(new Join("ELAImportLogConfigurations","ELAImportLogAudit", new String[]{"SOURCE_ID"},new String[]{"SOURCE_ID"},Join.INNER_JOIN));
			selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit","*"));
			selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations","*"));
			// The subquery yields the largest AUDIT_ID for each SOURCE_ID.
			SelectQuery subQuery = new SelectQueryImpl(Table.getTable("ELAImportLogAudit"));
			Column col = Column.getColumn("ELAImportLogAudit", "AUDIT_ID").maximum();
			subQuery.addSelectColumn(col);
			GroupByColumn groupByColumn = new GroupByColumn(Column.getColumn("ELAImportLogAudit", "SOURCE_ID"),true);
			ArrayList<GroupByColumn> groupByColumns = new ArrayList<GroupByColumn>();
			groupByColumns.add(groupByColumn);
			subQuery.setGroupByClause(new GroupByClause(groupByColumns));
			DerivedColumn column = new DerivedColumn("DERIVED_MAX_AUDIT_COLUMN",subQuery);

			Criteria criteria = null;
			// Keeps only audit rows whose id is one of those per-source maxima, so each source is
			// judged by its highest-id audit row alone.
			Criteria criteria2 = new Criteria(Column.getColumn("ELAImportLogAudit","AUDIT_ID","AUDIT_ID_PK"),column,QueryConstants.IN);
			Criteria criteria1 = new Criteria(Column.getColumn("ELAImportLogAudit", "STATUS"), 12197L, QueryConstants.EQUAL);
			Criteria criteria3 = new Criteria(Column.getColumn("ELAImportLogConfigurations", "IMPORT_STATUS"), 12193L, QueryConstants.NOT_EQUAL);
			// All three conditions must hold together.
			criteria = criteria1.and(criteria2).and(criteria3);

			UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId, null);
			// Users without full data access see only sources whose ATTACHED_DEVICE_ID is in their
			// allowed device set.
			if(!userAccessResource.checkItHasFullDataAccess()){
				Set<Long> allowedDevices = userAccessResource.getAllAllowedDevices();
				Criteria criteria4 = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "ATTACHED_DEVICE_ID"), allowedDevices.toArray(), QueryConstants.IN);
				criteria = criteria.and(criteria4);
			}
			selectQuery.setCriteria(criteria);
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
			String fileNames = null;
			if(!dataObject.isEmpty()){
				Iterator<?> importLogAuditIterator= dataObject.getRows("ELAImportLogAudit");
				while(importLogAuditIterator.hasNext()){
					isNotificationAvailable = true;
					Row r = (Row)importLogAuditIterator.next();
					String file = (String) r.get("FILE_NAME");
					// Each name is put in front of the list, so files a, b and c read in that
					// order give "c, b, a".
					fileNames = fileNames == null ? file:(file+", "+fileNames);
				}
				if(fileNames != null) {
					obj.put("ICON", NotificationConstants.Icon.CRITICAL);
					// The resolved bundle text is joined directly to the name list; no separator
					// is added here.
					obj.put("MESSAGE",ProductBundle.getInstance().getString("ela.notification_center.import_failed")+fileNames);
					// ACTION_TEXT stores a bundle key, left unresolved, while MESSAGE holds
					// resolved text.
					obj.put("ACTION_TEXT","ela.notification_center.check_now");
					obj.put("ACTION","importLogFailed");
					obj.put("NOTIFICATION_NAME",notificationName);
					obj.put("NOTIFICATION_ID",Integer.parseInt(IMPORT_STATUS));
					obj.put("IS_DISMISSABLE",true);
					obj.put("IS_ENABLED",true);
					obj.put("IS_CRITICAL",true);
					isNotificationAvailable = true;
					userNotifications(userId).put(IMPORT_STATUS, obj);
				}
			}
		// Reached when no rows were read; the disabled entry replaces any enabled one from an
		// earlier call.
		if(!isNotificationAvailable) {
			userNotifications(userId).put(IMPORT_STATUS, new JSONObject().put("IS_ENABLED",false));
		}
		return isNotificationAvailable;
	}

	@Override
	public Boolean setNotification(JSONObject jsonObject) throws Exception {
		return null;
	}

}
