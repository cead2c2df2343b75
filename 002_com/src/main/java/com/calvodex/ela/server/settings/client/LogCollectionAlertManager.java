/*
 * Reads and writes the device alert settings for log collection, which are kept as seven
 * SystemConfigurations entries plus a set of host rows in LogCollectionAlert. getAlertDetails
 * loads the entries and host rows, then adds host display names, per-group host counts and mail
 * server info to a ResponseBuilder. storeAlertDetails checks the interval, rebuilds the host rows
 * from the selected groups and devices, replaces the whole table, and then writes the entries
 * through configureAlertDetails. enableDisableAlert changes only the status entry and records an
 * audit entry. Failures are printed and rethrown as BaseStatusCode errors.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.SaUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.ServerUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCollectionAlertManager {
    /**
     * Created once when the class loads. In the shown code it is used only for the table-wide
     * delete in storeAlertDetails, while reads and the insert go through getPersistence().
     */
    public static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();

    public static void getAlertDetails(ResponseBuilder responseBuilder) throws BaseStatusCode {
        try {
            List<Long> selectedDevices = new ArrayList<>();
            List<Long> selectedGroups = new ArrayList<>();
            // These are the same seven CONF_NAME values that configureAlertDetails selects and
            // writes, so both methods must be changed together.
            String[] params = new String[]{"collectionInterval", "LAlertMail", "LAlertSubject", "LAlertStatus", "LBulkMail", "LAMode", "LRepeatMail"};
            Map<String, String> paramsDetails = CommonUtil.getSysConfigurations(params);
            responseBuilder.addKeyPair("INTERVAL", paramsDetails.get("collectionInterval"));
            responseBuilder.addKeyPair("ALERT_MAIL", paramsDetails.get("LAlertMail"));
            responseBuilder.addKeyPair("ALERT_SUBJECT", paramsDetails.get("LAlertSubject"));
            responseBuilder.addKeyPair("ALERT_STATUS", paramsDetails.get("LAlertStatus"));
            responseBuilder.addKeyPair("BULK_MAIL", paramsDetails.get("LBulkMail"));
            responseBuilder.addKeyPair("ALERT_MODE", paramsDetails.get("LAMode"));
            responseBuilder.addKeyPair("IS_REPEAT_MAIL",paramsDetails.get("LRepeatMail"));
            SelectQuery selectQuery = new SelectQueryImpl(new Table("LogCollectionAlert"));
            selectQuery.addSelectColumn(new Column(null, "*"));
            DataObject hostDobj = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator rows = hostDobj.getRows("LogCollectionAlert");
            while (rows.hasNext()) {
                Row row = (Row)rows.next();
                selectedDevices.add((Long)row.get("HOST_ID"));
                // Many rows can share one GROUPID, so groups are deduplicated. Rows added as
                // single devices carry no GROUPID and are skipped. For example, rows (h1,g5),
                // (h2,g5) and (h3,null) give devices [h1,h2,h3] and groups [g5].
                if (row.get("GROUPID") != null && !selectedGroups.contains(row.get("GROUPID"))) {
                    selectedGroups.add((Long)row.get("GROUPID"));
                }
            }
            responseBuilder.addKeyPair("SELECTED_DEVICES", new JSONArray(selectedDevices));
            responseBuilder.addKeyPair("SELECTED_GROUPS", new JSONArray(selectedGroups));
            responseBuilder.addKeyPair("DISPLAY_TEXT", getDisplayText(selectedDevices));
            // DEVICE_GROUP_COUNT is left out of the response when the table holds no alert rows.
            if (selectedDevices != null && !selectedDevices.isEmpty()) {
                responseBuilder.addKeyPair("DEVICE_GROUP_COUNT", getSelectedDeviceGroupCount(selectedDevices));
            }

            responseBuilder.addKeyPair("MAIL_DETAILS", ServerUtil.getMailServerInfo());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the wrapped exceptions from the helper methods, reaches the
            // caller as FAILED.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }

    /**
     * Counts, for each group in HostGroupMapping, how many of the given hosts map to it, keyed by
     * the group id as a string. Every group a host belongs to is counted, not only the groups
     * selected for alerts. For example, hosts 1 and 2 in group 7, with host 2 also in group 9,
     * give {"7":2,"9":1}.
     */
    private static JSONObject getSelectedDeviceGroupCount(List<Long> selectedDevices) throws Exception{
        JSONObject groupCount = new JSONObject();
        Criteria criteria = new Criteria(Column.getColumn("HostGroupMapping", "HOSTID"), selectedDevices.toArray(), QueryConstants.IN);
        try {
            DataObject hostDO = PersistenceDBUtil.getPersistence().get("HostGroupMapping", criteria);
            Iterator<?> hostItr = hostDO.getRows("HostGroupMapping");
            while (hostItr.hasNext()) {
                Row hostRow = (Row) hostItr.next();
                String groupID = hostRow.get("GROUPID").toString();
                if (!groupCount.has(groupID)) {
                    groupCount.put(groupID, 1);
                } else {
                    // The value was stored as an int by put, so the cast back to int holds.
                    int count = (int) groupCount.get(groupID);
                    groupCount.put(groupID, count + 1);
                }
            }
            return groupCount;
        } catch (DataAccessException e) {
            throw new Exception("Failed to Get");
        }
    }

    /**
     * Expects ALERT_DETAILS to hold alertInterval as a numeric string, devices.selectedDevices and
     * devices.selectedGroups as arrays of ids, and the fields read by configureAlertDetails.
     */
    public static void storeAlertDetails(JSONObject reqJsonObject) throws BaseStatusCode {
        try {
            JSONObject alertDetails = (JSONObject)reqJsonObject.get("ALERT_DETAILS");
            Integer collectionInterval = Integer.parseInt(alertDetails.getString("alertInterval"));
            // Accepts 30 through 142560 inclusive, so "29" is rejected. This throw and any
            // NumberFormatException from a non-numeric value are both caught below and end as
            // UNABLE_TO_UPDATE.
            if (collectionInterval < 30 || collectionInterval > 142560) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
            }


            // The new rows are gathered in memory. Nothing is written until the old rows have been
            // deleted.
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().constructDataObject();
            JSONObject deviceDetails = (JSONObject)alertDetails.get("devices");
            JSONArray selectedDevices = (JSONArray)deviceDetails.get("selectedDevices");
            JSONArray selectedGroups = (JSONArray)deviceDetails.get("selectedGroups");
            int i;
            int j;
            // Each host that SaUtil.getHostIDs returns for a selected group gets a row with status
            // 0, tagged with that GROUPID. getAlertDetails later reads this GROUPID back as a
            // selected group.
            for(i = 0; i < selectedGroups.length(); ++i) {
                Long groupId = selectedGroups.getLong(i);
                ArrayList<Long> hostIDlist = SaUtil.getHostIDs(groupId);
                Iterator hostIterator = hostIDlist.iterator();

                while(hostIterator.hasNext()) {
                    Long hostId = (Long)hostIterator.next();
                    Row hidalert = new Row("LogCollectionAlert");
                    hidalert.set("HOST_ID", hostId);
                    hidalert.set("STATUS", new Integer(0));
                    hidalert.set("GROUPID", groupId);
                    dobj.addRow(hidalert);
                }
            }

            // Devices already added through a group are not added again
            for(j = 0; j < selectedDevices.length(); ++j) {
                Long hostId = selectedDevices.getLong(j);
                // The lookup searches the rows built so far in memory, not the database. For
                // example, if group 5 contains host 10 and device 10 is also selected, only the
                // row with GROUPID 5 is kept.
                Row row = dobj.getRow("LogCollectionAlert", new Criteria(Column.getColumn("LogCollectionAlert", "HOST_ID"), hostId, QueryConstants.EQUAL));
                if (row == null) {
                    Row hidalert = new Row("LogCollectionAlert");
                    hidalert.set("HOST_ID", hostId);
                    hidalert.set("STATUS", new Integer(0));
                    dobj.addRow(hidalert);
                }
            }

            // A delete with no criteria empties LogCollectionAlert. The update then inserts the
            // new set, so the table holds exactly the latest selection. Reversing these two steps
            // would delete the new rows.
            DeleteQuery dq = new DeleteQueryImpl("LogCollectionAlert");
            PERSISTENCELITE.delete(dq);
            PersistenceDBUtil.getPersistence().update(dobj);
            // The entries are written only after the host rows are saved. If this call throws, the
            // replaced host rows stay in place and the caller still gets UNABLE_TO_UPDATE.
            configureAlertDetails(alertDetails);
        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
    }

    public static void enableDisableAlert(JSONObject reqJsonObject) throws BaseStatusCode {
        try {
            String status = reqJsonObject.getString("ALERT_STATUS");
            if (status != null) {
                Criteria criteria = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAlertStatus", QueryConstants.EQUAL);
                DataObject obj = PersistenceDBUtil.getPersistence().get("SystemConfigurations", criteria);
                Row statusrow = new Row("SystemConfigurations");
                statusrow.set("CONF_NAME", "LAlertStatus");
                statusrow.set("CONF_VALUE", status);
                // Adds the entry when findRow returns null for it and updates it otherwise.
                // configureAlertDetails repeats this pattern for each of its entries.
                if (obj.findRow(statusrow) == null) {
                    obj.addRow(statusrow);
                } else {
                    obj.updateRow(statusrow);
                }

                PersistenceDBUtil.getPersistence().update(obj);
                // A status of "1" is audited as DISABLED, and any other value as ENABLED.
                if (status.equals("1")) {
                    (new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.DISABLED), "Device down alert")).commitEntry();
                } else {
                    (new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.ENABLED), "Device down alert")).commitEntry();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE);
        }
    }

    /**
     * Returns the DISPLAY_NAME of each matching Hosts row. Ids with no Hosts row contribute
     * nothing, and the order is not rearranged to match selectedDevices.
     */
    private static JSONArray getDisplayText(List<Long> selectedDevices) throws Exception {
        JSONArray displayText = new JSONArray();
        Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), selectedDevices.toArray(), QueryConstants.IN);
        try {
            DataObject hostDO = PersistenceDBUtil.getPersistence().get("Hosts", criteria);
            Iterator<?> hostItr = hostDO.getRows("Hosts");
            while (hostItr.hasNext() ) {
                Row hostRow = (Row)hostItr.next();
                displayText.put((String)hostRow.get("DISPLAY_NAME"));
            }

            return displayText;
        } catch (DataAccessException e) {
            throw new Exception("Failed to Get");
        }
    }

    /**
     * Loads all seven entries in one query, changes them in the one data object, saves them in a
     * single update, and then audits MODIFIED. alertInterval, alertSubject, alertStatus, alertMode
     * and isRepeatNotify are read with getString, which throws when a key is absent.
     */
    private static void configureAlertDetails(JSONObject alertDetails) throws Exception {
        SelectQueryImpl query1 = new SelectQueryImpl(new Table("SystemConfigurations"));
        query1.addSelectColumn(new Column("SystemConfigurations", "*"));
        Criteria migCrit = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "collectionInterval", QueryConstants.EQUAL);
        Criteria migCrit1 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAlertMail", QueryConstants.EQUAL);
        Criteria migCrit2 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAlertSubject", QueryConstants.EQUAL);
        Criteria migCrit3 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAlertStatus", QueryConstants.EQUAL);
        Criteria migCrit4 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LBulkMail", QueryConstants.EQUAL);
        Criteria migCrit5 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LAMode", QueryConstants.EQUAL);
        Criteria migCrit6 = new Criteria(new Column("SystemConfigurations", "CONF_NAME"), "LRepeatMail", QueryConstants.EQUAL);
        Criteria cri = migCrit.or(migCrit1).or(migCrit2).or(migCrit3).or(migCrit4).or(migCrit5).or(migCrit6);
        query1.setCriteria(cri);

        try {
            String status = null;
            // LBulkMail is always written as "0", whatever the request contains.
            String bulk = "0";
            DataObject obj1 = PersistenceDBUtil.getPersistence().get(query1);
            Row intervalRow = new Row("SystemConfigurations");
            intervalRow.set("CONF_NAME", "collectionInterval");
            intervalRow.set("CONF_VALUE", alertDetails.getString("alertInterval"));
            if (obj1.findRow(intervalRow) == null) {
                obj1.addRow(intervalRow);
            } else {
                obj1.updateRow(intervalRow);
            }

            // alertMail is optional. When it is absent, the stored mail entry is left unchanged.
            if (alertDetails.has("alertMail")) {
                Row mailRow = new Row("SystemConfigurations");
                mailRow.set("CONF_NAME", "LAlertMail");
                mailRow.set("CONF_VALUE", alertDetails.getString("alertMail"));
                if (obj1.findRow(mailRow) == null) {
                    obj1.addRow(mailRow);
                } else {
                    obj1.updateRow(mailRow);
                }
            }

            Row subjectRow = new Row("SystemConfigurations");
            subjectRow.set("CONF_NAME", "LAlertSubject");
            subjectRow.set("CONF_VALUE", alertDetails.getString("alertSubject"));
            if (obj1.findRow(subjectRow) == null) {
                obj1.addRow(subjectRow);
            } else {
                obj1.updateRow(subjectRow);
            }

            status = alertDetails.getString("alertStatus");
            Row statusRow = new Row("SystemConfigurations");
            statusRow.set("CONF_NAME", "LAlertStatus");
            statusRow.set("CONF_VALUE", status);
            // The ENABLED audit is written only when the status entry did not exist yet, whatever
            // its value. An existing entry is updated here without its own audit.
            if (obj1.findRow(statusRow) == null) {
                obj1.addRow(statusRow);
                (new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.ENABLED), "Device down alert")).commitEntry();
            } else {
                obj1.updateRow(statusRow);
            }

            Row bulkRow = new Row("SystemConfigurations");
            bulkRow.set("CONF_NAME", "LBulkMail");
            bulkRow.set("CONF_VALUE", bulk);
            if (obj1.findRow(bulkRow) == null) {
                obj1.addRow(bulkRow);
            } else {
                obj1.updateRow(bulkRow);
            }

            Row mode = new Row("SystemConfigurations");
            mode.set("CONF_NAME", "LAMode");
            mode.set("CONF_VALUE", alertDetails.getString("alertMode"));
            if (obj1.findRow(mode) == null) {
                obj1.addRow(mode);
            } else {
                obj1.updateRow(mode);
            }

            // Unlike the other entries, this one is fetched rather than built, so the code relies
            // on an LRepeatMail row already being present in obj1.
            Row repeatMailRow = obj1.getRow("SystemConfigurations",migCrit6);
            repeatMailRow.set("CONF_VALUE",alertDetails.getString("isRepeatNotify"));
            obj1.updateRow(repeatMailRow);

            PersistenceDBUtil.getPersistence().update(obj1);
            (new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.MODIFIED), "Device down alert")).commitEntry();
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception is replaced by a generic one, which storeAlertDetails reports
            // as UNABLE_TO_UPDATE.
            throw new Exception("Unable to update");
        }
    }
}
