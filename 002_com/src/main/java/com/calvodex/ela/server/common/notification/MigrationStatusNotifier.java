/*
 * Reports running data migrations in the notification center, one entry per row of the
 * DataMigrationStatus table. isNotificationAvailable reads every row ordered by MIGRATION_ID and,
 * for each MIGRATION_NAME, uses the helper methods to look up its running flag, counts and message
 * key. Each row becomes a one-key wrapper object {"0": entry} in a new array, which is then
 * published through the volatile notificationsArray field. getNotification flattens those wrappers
 * and keeps the entries with IS_ENABLED true.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MigrationStatusNotifier implements NotificationInterface, NotificationConstants{
	
	/**
	 * Every entry uses this key and NOTIFICATION_ID 0; entries differ by NOTIFICATION_NAME, which
	 * is the migration name.
	 */
	private static final String MIGRATION_RUNNING = "0";
	/**
	 * Rebuilt on every isNotificationAvailable call and replaced whole when complete, then read by
	 * getNotification. Until isNotificationAvailable has run once, getNotification returns nothing.
	 */
	private static volatile JSONArray notificationsArray;	
	private static Logger logger = Logger.getLogger(MigrationStatusNotifier.class.getName());;

	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		Boolean isNofiticationAvailable = false;
		JSONObject notifications = new JSONObject();
		notifications.put(MIGRATION_RUNNING, new JSONObject());
		JSONArray notificationsArray = new JSONArray();
		// Demo installs and admin servers skip the database and publish a single disabled
		// placeholder.
		if( !"true".equals(System.getProperty("demo")) && !"true".equals(System.getProperty("isAdminServer"))){
			SelectQueryImpl query = new SelectQueryImpl(Table.getTable("DataMigrationStatus"));
			query.addSelectColumn(Column.getColumn(null, "*"));
			query.addSortColumn(new SortColumn("DataMigrationStatus", "MIGRATION_ID", true));
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
			Iterator it = doo.getRows("DataMigrationStatus");
			while(it.hasNext()) {
				Row r =(Row)it.next();
				String notificationName = r.get("MIGRATION_NAME").toString();
				JSONObject obj = new JSONObject();
				// Each helper issues its own query by name, so a running migration costs four
				// further queries on top of the shared listing query.
				if(isMigrationRunning(notificationName)) {
					long completedCount = getMigratedCount(notificationName);
					long totalCount = getTotalCount(notificationName);
					// Example: 250 of 1000 rows migrated gives the resolved bundle text followed
					// by " : 250/1000".
					String migrationStr = completedCount + "/" + totalCount;
					obj.put("ICON",NotificationConstants.Icon.NORMAL);
					// The NOTIFICATION_MESSAGE column holds a bundle key, resolved here through
					// ProductBundle.
					obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString(getNotificationMessage(notificationName)) + " : "+migrationStr);
					obj.put("ACTION_TEXT", "");
					obj.put("ACTION","");
					obj.put("NOTIFICATION_NAME",notificationName);
					obj.put("NOTIFICATION_ID",Integer.parseInt(MIGRATION_RUNNING));
					obj.put("IS_DISMISSABLE", true);
					obj.put("IS_ENABLED", true);
					isNofiticationAvailable = true;
					notifications.put(MIGRATION_RUNNING, obj);
				}else {
					notifications.getJSONObject(MIGRATION_RUNNING).put("IS_ENABLED", false );
				}
				// A fresh wrapper is made after each row, so rows never share or overwrite one
				// another's entry.
				notificationsArray.put(notifications);
				notifications = new JSONObject();
				notifications.put(MIGRATION_RUNNING, new JSONObject());
			}
		}else {
			notifications.getJSONObject(MIGRATION_RUNNING).put("IS_ENABLED", false);
			notificationsArray.put(notifications);
		}
		// Assigned only after the loop, so concurrent readers see either the old array or the
		// complete new one, never a partly built one.
		MigrationStatusNotifier.notificationsArray = notificationsArray;
		// True when at least one migration row is running.
		return isNofiticationAvailable;
	}

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr =  new JSONArray();
		// Read once into a local, so the whole loop works on a single published array even if a
		// refresh replaces the field meanwhile.
		JSONArray current = notificationsArray;
		if (current == null) {
			return arr;
		}
		for(int i = 0 ; i < current.length() ; i++) {
			JSONObject job = current.getJSONObject(i);
			Iterator it =job.keys();
			while(it.hasNext())
			{
				JSONObject obj = job.getJSONObject((String) it.next());
				if(obj.optBoolean("IS_ENABLED"))
				{
					arr.put(obj);
				}
			}
		}
		return arr;		
	}

	@Override
	public Boolean setNotification(JSONObject jsonObject) throws Exception {
		return null;
	}

	@Override
	public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
		return null;
	}

	/**
	 * Filters on MIGRATION_NAME and sorts by MIGRATION_ID ascending, so when several rows share a
	 * name the one with the lowest ID is used.
	 */
	public Row getMigrationTableRow(String notificationName) throws DataAccessException
	{
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("DataMigrationStatus"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(new Criteria(Column.getColumn("DataMigrationStatus", "MIGRATION_NAME"),notificationName, QueryConstants.EQUAL));
		query.addSortColumn(new SortColumn("DataMigrationStatus", "MIGRATION_ID", true));
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		Row row = doo.getFirstRow("DataMigrationStatus");
		return row;
	}

	public long getMigratedCount( String notificationName) throws DataAccessException
	{
		Row row = getMigrationTableRow(notificationName);
		Long count = (Long) row.get("MIGRATED_COUNT");
		return count;
	}
	public long getTotalCount(String notificationName) throws DataAccessException
	{
		Row row = getMigrationTableRow(notificationName);
		Long count = (Long) row.get("TOTAL_COUNT");
		return count;
	}
	public Boolean isMigrationRunning(String notificationName) throws DataAccessException
	{
		Row row = getMigrationTableRow(notificationName);
		Boolean status = (Boolean) row.get("IS_MIGRATION_RUNNING");
		return status;
	}
	public String getNotificationMessage(String notificationName) throws DataAccessException
	{
		Row row = getMigrationTableRow(notificationName);
		String message = row.get("NOTIFICATION_MESSAGE").toString();
		return message;
	}

}
