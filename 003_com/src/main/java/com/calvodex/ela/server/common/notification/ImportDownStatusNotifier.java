/*
 * Builds a per-user critical notification that names the import files whose latest audit per
 * source matches a status filter, limited to the devices the user may see. Entries are kept in the
 * inherited notifications object as notifications[userId]["0"]. userNotifications creates the
 * per-user object on demand, and getNotification reads it back. isNotificationAvailable has to run
 * for a user before getNotification, because until then no entry exists and an empty array comes
 * back. A demo or admin-server property, or a query with no matching rows, stores a disabled
 * entry.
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
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.calvodex.ela.server.importlog.ImportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Critical notification listing the files whose latest import audit record matches the status
 * filters below. The entry is kept per user, as each user may see other devices.
 */
public class ImportDownStatusNotifier extends ELANotifier {

    private static final String IMPORT_STATUS = "0";
    private static String notificationName = "IMPORT_STATUS_NOTIFIER";

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        // optJSONObject returns null for a missing key, so a user who was never checked gets an
        // empty array and no exception.
        JSONObject entry = notifications.optJSONObject(String.valueOf(userId));
        JSONObject obj = entry == null ? null : entry.optJSONObject(IMPORT_STATUS);
        if (obj != null && obj.optBoolean("IS_ENABLED")) {
            arr.put(obj);
        }
        return arr;
    }

    /**
     * Creates the per-user object on first use and stores it, so later puts land in the shared
     * notifications object.
     */
    private JSONObject userNotifications(Long userId) throws Exception {
        JSONObject entry = notifications.optJSONObject(String.valueOf(userId));
        if (entry == null) {
            entry = new JSONObject();
            notifications.put(String.valueOf(userId), entry);
        }
        return entry;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {

        Boolean isNotificationAvailable = false;
        
        if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))) {
            userNotifications(userId).put(IMPORT_STATUS, new JSONObject().put("IS_ENABLED",false));
            return isNotificationAvailable;
        }
        JSONObject obj = new JSONObject();
        
        // Starts from the default import query and inner-joins each import configuration to its
        // audit rows by SOURCE_ID.
        SelectQuery selectQuery=ImportUtils.getDefaultImportSelectQuery();
        selectQuery.addJoin(new Join("ELAImportLogConfigurations","ELAImportLogAudit",new String[]{"SOURCE_ID"},new String[]{"SOURCE_ID"},Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "*"));
        
        // The subquery picks MAX(AUDIT_ID) per SOURCE_ID, which is each source's latest audit; for
        // a source with audits 5 and 9, only 9 is kept.
        SelectQuery subQuery = new SelectQueryImpl(Table.getTable("ELAImportLogAudit"));
        Column col = Column.getColumn("ELAImportLogAudit", "AUDIT_ID").maximum();
        subQuery.addSelectColumn(col);
        GroupByColumn groupByColumn = new GroupByColumn(Column.getColumn("ELAImportLogAudit", "SOURCE_ID"), true);
        ArrayList<GroupByColumn> groupByColumns = new ArrayList<>();
        groupByColumns.add(groupByColumn);
        subQuery.setGroupByClause(new GroupByClause(groupByColumns));
        DerivedColumn column = new DerivedColumn("DERIVED_MAX_AUDIT_COLUMN", subQuery);
        
        // Keeps only audit rows whose id is one of those maxima, so an older matching record stops
        // triggering the alert once a newer record exists.
        Criteria auditIdCriteria=new Criteria(Column.getColumn("ELAImportLogAudit", "AUDIT_ID","AUDIT_ID_PK"), column, QueryConstants.IN);
        Criteria statusCriteria=new Criteria(Column.getColumn("ELAImportLogAudit", "STATUS"), 12197L, QueryConstants.EQUAL);
        Criteria importStatusCriteria=new Criteria(Column.getColumn("ELAImportLogConfigurations", "IMPORT_STATUS"), 12193L, QueryConstants.NOT_EQUAL);

        
        // All three conditions must hold: the latest audit STATUS equals 12197, and the
        // configuration IMPORT_STATUS differs from 12193.
        Criteria criteria=statusCriteria.and(auditIdCriteria).and(importStatusCriteria);
        
        UserAccessResource userAccessResource = UserAccessResource.getUserAccessResource(userId, null);
        // Users without full data access only see rows whose ATTACHED_DEVICE_ID is in their
        // allowed-device set.
        if (!userAccessResource.checkItHasFullDataAccess()) {
            Set<Long> allowedDevices = userAccessResource.getAllAllowedDevices();
            Criteria deviceCriteria =new Criteria(Column.getColumn("ELAImportSourceConfigurations", "ATTACHED_DEVICE_ID"), allowedDevices.toArray(), QueryConstants.IN);
            criteria=criteria.and(deviceCriteria);
        }
        selectQuery.setCriteria(criteria);
        
        DataObject dataObject=PersistenceDBUtil.getPersistence().get(selectQuery);
        String fileNames=null;
        if(!dataObject.isEmpty()) {
            Iterator<?> importLogAuditIterator=dataObject.getRows("ELAImportLogAudit");
            while(importLogAuditIterator.hasNext()) {
                isNotificationAvailable=true;
                Row row=(Row)importLogAuditIterator.next();
                String file=(String)row.get("FILE_NAME");
                // strip the generated UUID and import prefix from the stored file name
                file=file.replaceAll("([a-f0-9]{8}(-[a-f0-9]{4}){4}[a-f0-9]{8})","");
                // Next it drops a prefix such as "IMP_42_", so "IMP_42_app.log" becomes "app.log";
                // the UUID pattern above matches lowercase hex only.
                file=file.replaceAll("(IMP_[0-9]{1,10}_)","");
                // Each name is put in front of the list, so rows a, b, c give "c, b, a".
                fileNames=fileNames==null?file:file+", "+fileNames;
            }
            if(fileNames!=null) {
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                // The file list is appended straight after the bundle text, with no separator
                // added here.
                obj.put("MESSAGE", ProductBundle.getInstance().getString("ela.notification_center.import_failed")+fileNames);
                obj.put("ACTION_TEXT", "ela.notification_center.check_now");
                obj.put("ACTION", "importLogFailed");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("NOTIFICATION_ID", Integer.parseInt(IMPORT_STATUS));
                obj.put("IS_DISMISSABLE", true);
                obj.put("IS_ENABLED", true);
                obj.put("IS_CRITICAL", true);
                isNotificationAvailable=true;
                userNotifications(userId).put(IMPORT_STATUS, obj);
            }
        }
        // Also handles an empty result by replacing any alert from an earlier check with a
        // disabled entry.
        if(!isNotificationAvailable)
           userNotifications(userId).put(IMPORT_STATUS, new JSONObject().put("IS_ENABLED",false));
        
        return isNotificationAvailable;
    }
}
