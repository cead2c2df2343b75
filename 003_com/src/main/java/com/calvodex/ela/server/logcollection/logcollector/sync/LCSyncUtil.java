/*
 * Writes status data reported by agents into the server database. Each public handler reads a
 * fixed section of the incoming JSON (DEVICEIDENTITY, CONFIGUREDCOLLECTIONS, STORE_INFO,
 * COLLECTOR_INFO, COMMON_DATA). It turns only the fields that are present into row changes or
 * update queries, and absent fields leave the stored values as they are. Every UpdateQuery built
 * here runs through updateDB, which skips queries with no update columns and logs failures instead
 * of throwing, so one failed update does not stop the others in a batch. handleCommonDataSync is
 * synchronized, so two concurrent calls to it cannot both read the same maximum LVALUE.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.logcollection.logstore.LogStoreUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCSyncUtil {

    private static final Logger LOGGER = Logger.getLogger(LCSyncUtil.class.getName());


    /**
     * Updated the Host JSON data received from agents to DB.
     *
     * @param device refers to the <code>JSONObject</code> of Host
     * @param devID  refers to the devices ID
     */
    public static void handleHostDetailsSync(JSONObject device, Long devID) throws JSONException, DataAccessException {
        // getJSONObject throws JSONException when the DEVICEIDENTITY section is missing, so
        // nothing is read or written in that case.
        JSONObject identity = device.getJSONObject("DEVICEIDENTITY");
        boolean isWorkgroupSyncNeeded = false;

        SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
        sq.addSelectColumn(Column.getColumn("Hosts", "*"));
        sq.addSelectColumn(Column.getColumn("HostDetails", "*"));
        sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        sq.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_ID"), devID, QueryConstants.EQUAL));
        // Both joins are inner joins, so a host that lacks a HostDetails row or an
        // ELANetworkNodeInfo row produces no rows at all.
        sq.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        sq.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
        DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);

        Row nodeRow = dObj.getFirstRow("ELANetworkNodeInfo");
        Row devDetRow = dObj.getFirstRow("HostDetails");
        if (identity.has("OS")) {
            String os = identity.optString("OS", null);
            // Only the bare values WKS and Server get a prefix: "Server" is stored as "Windows
            // Server". Any other OS value is stored as sent. The node OS is written on every sync,
            // while SUBTYPE below takes the raw value and only when it differs.
            if ("WKS".equalsIgnoreCase(os) || "Server".equalsIgnoreCase(os)) {
                nodeRow.set("OS", "Windows " + os);
            }else {
                nodeRow.set("OS",os);
            }

            if(isValueChanged(devDetRow, "SUBTYPE", identity, "OS")){
                devDetRow.set("SUBTYPE", os);
                // A server OS on a node with no DOMAIN_ID needs a workgroup sync. For example,
                // "Server" lowercases to "server" and qualifies.
                if (os.toLowerCase().contains("server")
                        && (nodeRow.get("DOMAIN_ID") == null)) {
                    isWorkgroupSyncNeeded = true;
                }
            }
        }

        if (identity.has("STATUS") && isValueChanged(devDetRow, "STATUS", identity, "STATUS")) {
            devDetRow.set("STATUS", identity.get("STATUS"));
        }

        if (identity.has("LOG_COLLECTION_STATUS")) {
            LogCollectionStatus logCollectionStatusInDB = LogCollectionStatus.getStatus((int) devDetRow.get("LOG_COLLECTION_STATUS"));
            LogCollectionStatus logCollectionStatus = LogCollectionStatus.getStatus(identity.getInt("LOG_COLLECTION_STATUS"));

            // When the stored status is SCANNING, the agent's status is copied unchanged.
            if (logCollectionStatusInDB == LogCollectionStatus.SCANNING) {
                devDetRow.set("LOG_COLLECTION_STATUS", identity.get("LOG_COLLECTION_STATUS"));
            } else if (logCollectionStatusInDB == LogCollectionStatus.DEVICE_NOT_MONITORED || logCollectionStatusInDB == LogCollectionStatus.DEVICE_MONITORING || logCollectionStatusInDB == LogCollectionStatus.ENABLED) {
                if (logCollectionStatus == LogCollectionStatus.DEVICE_MONITORING) {
                    devDetRow.set("LOG_COLLECTION_STATUS", LogCollectionStatus.ENABLED.getStatus());
                } else if (logCollectionStatus == LogCollectionStatus.DEVICE_NOT_MONITORED) {
                    devDetRow.set("LOG_COLLECTION_STATUS", identity.get("LOG_COLLECTION_STATUS"));
                }
            }
        }
        // A zero timestamp is ignored, so it never overwrites a real last-message time. The value
        // is stored as a string, while LAST_SCAN_TIME below is stored as a long.
        if (identity.has("LASTMSGTIME") && identity.getLong("LASTMSGTIME") != 0) {
            devDetRow.set("LAST_MSG_TIME", String.valueOf(identity.get("LASTMSGTIME")));
        }

        if (identity.has("LAST_SCAN_TIME") && identity.getLong("LAST_SCAN_TIME") != 0) {
            devDetRow.set("LAST_SCAN_TIME", identity.getLong("LAST_SCAN_TIME"));
        }
        // Port 0 is ignored in the same way.
        if (identity.has("SYSLOGPORT") && identity.getInt("SYSLOGPORT") != 0) {
            devDetRow.set("SYSLOG_PORT", identity.getInt("SYSLOGPORT"));
        }
        // This check runs after the OS block and compares against SUBTYPE as that block may have
        // just set it. So when OS and SUB_TYPE are both sent and differ, SUB_TYPE is the value
        // that stays.
        if (identity.has("SUB_TYPE") && isValueChanged(devDetRow, "SUBTYPE", identity, "SUB_TYPE")) {
            devDetRow.set("SUBTYPE", identity.get("SUB_TYPE"));
            // The guard keeps a flag already raised by the OS block; this block can only raise it,
            // never clear it.
            if (!isWorkgroupSyncNeeded
                    && identity.get("SUB_TYPE").toString().toLowerCase().contains("server")
                    && (nodeRow.get("DOMAIN_ID") == null)) {
                isWorkgroupSyncNeeded = true;
            }
        }
        // The rows are marked as updated in dObj, so the persistence update call below writes both
        // of them.
        dObj.updateRow(devDetRow);
        dObj.updateRow(nodeRow);

        // Only the workgroup case saves through getPersistence() and then asks HostDBHandler to
        // synchronize; all other syncs save through getPersistenceLite().
        if (isWorkgroupSyncNeeded) {
            PersistenceDBUtil.getPersistence().update(dObj);
            HostDBHandler.synchronizeNow("Add workgroup server sync");
        } else {
            PersistenceDBUtil.getPersistenceLite().update(dObj);
        }
    }

    /**
     * Updates the log collection details from JSON data received from Agents to logcollector db
     *
     * @param device refers to the <code>JSONObject</code> of Host
     * @param devID  refers to the devices ID
     */
    public static void handleLogCollectionSync(JSONObject device, Long devID) throws JSONException {
        // Keys are handled one at a time, and keys other than the listed collection types match no
        // case and are skipped. A JSONException thrown while handling one key abandons the keys
        // after it.
        JSONObject configcolns = device.getJSONObject("CONFIGUREDCOLLECTIONS");
        Iterator<?> itr2 = configcolns.keys();
        while (itr2.hasNext()) {
            String logCol = (String) itr2.next();
            switch (logCol) {
                // WINDOWS carries an optional STORE_INFO section plus per-source-file checkpoints:
                // last message time, record id and time string.
                case "WINDOWS": {
                    JSONObject logColJson = configcolns.getJSONObject(logCol);
                    if (logColJson.has("STORE_INFO")) {
                        JSONObject storeInfo = logColJson.getJSONObject("STORE_INFO");
                        updateStoreInfo(storeInfo);
                    }
                    if (logColJson.has("SOURCE_FILE")) {
                        JSONArray array = logColJson.getJSONArray("SOURCE_FILE");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj1 = array.getJSONObject(i);
                            // With an id, the row is matched by that id. If none of the three
                            // checkpoint fields is present, the query has no update columns and
                            // updateDB does nothing.
                            if (obj1.has("SOURCE_FILE_ID")) {
                                Long sourceID = obj1.getLong("SOURCE_FILE_ID");

                                UpdateQuery uq = new UpdateQueryImpl("ELAEVTSourceFileConfig");
                                uq.setCriteria(new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "SOURCE_FILE_ID"), sourceID, QueryConstants.EQUAL));

                                if (obj1.has("LASTMSGTIME")) {
                                    uq.setUpdateColumn("LASTMSGTIME", obj1.get("LASTMSGTIME"));
                                }
                                if (obj1.has("RECORD_ID")) {
                                    uq.setUpdateColumn("RECORD_ID", obj1.get("RECORD_ID"));
                                }
                                if (obj1.has("LASTMSGTIMESTRING")) {
                                    uq.setUpdateColumn("LASTMSGTIMESTRING", obj1.get("LASTMSGTIMESTRING"));
                                }
                                updateDB(uq);
                            } else {
                                /*
                                 * No source file ID was sent, so look the source file up by name under the
                                 * device's log store and update it, or add it if it is not there yet.
                                 */
                                if (obj1.has("SOURCE_FILE")) {
                                    // Without an id, the source file is looked up by name within
                                    // the device's parent Windows log store.
                                    try {
                                        DataObject dObj = PersistenceDBUtil.getPersistence().constructDataObject();
                                        Long storeID = LogStoreUtil.getParentLogStoreID(devID, ELALogFormats.WINDOWS.getFormatID());
                                        if (storeID != null) {
                                            Criteria criteria = new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "SOURCE_FILE"), obj1.optString("SOURCE_FILE", null), QueryConstants.EQUAL);
                                            criteria = criteria.and(new Criteria(Column.getColumn("ELAEVTSourceFileConfig", "STORE_ID"), storeID, QueryConstants.EQUAL));

                                            // A match on name and store updates every matching
                                            // row; no match inserts a new row with the same
                                            // optional checkpoint fields.
                                            if (DBUtil.getCountInt("ELAEVTSourceFileConfig", criteria) > 0) {
                                                // Source file already exists in config, update it
                                                UpdateQuery uq = new UpdateQueryImpl("ELAEVTSourceFileConfig");
                                                uq.setCriteria(criteria);

                                                if (obj1.has("LASTMSGTIME")) {
                                                    uq.setUpdateColumn("LASTMSGTIME", obj1.get("LASTMSGTIME"));
                                                }
                                                if (obj1.has("RECORD_ID")) {
                                                    uq.setUpdateColumn("RECORD_ID", obj1.get("RECORD_ID"));
                                                }
                                                if (obj1.has("LASTMSGTIMESTRING")) {
                                                    uq.setUpdateColumn("LASTMSGTIMESTRING", obj1.get("LASTMSGTIMESTRING"));
                                                }
                                                updateDB(uq);
                                            } else {
                                                // New Source file and need to add to ELAEVTSourceFileConfig
                                                Row newSource = new Row("ELAEVTSourceFileConfig");
                                                newSource.set("STORE_ID", storeID);
                                                newSource.set("SOURCE_FILE", obj1.optString("SOURCE_FILE", null));

                                                if (obj1.has("LASTMSGTIME")) {
                                                    newSource.set("LASTMSGTIME", obj1.get("LASTMSGTIME"));
                                                }
                                                if (obj1.has("RECORD_ID")) {
                                                    newSource.set("RECORD_ID", obj1.get("RECORD_ID"));
                                                }
                                                if (obj1.has("LASTMSGTIMESTRING")) {
                                                    newSource.set("LASTMSGTIMESTRING", obj1.get("LASTMSGTIMESTRING"));
                                                }
                                                dObj.addRow(newSource);
                                                PersistenceDBUtil.getPersistence().add(dObj);

                                            }
                                        } else {
                                            // Without a parent store there is nowhere to attach
                                            // the file, so the entry is logged and skipped.
                                            LOGGER.log(Level.INFO, "Store Id is null for device {0} So skipping Logtype {1}", new Object[]{devID, obj1.optString("SOURCE_FILE", null)});
                                        }

                                    } catch (DataAccessException e) {
                                        // The failure covers only this entry, and the loop
                                        // continues with the next source file; a JSONException is
                                        // not caught here and still propagates.
                                        LOGGER.log(Level.WARNING, "Exception while adding new Source file from Agent", e);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                // These collection types sync only their store info.
                case "SYSLOG":
                case "APPLICATION":
                case "FIM": {
                    JSONObject logColJson = configcolns.getJSONObject(logCol);
                    if (logColJson.has("STORE_INFO")) {
                        JSONObject storeInfo = logColJson.getJSONObject("STORE_INFO");
                        updateStoreInfo(storeInfo);
                    }
                    break;
                }
                // ADDON is read as an array rather than an object. Each element updates
                // LASTMSGTIME on the SyslogAddons row with the same ADDONID; a missing key throws
                // JSONException and abandons the rest.
                case "ADDON": {
                    JSONArray addonJsonArray = configcolns.getJSONArray(logCol);
                    for (int i = 0; i < addonJsonArray.length(); i++) {
                        JSONObject addOn = addonJsonArray.getJSONObject(i);
                        UpdateQuery uq = new UpdateQueryImpl("SyslogAddons");
                        uq.setCriteria(new Criteria(Column.getColumn("SyslogAddons", "ADDONID"), addOn.get("ADDONID"), QueryConstants.EQUAL));
                        uq.setUpdateColumn("LASTMSGTIME", addOn.get("LASTMSGTIME"));
                        updateDB(uq);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Updates the configured log collection whose COLLECTION_CONFIG_ID equals the sent STORE_ID,
     * writing only the status fields that are present.
     */
    public static void updateStoreInfo(JSONObject storeInfo) {
        try {
            boolean isUpdateNeeded = false;

            UpdateQuery uq = new UpdateQueryImpl("ELAConfiguredLogCollection");
            Long storeID = storeInfo.getLong("STORE_ID");
            uq.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"), storeID, QueryConstants.EQUAL));

            if (storeInfo.has("STATUS_CODE")) {
                uq.setUpdateColumn("STATUS_CODE", storeInfo.get("STATUS_CODE"));
                isUpdateNeeded = true;
            }
            if (storeInfo.has("LAST_MSG_TIME")) {
                uq.setUpdateColumn("LAST_MSG_TIME", storeInfo.get("LAST_MSG_TIME"));
                isUpdateNeeded = true;
            }
            if (storeInfo.has("LAST_COLLECTION_STATUS")) {
                uq.setUpdateColumn("LAST_COLLECTION_STATUS", storeInfo.get("LAST_COLLECTION_STATUS"));
                isUpdateNeeded = true;
            }
            if (isUpdateNeeded)
                updateDB(uq);
        } catch (Exception e) {
            // Any failure, including a missing STORE_ID, is logged at INFO and swallowed, so the
            // calling handler continues.
            LOGGER.log(Level.INFO, "Exception ocurred while updating log store info {0}", e.getMessage());
        }
    }

    /**
     * Updates the LC status and VERSION info to DB received from Agents
     *
     * @param reqJsonObject refers to the <code>JSONObject</code> containing the collector info
     * @param colID         refers to the collector's ID.
     */
    public static void handleCollectorDetailsSync(JSONObject reqJsonObject, Long colID) throws JSONException {
        // LCSTATUS and VERSION are written to two different tables as independent updates, and
        // each runs only when its key is present.
        JSONObject data = reqJsonObject.getJSONObject("COLLECTOR_INFO");
        if (data.has("LCSTATUS")) {
            UpdateQuery uq = new UpdateQueryImpl("ELALogCollectors");
            uq.setCriteria(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), colID, QueryConstants.EQUAL));
            uq.setUpdateColumn("STATUS", data.getInt("LCSTATUS"));
            updateDB(uq);
        }
        if (data.has("VERSION")) {
            UpdateQuery uq = new UpdateQueryImpl("ELALogCollectorExtndInfo");
            uq.setCriteria(new Criteria(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"), colID, QueryConstants.EQUAL));
            uq.setUpdateColumn("VERSION", data.optString("VERSION", null));
            updateDB(uq);
        }
    }

    /**
     * Executes the update query and updates the value into DB.
     *
     * @param uq refers to the <code>UpdateQuery</code> to execute
     */
    private static boolean updateDB(UpdateQuery uq) {
        // Returns true both on success and when the query is skipped for having no columns, and
        // false only on an exception. Callers in this class ignore the result.
        try {
            if (uq.getUpdateColumns().size() > 0)
                PersistenceDBUtil.getPersistence().update(uq);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception While updating DB from Agent", e);
            return false;
        }
        return true;
    }

    /**
     * Updates the Common data received from Agents to DB
     *
     * @param lgCnInfo refers to the <code>JSONObject</code> which contains SYSLOGPORT and LOGTYPE Data
     */
    public static synchronized void handleCommonDataSync(JSONObject lgCnInfo) throws JSONException {
        try {
            if (lgCnInfo.has("COMMON_DATA")) {

                if (lgCnInfo.getJSONObject("COMMON_DATA").has("LOGTYPE")) {

                    JSONArray logTypes = lgCnInfo.getJSONObject("COMMON_DATA").getJSONArray("LOGTYPE");

                    // The current maximum is read once and then incremented for each new type
                    // name. For example, with a maximum of 12, two unseen names get 13 and 14.
                    // Names already in the table are skipped and use no number.
                    int lvalue = (int) DBUtil.getMax("LogTypeMapping", "LVALUE", 0L);

                    for (int i = 0; i < logTypes.length(); i++) {
                        JSONObject logType = logTypes.getJSONObject(i);
                        String logTypeName = logType.optString("LOGTYPE_NAME", null);
                        Criteria criteria = new Criteria(Column.getColumn("LogTypeMapping", "LTYPE"), logTypeName, QueryConstants.EQUAL);
                        if (DBUtil.getCountInt("LogTypeMapping", criteria) <= 0) {
                            Row row = new Row("LogTypeMapping");
                            row.set("LTYPE", logTypeName);
                            lvalue = lvalue + 1;
                            row.set("LVALUE", lvalue);
                            DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
                            dataObject.addRow(row);
                            // Each new row is written before the next name is counted, so a name
                            // repeated later in the same array finds the row and is not added
                            // twice.
                            PersistenceDBUtil.getPersistence().update(dataObject);
                        }
                    }
                }

                if (lgCnInfo.getJSONObject("COMMON_DATA").has("SYSLOGPORT")) {
                    JSONArray syslogPortsInfo = lgCnInfo.getJSONObject("COMMON_DATA").getJSONArray("SYSLOGPORT");


                    // Each entry sets STATUS on the listener row matching both PORT and PROTOCOL;
                    // a pair not in the table matches no rows.
                    for (int i = 0; i < syslogPortsInfo.length(); i++) {
                        JSONObject syslogPort = syslogPortsInfo.getJSONObject(i);

                        String protocol = syslogPort.optString("PROTOCOL", null);
                        int port = syslogPort.getInt("PORT");
                        Long status = syslogPort.getLong("STATUS");

                        UpdateQuery uq = new UpdateQueryImpl("SysLogListenerPorts");
                        uq.setCriteria(new Criteria(Column.getColumn("SysLogListenerPorts", "PORT"), port, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("SysLogListenerPorts", "PROTOCOL"), protocol, QueryConstants.EQUAL)));
                        uq.setUpdateColumn("STATUS", status);

                        updateDB(uq);
                    }
                }
                if(lgCnInfo.getJSONObject("COMMON_DATA").has("SYSLOGSERVER_MAXUDPLOGSIZE")){
                    // The value is passed on as sent, with no type or range check here.
                    CommonUtil.updateLCConfiguration("SYSLOGSERVER_MAXUDPLOGSIZE",lgCnInfo.getJSONObject("COMMON_DATA").get("SYSLOGSERVER_MAXUDPLOGSIZE"));
                }
            }
        } catch (DataAccessException | SQLException | QueryConstructionException e) {
            LOGGER.log(Level.INFO, "Exception while updating common data {0}", e.getMessage());
        }
    }

    /**
     * Compare the value between DB value and received value
     */
    private static boolean isValueChanged(Row devDetRow, String columName, JSONObject identity, String key) throws JSONException {
        // Returns true when the stored value is null or differs in its string form, ignoring case.
        // For example, stored "server" against sent "Server" counts as unchanged. identity.get
        // throws if the key is absent, so callers check has() first.
        return ((devDetRow.get(columName) == null) || !(identity.get(key).toString().equalsIgnoreCase(devDetRow.get(columName).toString())));
    }

}
