/*
 * Builds migration-progress notifications from the DataMigrationStatus table and hands out the
 * enabled ones. isNotificationAvailable reads the table's rows in MIGRATION_ID order and, for each
 * row, calls the helper getters, each of which re-queries the row by name to read its running
 * flag, its counts and its message key. The resulting array is published in one step to the static
 * notificationsArray, which getNotification reads later. getNotification therefore returns an
 * empty array until isNotificationAvailable has completed at least once.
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
import com.calvodex.ela.server.common.notification.util.ELANotifier;

import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MigrationStatusNotifier extends ELANotifier{
        /**
         * Serves both as the JSON key that wraps every entry and, once parsed, as the
         * NOTIFICATION_ID of each enabled entry.
         */
        private static final String MIGRATION_RUNNING = "0";
        /**
         * Shared by all instances and replaced as a whole; volatile, so a reader sees either the
         * previous array or the fully built new one.
         */
        private static volatile JSONArray notificationsArray = null;

        private static Logger logger = Logger.getLogger(MigrationStatusNotifier.class.getName());

        /**
         * Returns true if at least one migration row is marked running; on a demo or admin server
         * it stores a single disabled entry and returns false.
         */
        public Boolean isNotificationAvailable(Long userId) throws Exception {
                Boolean isNofiticationAvailable = false;
                JSONObject notifications = new JSONObject();

                notifications.put(MIGRATION_RUNNING, new JSONObject());
                JSONArray notificationsArray = new JSONArray();

                if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))){
                    notifications.getJSONObject(MIGRATION_RUNNING).put("IS_ENABLED", false);
                    notificationsArray.put(notifications);
                }
                else {
                    SelectQueryImpl query = new SelectQueryImpl(Table.getTable("DataMigrationStatus"));
                    query.addSelectColumn(Column.getColumn(null, "*"));
                    query.addSortColumn(new SortColumn("DataMigrationStatus", "MIGRATION_ID", true));

                    DataObject doo    = PersistenceDBUtil.getPersistence().get(query);

                    String notificationName;

                    // Each row adds one wrapper {"0": entry} to the array, enabled with progress
                    // when running and disabled otherwise, so the array length equals the row
                    // count.
                    Iterator it = doo.getRows("DataMigrationStatus");
                    while(it.hasNext()){
                        Row r = (Row)it.next();
                        notificationName = r.get("MIGRATION_NAME").toString();
                        JSONObject obj = new JSONObject();
                        if(isMigrationRunning(notificationName)){
                            long completedCount = getMigratedCount(notificationName);
                            long totalCount = getTotalCount(notificationName);
                            // Example: 40 records migrated out of 100 gives "40/100", and the
                            // message becomes "<localized text> : 40/100".
                            String migrationStr = completedCount+"/"+totalCount;
                            obj.put("ICON",NotificationConstants.Icon.NORMAL);
                            // NOTIFICATION_MESSAGE holds a resource-bundle key, not display text.
                            obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString(getNotificationMessage(notificationName))+" : "+migrationStr);
                            obj.put("ACTION_TEXT", "");
                            obj.put("ACTION", "");
                            obj.put("NOTIFICATION_NAME",notificationName);
                            obj.put("NOTIFICATION_ID", Integer.parseInt(MIGRATION_RUNNING));
                            obj.put("IS_DISMISSABLE", true);
                            obj.put("IS_ENABLED", true);
                            isNofiticationAvailable = true;
                            notifications.put(MIGRATION_RUNNING, obj);
                        } else {
                            notifications.getJSONObject(MIGRATION_RUNNING).put("IS_ENABLED", false);
                        }
                        notificationsArray.put(notifications);
                        // A fresh wrapper is needed for every row; reusing it would make every
                        // array slot point to the same object.
                        notifications = new JSONObject();
                        notifications.put(MIGRATION_RUNNING, new JSONObject());
                    }
                }
            MigrationStatusNotifier.notificationsArray = notificationsArray;
            return isNofiticationAvailable;
        }

        @Override
        public JSONArray getNotification(Long userId) throws Exception {
                JSONArray arr = new JSONArray();
                JSONObject job;
                JSONObject obj;
                // Reads the field once, so the loop works on a single array even if a concurrent
                // call publishes a new one.
                JSONArray current = notificationsArray;
                if (current == null)
                    return arr;

                for(int i = 0; i < current.length(); i++) {
                    job = current.getJSONObject(i);
                    for (Iterator it = job.keys(); it.hasNext();) {
                        obj = job.getJSONObject((String) it.next());
                        if (obj.optBoolean("IS_ENABLED"))
                            arr.put(obj);
                    }
                 }
            return arr;
        }

    /**
     * Queries one migration by name; with the MIGRATION_ID sort, duplicate names resolve to the
     * lowest id.
     */
    public Row getMigrationTableRow(String notificationName) throws DataAccessException{
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("DataMigrationStatus"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.setCriteria(new Criteria(Column.getColumn("DataMigrationStatus","MIGRATION_NAME"), notificationName, QueryConstants.EQUAL));
        query.addSortColumn(new SortColumn("DataMigrationStatus", "MIGRATION_ID", true));

        DataObject doo    = PersistenceDBUtil.getPersistence().get(query);
        Row row = doo.getFirstRow("DataMigrationStatus");
        return row;
    }

    /**
     * The stored Long is unboxed into the long return value.
     */
    public long getMigratedCount(String notificationName) throws DataAccessException{
        Row row = getMigrationTableRow(notificationName);
        Long count = (Long)row.get("MIGRATED_COUNT");
        return count;
    }

    public long getTotalCount(String notificationName) throws DataAccessException{
        Row row = getMigrationTableRow(notificationName);
        Long count = (Long)row.get("TOTAL_COUNT");
        return count;
    }

    public Boolean isMigrationRunning(String notificationName) throws DataAccessException{
        Row row = getMigrationTableRow(notificationName);
        Boolean status =  (Boolean) row.get("IS_MIGRATION_RUNNING");
        return status;
    }

    public String getNotificationMessage(String notificationName) throws DataAccessException{
        Row row = getMigrationTableRow(notificationName);
        String message = row.get("NOTIFICATION_MESSAGE").toString();
        return message;
    }
}
