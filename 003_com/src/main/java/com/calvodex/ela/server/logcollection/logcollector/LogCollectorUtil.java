/*
 * Keeps log-collector records in ELALogCollectors and its linked tables (extended info, network
 * nodes, hosts, host details, configured formats) and converts between those rows, request JSON
 * and LogCollectorDetails objects. Lookups build SelectQuery objects with joins and criteria and
 * run them through the persistence layer, and most detail lookups end in getCollectorDetailsList,
 * which pairs each collector row with its node row and extended-info row through
 * getLogCollectorInfo. Creation runs from request JSON through getCollectorRequestDetils to a
 * node-to-credential map, then createNewLogCollectors builds the details and inserts the rows.
 * Deletion first moves configurations and host links to the default native collector and only then
 * removes rows. A shared fixed thread pool runs remote communication checks in the background, and
 * many methods print or log a DataAccessException and return null, false, zero or an empty result
 * instead of throwing.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.logcollector.LogCollectorProcess;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.node.cache.ELANodeCacheHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.fim.providers.FIMDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCBaseCommandHandler;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorHandler;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCConfigurationType;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUploadManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the only shared state is the logger and the executor below, and
 * callers never create an instance.
 */
public class LogCollectorUtil {

    private static final Logger LOGGER = Logger.getLogger(LogCollectorUtil.class.getName());

    /**
     * Sized once, when the class loads, to the number of available processors. Only the
     * LogCollectorDetails overload of checkAndUpdateCollectorCommunicationStatus submits work
     * here, so that remote checks run off the caller's thread. When every thread is busy, further
     * tasks wait in the pool's queue.
     */
    private static ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Counts the distinct devices whose format configurations are collected by the given
     * collector, with formats and collection rows matched on FORMAT_CONFIG_ID. A device with
     * several formats counts once: collection rows for devices 10, 10 and 11 under one collector
     * give 2.
     */
    public static long getConfiguredDeviceCount(Object collectorID) {
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogCollection"));
        selectQuery.addJoin(new Join("ELAConfiguredLogCollection", "ELAConfiguredLogFormats", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" },
                Join.INNER_JOIN));
        // Distinct plus count gives a single aggregate column, which is why the count is read with
        // getTotalCountDirect instead of by walking rows.
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID").distinct().count());

        Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        return DBUtil.getTotalCountDirect(selectQuery);
    }

    /**
     * Walks from a device's format configuration to its collection row, then to the collector,
     * then to the collector's own network node, and returns that node's DISPLAYNAME. A
     * DataAccessException is logged at INFO and gives null.
     */
    public static String getAssociatedAgentName(Object deviceID) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogFormats"));
        selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" },
                Join.INNER_JOIN));
        selectQuery
                .addJoin(new Join("ELAConfiguredLogCollection", "ELALogCollectors", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.INNER_JOIN));
        // A collector's MACHINE_IDENTITY holds the NODE_INFO_ID of the machine it runs on;
        // createNewLogCollector fills it from the node's serial ID, and the same join key is used
        // throughout this class.
        selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));

        Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
        // Only remote native collectors pass this filter, so a device collected by the local
        // collector yields no agent name.
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL));
        selectQuery.setCriteria(criteria);
        try {
            DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
            return (String) dObj.getFirstValue("ELANetworkNodeInfo", "DISPLAYNAME");
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Exception while getting getAssociatedAgentName for deviceID={0} with message : {1}", new Object[] { deviceID, e.getMessage() });
        }
        return null;
    }

    /**
     * Unlike getAssociatedAgentName, no collector type filter is applied, so the result is the
     * COLLECTOR_ID of the first collection row found for the device, whichever collector that is.
     * A DataAccessException is logged and gives null.
     */
    public static Long getAssociatedRLCID(Long deviceID) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogFormats"));
        selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection", new String[] { "FORMAT_CONFIG_ID" }, new String[] { "FORMAT_CONFIG_ID" },
                Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"));
        Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), deviceID, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        try {
            DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
            return (Long) dObj.getFirstValue("ELAConfiguredLogCollection", "COLLECTOR_ID");
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Exception occurred during collector ID retrieval {0}", e.getMessage());
        }
        return null;
    }

    /**
     * Reports whether a remote native collector row exists whose MACHINE_IDENTITY is the given
     * node. containsTable serves as the existence test, and any DataAccessException is printed and
     * treated as false.
     */
    public static boolean isAgentInstalled(Object nodeID) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "TYPE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"));

            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"), nodeID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);

            DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
            return dObj.containsTable("ELALogCollectors");
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The device ID is a Hosts HOST_ID. HostDetails.SLID holds the ID of the collector serving the
     * host, and the extra condition on NODE_INFO_ID means the host must also be the machine the
     * remote collector is installed on, not merely a device it collects from.
     */
    public static boolean isAgent(Long deviceId) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            selectQuery.addJoin(new Join("ELALogCollectors", "HostDetails", new String[] { "COLLECTOR_ID" }, new String[] { "SLID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("HostDetails", "Hosts", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));

            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
            selectQuery.addSelectColumn(Column.getColumn("HostDetails", "HOST_ID"));

            Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL));
            // Compares two columns rather than a column and a value, so the condition ties the
            // joined host to the collector's own machine row by row.
            criteria = criteria.and(new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"), QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);

            DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
            return !dObj.isEmpty();
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the node of the first native (not remote) collector row. Unlike most lookups here, a
     * DataAccessException is passed to the caller.
     */
    public static Long getLocalColNodeID() throws DataAccessException {
        SelectQuery sq = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getNativeCollectorTypeID(), QueryConstants.EQUAL);
        sq.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
        sq.addSelectColumn(Column.getColumn("ELALogCollectors", "TYPE_ID"));
        sq.addSelectColumn(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"));
        sq.setCriteria(criteria);
        DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
        return (Long) dObj.getFirstValue("ELALogCollectors", "MACHINE_IDENTITY");
    }

    /**
     * Reads PLATFORM (WINDOWS when absent), COLLECTOR_INFO, IS_CUSTOMCREDENTIAL and PORT from the
     * request and returns one node-to-credential entry per named machine. COLLECTOR_INFO must be
     * present, because split is called on it directly.
     */
    public static Map<NetworkNodeInfo, HostCredential> getCollectorRequestDetils(JSONObject reqJsonObject) throws Exception {
        Map<NetworkNodeInfo, HostCredential> deviceDetails = new HashMap<NetworkNodeInfo, HostCredential>();
        HostCredential credential = null;
        JSONArray deviceList = new JSONArray();
        LCPlatforms platform = LCPlatforms.WINDOWS;
        if (reqJsonObject.has("PLATFORM")) {
            platform = LCPlatforms.getPlatform(reqJsonObject.optString("PLATFORM", null));
        }
        // The regular expression also removes spaces around each comma, so "hostA , hostB" gives
        // the two names hostA and hostB.
        for (String temp : Arrays.asList(reqJsonObject.optString("COLLECTOR_INFO", null).split("\\s*,\\s*"))) {
            deviceList.put(new JSONObject().put("NAME", temp));
        }
        boolean isCustomCred = reqJsonObject.optBoolean("IS_CUSTOMCREDENTIAL", false);
        // With a custom credential, the one credential object becomes the value for every device.
        // A valid credential is saved as a new entry for Windows, while other platforms take PORT
        // with 22 as default. An invalid credential is not saved but is still used as the map
        // value.
        if (isCustomCred) {
            HostCredentialHandler credentialHandler = new HostCredentialHandler();
            credential = (HostCredential) credentialHandler.getCustomCredential(reqJsonObject);
            if (credential.isValidCredential()) {
                if (platform == LCPlatforms.WINDOWS) {
                    HostCredentialHandler.createNewCredentialEntry(credential);
                } else {
                    credential.setPort(reqJsonObject.optInt("PORT", 22));
                }
            }
        }

        // For each name, a missing OS is set to the platform default before the node is resolved
        // from the cache, so the lookup always sees an OS.
        for (int index = 0; index < deviceList.length(); index++) {
            JSONObject jsonObj = deviceList.getJSONObject(index);
            if (jsonObj.isNull("OS")) {
                jsonObj.put("OS", platform.getDefOS());
            }
            NetworkNodeInfo deviceIdentityInfo = ELANodeCacheHandler.getNetworkNodeInfo(jsonObj);
            DeviceUtil.checkDeviceStatus(deviceIdentityInfo);
            // Only Windows requests without a custom credential look credentials up per device;
            // for other platforms without a custom credential, every value stays null.
            if (!isCustomCred && platform == LCPlatforms.WINDOWS) {
                // put returns the same object, so the discovery call gets the device entry with
                // DEVICE_NAME copied from NAME, and the DOMAIN_ID or WORKGROUP_ID it adds are read
                // just below.
                DeviceUtil.fillDiscoveredDomainInfo(jsonObj.put("DEVICE_NAME", jsonObj.optString("NAME", null)));
                if (!jsonObj.isNull("DOMAIN_ID")) {
                    Long domainID = jsonObj.getLong("DOMAIN_ID");
                    deviceIdentityInfo.setDomainID(domainID);
                    credential = HostCredentialHandler.getCredentialFromDomainID(domainID);
                    // The whole device list is passed here, not only the current entry.
                    DeviceUtil.updateExtendedInformation(deviceList, domainID);
                } else if (!jsonObj.isNull("WORKGROUP_ID")) {
                    Long workgroupID = jsonObj.getLong("WORKGROUP_ID");
                    deviceIdentityInfo.setWorkgroupID(workgroupID);
                    credential = HostCredentialHandler.getCredentialFromWrkGrupID(jsonObj.getLong("WORKGROUP_ID"));
                    DeviceUtil.fillWorkgroupInfo(deviceList, workgroupID);
                } else {
                    // The order is domain, then workgroup, then the credential stored for the
                    // device name; each branch replaces the credential left from the previous
                    // device.
                    credential = HostCredentialHandler.getDeviceCredential(jsonObj.optString("NAME", null));
                }
                // A missing credential or one with a blank user name falls back to the defaults
                // for that name.
                if (credential == null || Strings.isNullOrEmpty(credential.getUserName())) {
                    credential = HostCredentialHandler.getDefaultCredentials(jsonObj.optString("NAME", null));
                }
            }
            // The key is the cached node found for the resolved identity, so if two names resolve
            // to equal nodes, the later credential replaces the earlier one in the HashMap.
            deviceDetails.put(ELANodeCacheHandler.findNetworkNodeInfo(deviceIdentityInfo), credential);
        }
        return deviceDetails;
    }

    /**
     * Returns the first match or null. A failed lookup also gives null, because
     * getCollectorDetailsList returns an empty list on error.
     */
    public static LogCollectorDetails getCollectorDetails(Long collectorID) {
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL);
        List<LogCollectorDetails> collectorInfo = getCollectorDetailsList(criteria);
        if (collectorInfo.size() > 0) {
            return collectorInfo.get(0);
        }
        return null;
    }

    /**
     * A null criteria applies no filter, so every collector of every type is returned.
     */
    public static List<LogCollectorDetails> getAllConfiguredCollectors() {
        return getCollectorDetailsList(null);
    }

    public static List<LogCollectorDetails> getCollectorList(Long... collectorID) {
        Criteria collctorCriteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorID, QueryConstants.IN);
        return getCollectorDetailsList(collctorCriteria);
    }

    /**
     * Fetches collector, node and extended-info rows in one DataObject, then for each collector
     * row picks its node row by MACHINE_IDENTITY and its extended row by COLLECTOR_ID from that
     * in-memory object. An exception ends the loop and returns the details built so far, so the
     * list may be partial.
     */
    public static List<LogCollectorDetails> getCollectorDetailsList(Criteria collectorCriteria) {
        List<LogCollectorDetails> collectorList = new ArrayList<LogCollectorDetails>();
        try {
            ArrayList<String> tableList = new ArrayList<String>();
            tableList.add("ELANetworkNodeInfo");
            tableList.add("ELALogCollectors");
            tableList.add("ELALogCollectorExtndInfo");
            DataObject dobj = PersistenceDBUtil.getPersistence().get(tableList, collectorCriteria);
            Iterator<?> itr = dobj.getRows("ELALogCollectors");
            while (itr.hasNext()) {
                Row collector = (Row) itr.next();
                Criteria criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), collector.get("MACHINE_IDENTITY"), QueryConstants.EQUAL);
                // This can be null when the collector has no node row, and getLogCollectorInfo
                // then leaves the device info unset.
                Row deviceInfo = dobj.getRow("ELANetworkNodeInfo", criteria);
                criteria = new Criteria(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"), collector.get("COLLECTOR_ID"), QueryConstants.EQUAL);
                Row collectorDetails = dobj.getRow("ELALogCollectorExtndInfo", criteria);
                collectorList.add(getLogCollectorInfo(collector, collectorDetails, deviceInfo));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return collectorList;
    }

    /**
     * Same fetch as getCollectorDetailsList for one collector, without the extended-info table,
     * and returned as raw rows for callers that edit and save them.
     */
    public static DataObject getCollectorDetailsDO(Long collectorID) throws DataAccessException {
        Criteria collctorCriteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL);
        ArrayList<String> tableList = new ArrayList<String>();
        tableList.add("ELANetworkNodeInfo");
        tableList.add("ELALogCollectors");
        return PersistenceDBUtil.getPersistence().get(tableList, collctorCriteria);
    }

    /**
     * Copies row values into a new LogCollectorDetails. collectorExtdInfo is read without a null
     * check, so it must not be null.
     */
    public static LogCollectorDetails getLogCollectorInfo(Row collector, Row collectorExtdInfo, Row deviceInfo) throws DataAccessException, JSONException {
        LogCollectorDetails collectorInfo = new LogCollectorDetails();
        if (deviceInfo != null) {
            collectorInfo.setDeviceInfo(ELANodeCacheHandler.getNetworkNodeInfoRecord(deviceInfo));
        }
        collectorInfo.setCollector_id((Long) collector.get("COLLECTOR_ID"));
        collectorInfo.setCollectorType((Long) collector.get("TYPE_ID"));
        collectorInfo.setUuid((String) collector.get("UUID"));
        collectorInfo.setCollectorVersion((String) collectorExtdInfo.get("VERSION"));
        collectorInfo.setLoglevel((Long) collector.get("LOGLEVEL"));
        collectorInfo.setIs2wayCommunication((Boolean) collectorExtdInfo.get("TWOWAY_COM_ENABLED"));
        collectorInfo.setZipPassword((String) collector.get("COLLECTOR_ZIP_PASSWORD"));

        // Credential order: the collector's own CREDENTIAL_ID first; otherwise, when the node is
        // known, the domain credential, then the workgroup credential, then the credential of the
        // node name as a Windows device, then a credential built from four nulls. With neither a
        // credential ID nor device info, no credential is set.
        if (collector.get("CREDENTIAL_ID") != null) {
            collectorInfo.setCredentialID((Long) collector.get("CREDENTIAL_ID"));
            collectorInfo.setCredential(HostCredentialHandler.getELACredential(collectorInfo.getCredentialID()));
        } else if (collectorInfo.getDeviceInfo() != null) {
            NetworkNodeInfo info = collectorInfo.getDeviceInfo();
            HostCredential credential = null;
            if (info.getDomainID() != null) {
                credential = HostCredentialHandler.getCredentialFromDomainID(info.getDomainID());
            } else if (info.getWorkgroupID() != null) {
                credential = HostCredentialHandler.getCredentialFromWrkGrupID(info.getWorkgroupID());
            }
            // A credential with a blank user name counts as missing, like in
            // getCollectorRequestDetils.
            if (credential == null || Strings.isNullOrEmpty(credential.getUserName())) {
                credential = HostCredentialHandler
                        .getDeviceCredential(DeviceUtil.getDeviceID(collectorInfo.getDeviceInfo().getName(), com.calvodex.ela.server.common.logsource.constants.DeviceCategory.WINDOWS));
                if (credential == null) {
                    credential = HostCredentialHandler.getCustomCredential(null, null, null, null);
                }
            }
            collectorInfo.setCredential(credential);
        }
        // INSTALL_TYPE and STATUS are stored as Integer codes and turned back into enum values
        // here.
        collectorInfo.setIntallType(LCConfigurationType.get((Integer) collectorExtdInfo.get("INSTALL_TYPE")));
        collectorInfo.setCollectorStatus(LogCollectorStatus.getLogCollectorStatus((Integer) collector.get("STATUS")));
        collectorInfo.setErrorCode((Long) collector.get("ERROR_CODE"));
        collectorInfo.setInstalledLocation((String) collectorExtdInfo.get("INSTALL_LOCATION"));
        collectorInfo.setRegisteredTime((Long) collectorExtdInfo.get("LAST_REGISTERED_TIME"));
        collectorInfo.setInstalledTime((Long) collectorExtdInfo.get("INSTALLED_TIME"));
        collectorInfo.setPlatFormId((Long) collector.get("PLATFORM_ID"));
        // When SYNC_INTERVAL is null, the default interval for the collector's type is used
        // instead of leaving it unset.
        if (collectorExtdInfo.get("SYNC_INTERVAL") != null) {
            collectorInfo.setSyncInterval((Long) collectorExtdInfo.get("SYNC_INTERVAL"));
        } else {
            collectorInfo.setSyncInterval(LCCommonDataProvider.getDefSyncInterval(collectorInfo.getCollectorType()));
        }
        collectorInfo.setDescritpion((String) collectorExtdInfo.get("DESCRIPTION"));
        return collectorInfo;
    }

    /**
     * Returns the machine node ID of every collector row of every type, in the order the
     * DataObject yields them.
     */
    public static Long[] getAllCollectorNodeIds() throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"));
        DataObject dO = PersistenceDBUtil.getPersistence().get(selectQuery);
        return DBUtil.collectIDListfromDO(dO, "ELALogCollectors", "MACHINE_IDENTITY");
    }

    /**
     * Builds details from request JSON without touching the database. TYPE_ID and LOGLEVEL fall
     * back to whatever the new LogCollectorDetails already holds, and every other optional key
     * becomes null when absent. INTERVAL maps to the sync interval unchanged, and DESC maps to the
     * description.
     */
    public static LogCollectorDetails loadLogCollectorInfo(JSONObject json, LCConfigurationType type, NetworkNodeInfo dnsInfo, LogCollectorStatus status) throws JSONException, DataAccessException {
        LogCollectorDetails collectorInfo = new LogCollectorDetails();
        collectorInfo.setDeviceInfo(dnsInfo);
        collectorInfo.setCollectorType(json.optLong("TYPE_ID", collectorInfo.getCollectorType()));
        collectorInfo.setLoglevel(json.optLong("LOGLEVEL", collectorInfo.getLoglevel()));
        collectorInfo.setCredentialID(json.has("CREDENTIAL_ID") ? json.getLong("CREDENTIAL_ID") : null);
        collectorInfo.setIntallType(type);
        collectorInfo.setCollectorStatus(status);
        collectorInfo.setErrorCode(json.has("ERROR_CODE") ? json.getLong("ERROR_CODE") : null);
        collectorInfo.setInstalledTime(json.has("INSTALLED_TIME") ? json.getLong("INSTALLED_TIME") : null);
        collectorInfo.setInstalledLocation(json.has("INSTALL_LOCATION") ? json.optString("INSTALL_LOCATION", null) : null);
        collectorInfo.setSyncInterval(json.has("INTERVAL") ? json.getLong("INTERVAL") : null);
        collectorInfo.setDescritpion(json.has("DESC") ? json.optString("DESC", null) : null);
        return collectorInfo;
    }

    /**
     * A null map gives null instead of an empty list. Each entry is added to the result before it
     * is inserted, and createNewLogCollector fills in its ID, UUID and zip password in place. A
     * DataAccessException ends the loop, so later entries are not inserted.
     */
    public static List<LogCollectorDetails> createNewLogCollectors(Map<NetworkNodeInfo, HostCredential> collectorsInfo, LogCollectorStatus status) throws DataAccessException {
        if (collectorsInfo == null) {
            return null;
        }
        List<LogCollectorDetails> collectorDetails = new ArrayList<LogCollectorDetails>(collectorsInfo.size());
        Iterator<NetworkNodeInfo> itr = collectorsInfo.keySet().iterator();
        while (itr.hasNext()) {
            NetworkNodeInfo nodeInfo = itr.next();
            LogCollectorDetails lcDetails = getNewCollectorInfo(nodeInfo, collectorsInfo.get(nodeInfo), status);
            collectorDetails.add(lcDetails);
            createNewLogCollector(lcDetails);
        }
        return collectorDetails;
    }

    /**
     * Builds the collector row and its extended-info row in one DataObject and saves both with a
     * single update. The device info, status and install type must be non-null, because each is
     * dereferenced while the rows are filled.
     */
    public static DataObject createNewLogCollector(LogCollectorDetails collectorInfo) throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
        String uuid = LogCollectorUUIDGenerator.getInstance().get().replaceAll("-", ""); // UUID is stored without hyphens
        // A separate zip password is generated for every new collector and stored with it.
        String zipPassword = LogCollectorUUIDGenerator.getInstance().getZipPassword();

        Row collector = new Row("ELALogCollectors");
        collector.set("TYPE_ID", collectorInfo.getCollectorType());
        collector.set("MACHINE_IDENTITY", collectorInfo.getDeviceInfo().getSerialID());
        collector.set("UUID", uuid);
        collector.set("LOGLEVEL", collectorInfo.getLoglevel());
        collector.set("CREDENTIAL_ID", collectorInfo.getCredentialID());
        collector.set("STATUS", collectorInfo.getCollectorStatus().getStatus());
        collector.set("ERROR_CODE", collectorInfo.getErrorCode());
        collector.set("COLLECTOR_ZIP_PASSWORD", zipPassword);
        collector.set("PLATFORM_ID", collectorInfo.getPlatFormId());

        Row collectorInfoRow = new Row("ELALogCollectorExtndInfo");
        // COLLECTOR_ID is never set on the collector row, so the extended row takes its value from
        // the collector row before saving, which is how the two rows stay linked.
        collectorInfoRow.set("COLLECTOR_ID", collector.get("COLLECTOR_ID"));
        collectorInfoRow.set("VERSION", collectorInfo.getCollectorVersion());
        collectorInfoRow.set("INSTALL_TYPE", collectorInfo.getIntallType().getValue());
        collectorInfoRow.set("INSTALL_LOCATION", collectorInfo.getInstalledLocation());
        collectorInfoRow.set("INSTALLED_TIME", collectorInfo.getInstalledTime());
        collectorInfoRow.set("SYNC_INTERVAL", collectorInfo.getSyncInterval());
        collectorInfoRow.set("DESCRIPTION", collectorInfo.getDescritpion());
        collectorInfoRow.set("TWOWAY_COM_ENABLED", collectorInfo.isIs2wayCommunication());
        collectorInfoRow.set("LAST_REGISTERED_TIME", collectorInfo.getRegisteredTime());
        // LAST_SYNC_TIME starts at the creation time, not at a later sync.
        collectorInfoRow.set("LAST_SYNC_TIME", System.currentTimeMillis());
        dobj.addRow(collector);
        dobj.addRow(collectorInfoRow);
        dobj = PersistenceDBUtil.getPersistence().update(dobj);
        collectorInfo.setUuid(uuid);
        collectorInfo.setZipPassword(zipPassword);
        // The ID is read from the DataObject returned by update, which holds the stored collector
        // row.
        collectorInfo.setCollector_id((Long) dobj.getFirstValue("ELALogCollectors", "COLLECTOR_ID"));
        // The upload limit is recomputed after every single insert, including each one made by
        // createNewLogCollectors.
        LCUploadManager.computeMaxUploadLimit();
        return dobj;
    }

    /**
     * Looks for the default native collector row (ISDEFAULT true) and points its MACHINE_IDENTITY
     * at the node in the given details. That row's ID, UUID and zip password are copied into the
     * details, and the local collector process restarts with its settings. Without a default row,
     * the details come back unchanged; a DataAccessException is printed.
     */
    public static LogCollectorDetails handleDeviceMigration(LogCollectorDetails collectorInfo) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "ISDEFAULT"), true, QueryConstants.EQUAL);
            DataObject dObj = PersistenceDBUtil.getPersistence().get("ELALogCollectors",
                    criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getNativeCollectorTypeID(), QueryConstants.EQUAL)));
            if (dObj.containsTable("ELALogCollectors")) {
                Row defaultRow = dObj.getFirstRow("ELALogCollectors");
                defaultRow.set("MACHINE_IDENTITY", collectorInfo.getDeviceInfo().getSerialID());
                dObj.updateRow(defaultRow);
                PersistenceDBUtil.getPersistence().update(dObj);
                collectorInfo.setCollector_id((Long) defaultRow.get("COLLECTOR_ID"));
                collectorInfo.setUuid((String) defaultRow.get("UUID"));
                collectorInfo.setZipPassword((String) defaultRow.get("COLLECTOR_ZIP_PASSWORD"));
                // The restart runs only after the row is saved, so the process starts again with
                // the new machine identity.
                LogCollectorProcess.getInstance().restart(com.adventnet.sa.server.logcollector.LogCollectorStatus.RESTART_SETTINGS);
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return collectorInfo;
    }

    /**
     * A null level does nothing. Otherwise the string is parsed with Long.valueOf, so "3" stores 3
     * and non-numeric text throws NumberFormatException. Only the default native collector row
     * changes.
     */
    public static void updateLogLevelForSysEvtCol(String logLevel) throws DataAccessException {
        if (logLevel != null) {
            UpdateQuery updateQuery = new UpdateQueryImpl("ELALogCollectors");
            updateQuery.setUpdateColumn("LOGLEVEL", Long.valueOf(logLevel));
            updateQuery.setCriteria(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL));
            PersistenceDBUtil.getPersistence().update(updateQuery);
        }
    }

    /**
     * The order matters. The collector's credential is copied to its host first, while the
     * collector row still exists to read it from; then configurations and host links move to the
     * default native collector; then FIM configurations on the collector's own machine are
     * deleted; then the collector row or its node; and last the home directory.
     */
    public static void deleteLogCollector(Long collectorID) {
    	updateCollectorHostCredential(collectorID, com.calvodex.ela.server.common.logsource.constants.DeviceCategory.WINDOWS);
        moveToDefLC(collectorID);
        // Reaches the FIM format configurations through the host on the collector's own node, so
        // FIM settings for other devices the collector served are kept.
        DeleteQuery deleteQuery = new DeleteQueryImpl("ELAConfiguredLogFormats");
        deleteQuery.addJoin(new Join("ELAConfiguredLogFormats", "Hosts", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
        deleteQuery.addJoin(new Join("ELANetworkNodeInfo", "ELALogCollectors", new String[] { "NODE_INFO_ID" }, new String[] { "MACHINE_IDENTITY" }, Join.INNER_JOIN));
        Criteria fimCriteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FIM.getFormatID(), QueryConstants.EQUAL);
        fimCriteria = fimCriteria.and(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL));
        deleteQuery.setCriteria(fimCriteria);
        try {
            // A failed delete is logged at INFO and the removal continues.
            PersistenceDBUtil.getPersistence().delete(deleteQuery);
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Exception occurred while deleting fim configurations {0}", e.getMessage());
        }
        deleteCollectorRow(collectorID);

        LCUpdateProcessor.removeCollectorHomeDir(collectorID);
    }

    // Deletes only the collector row when its node is still used by a host, otherwise deletes the node itself
    private static void deleteCollectorRow(Long colID) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.LEFT_JOIN));
            selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.LEFT_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
            selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));

            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), colID, QueryConstants.EQUAL);
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            // The LEFT JOIN to Hosts means the Hosts table appears only when some host uses the
            // collector's node. For example, collector 7 on node 42 with a host deletes only
            // collector row 7, while node 42 with no host has its node row deleted instead.
            if (dataObject.containsTable("Hosts")) {
                DBUtil.deleteExistingRows("ELALogCollectors", criteria);
            } else {
                Row colRow = dataObject.getRow("ELALogCollectors");
                criteria = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), colRow.get("MACHINE_IDENTITY"), QueryConstants.EQUAL);
                DBUtil.deleteExistingRows("ELANetworkNodeInfo", criteria);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the collector's credential to the host that has the collector node's name, is served
     * by this collector (SLID) and belongs to the given category, but only where that host's
     * CREDENTIAL_ID is compared equal to null. The credential ID written may itself be null.
     * Failures are logged at FINE, and the message at FINER.
     */
    private static void updateCollectorHostCredential(Long collectorId, DeviceCategory category) {
        LogCollectorDetails lcDetails = getCollectorDetails(collectorId);
        UpdateQuery updateQuery = new UpdateQueryImpl("HostDetails");
        updateQuery.addJoin(new Join("HostDetails", "Hosts", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("Hosts", "HOST_NAME"), lcDetails.getDeviceInfo().getName(), QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "SLID"), collectorId, QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "TYPE"), category.getCategoryName(), QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("HostDetails", "CREDENTIAL_ID"), null, QueryConstants.EQUAL));
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("CREDENTIAL_ID", lcDetails.getCredentialID());
        try {
            PersistenceDBUtil.getPersistence().update(updateQuery);
        } catch (DataAccessException e) {
            LOGGER.log(Level.FINE, "Exception Occurred while updating host credential");
            LOGGER.log(Level.FINER, e.getMessage());
        }
    }

    // Sets the given IP address on the collector's node and on all hosts of that node
    public static void updateCollectorNodeIPBindingInfo(Long collectorId, String ipAddress) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
        // A LEFT JOIN, so the node row is still updated when no host uses the node.
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorId, QueryConstants.EQUAL));

        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        // Without a node row for the collector, nothing is written.
        if (dataObject.containsTable("ELANetworkNodeInfo")) {
            Row nodeInfoRow = dataObject.getRow("ELANetworkNodeInfo");
            nodeInfoRow.set("IPADDRESS", ipAddress);
            dataObject.updateRow(nodeInfoRow);

            Iterator it = dataObject.getRows("Hosts");
            while (it.hasNext()) {
                Row hostRow = (Row) it.next();
                hostRow.set("HOST_IPADDRESS", ipAddress);
                dataObject.updateRow(hostRow);
            }
            // Node and host changes are saved together by one update call.
            PersistenceDBUtil.getPersistence().update(dataObject);
        }
    }

    /**
     * First repoints every collection row of the collector to the default native collector, then
     * hands each host served by the collector to that default through handleDeviceColAssociate.
     * Any exception is printed and not thrown, so deleteLogCollector goes on either way.
     */
    private static void moveToDefLC(Long collectorID) {
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("ELAConfiguredLogCollection");
            Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collectorID, QueryConstants.EQUAL);
            updateQuery.setCriteria(criteria);
            updateQuery.setUpdateColumn("COLLECTOR_ID", LCCommonDataProvider.getDefaultnativeCollectorID());
            PersistenceDBUtil.getPersistence().update(updateQuery);
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("HostDetails"));
            Criteria hostCriteria = new Criteria(Column.getColumn("HostDetails", "SLID"), collectorID, QueryConstants.EQUAL);
            selectQuery.setCriteria(hostCriteria);
            selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));

            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<?> rows = dataObject.getRows("HostDetails");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                RLCollectorHandler.getInstance().handleDeviceColAssociate(LCCommonDataProvider.getDefaultnativeCollectorID(), (Long) row.get("HOST_ID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds details for a new remote native collector installed by HTTP request. Installed and
     * registered times come from two separate clock reads, and the platform is Windows when the
     * node is Windows and Linux in every other case. The version is chosen for that platform, and
     * the credential ID is set only when a credential is given.
     */
    private static LogCollectorDetails getNewCollectorInfo(NetworkNodeInfo machineinfo, HostCredential credential, LogCollectorStatus status) {
        LogCollectorDetails collectorInfo = new LogCollectorDetails();
        collectorInfo.setCollectorType(LCCommonDataProvider.getRemoteNativeCollectorTypeID());
        collectorInfo.setCollectorStatus(status);
        collectorInfo.setDeviceInfo(machineinfo);
        collectorInfo.setCredential(credential);
        collectorInfo.setIntallType(LCConfigurationType.HTTPREQUEST);
        collectorInfo.setInstalledTime(System.currentTimeMillis());
        collectorInfo.setRegisteredTime(System.currentTimeMillis());
        collectorInfo.setPlatFormId(machineinfo.isWindows() ? LCPlatforms.WINDOWS.getPlatformId() : LCPlatforms.LINUX.getPlatformId());
        collectorInfo.setCollectorVersion(LCCommonDataProvider.getversion(collectorInfo.getPlatFormId()));
        if (credential != null) {
            collectorInfo.setCredentialID(credential.getCredentialID());
        }
        return collectorInfo;
    }

    /**
     * Loads the details by ID and hands them to the LogCollectorDetails overload.
     */
    public static void checkAndUpdateCollectorCommunicationStatus(Long colID) {
        checkAndUpdateCollectorCommunicationStatus(LogCollectorUtil.getCollectorDetails(colID));
    }

    /**
     * Each collector is checked on its own, and each check may be queued on the executor.
     */
    public static void checkAndUpdateCollectorCommunicationStatus(List<LogCollectorDetails> lcDetailsList) {
        lcDetailsList.forEach(LogCollectorUtil::checkAndUpdateCollectorCommunicationStatus);
    }

    /**
     * Only remote native collectors are checked, and only when canUpdateRemColCommStatus allows
     * it. The check is queued on the shared pool and this method returns at once, so the boolean
     * from the task is never seen by the caller.
     */
    public static void checkAndUpdateCollectorCommunicationStatus(LogCollectorDetails lcDetails) {
        if (lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID()) && LCCommonDataProvider.canUpdateRemColCommStatus()) {
            exec.submit(() -> LogCollectorUtil.updateCollectorCommunicationStatus(lcDetails));
        }
    }

    /**
     * Asks the command handler chosen for the collector whether two-way communication works and
     * stores the answer in TWOWAY_COM_ENABLED. If the check throws, nothing is written and false
     * is returned. If only the update throws, the check result is still returned.
     */
    public static boolean updateCollectorCommunicationStatus(LogCollectorDetails lcDetails) {
        boolean status = false;
        try {
            status = RLCBaseCommandHandler.getInstance(lcDetails).checkAndUpdateCollectorCommunicationStatus(lcDetails);
            UpdateQuery uq = new UpdateQueryImpl("ELALogCollectorExtndInfo");
            uq.setCriteria(new Criteria(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"), lcDetails.getCollector_id(), QueryConstants.EQUAL));
            uq.setUpdateColumn("TWOWAY_COM_ENABLED", status);
            PersistenceDBUtil.getPersistence().update(uq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * UUIDs are stored without hyphens, so a hyphenated UUID finds nothing here and gives null.
     */
    public static LogCollectorDetails getCollectorDetails(String uuid) {
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "UUID"), uuid, QueryConstants.EQUAL);
        List<LogCollectorDetails> collectorInfo = getCollectorDetailsList(criteria);
        if (collectorInfo.size() > 0) {
            return collectorInfo.get(0);
        }
        return null;
    }

    /**
     * Builds the JSON form used for collector settings, and AUTH comes from FIMDataProvider. Any
     * exception, such as a null sync interval or device info, stops filling and returns the keys
     * added before it.
     */
    public static JSONObject getJSONCollectorDetails(LogCollectorDetails details) {
        JSONObject colDetails = new JSONObject();
        try {
            colDetails.put("COLLECTOR_ID", details.getCollector_id());
            colDetails.put("NAME", details.getDeviceInfo().getDisplayname());
            colDetails.put("DESC", details.getDescritpion());
            colDetails.put("LOGLEVEL", details.getLoglevel());
            // Long integer division by 60, so 900 becomes 15 and 90 becomes 1.
            colDetails.put("INTERVAL", details.getSyncInterval() / 60);
            colDetails.put("TWOWAY_COM_ENABLED", details.isIs2wayCommunication());
            LCPlatforms platform = LCPlatforms.getLCPlatform(details.getPlatFormId());
            colDetails.put("PLATFORM", platform.getPlatFormName());
            colDetails.put("AUTH", FIMDataProvider.getAuth(details.getCollector_id()));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return colDetails;
    }

    /**
     * Fetches collector and extended-info rows for the same node and collector type, and the
     * caller tests the returned DataObject for rows.
     */
    public static DataObject checkCollectorRowExists(LogCollectorDetails collectorInfo) throws DataAccessException {
        Long nodeID = collectorInfo.getDeviceInfo().getSerialID();
        Long collType = collectorInfo.getCollectorType();
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"), nodeID, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), collType, QueryConstants.EQUAL));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(Arrays.asList("ELALogCollectors", "ELALogCollectorExtndInfo"), criteria);
        return dobj;
    }

    /**
     * Joins the collector to its four store-config tables and each of those to HostDetails by
     * DEVICE_ID. All joins are LEFT, so collectors without store configurations remain, and no
     * columns or criteria are set here.
     */
    private static SelectQueryImpl getPartialSelectQuery() {
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));

        selectQuery.addJoin(new Join("ELALogCollectors", "ELAEventLogStoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELASysLogStoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELACommonJDKAPIstoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELACustomLogStoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELASysLogStoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELACommonJDKAPIstoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELACustomLogStoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        return selectQuery;
    }

    /**
     * Goes from a host to its node and then to the collector installed on that node. For example,
     * host 12 on node 42, where collector 7 has MACHINE_IDENTITY 42, gives 7. No match or any
     * exception gives 0, and with several collectors on the node the first row wins.
     */
    public static long getCollectorIDFromHostID(long hostID) {
        long colID = 0l;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(new Table("Hosts"));
            selectQuery.addJoin(new Join("Hosts", "ELALogCollectors", new String[] { "NODE_INFO_ID" }, new String[] { "MACHINE_IDENTITY" }, Join.INNER_JOIN));
            selectQuery.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostID, QueryConstants.EQUAL));
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
            DataObject doo = DataAccess.get(selectQuery);
            if (!doo.isEmpty()) {
                Row colRow = doo.getFirstRow("ELALogCollectors");
                colID = (Long) colRow.get("COLLECTOR_ID");
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while getting colID: " + e.getMessage());
        }
        return colID;
    }

    /**
     * Takes collector IDs as strings in an IN condition and returns the IDs of hosts on those
     * collectors' machines. Null host IDs are skipped, and any exception is logged and gives the
     * list collected so far.
     */
    public static ArrayList<Long> getHostIDFromCollectorID(String[] colIDs) {
        ArrayList<Long> hostID = new ArrayList<Long>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(new Table("ELALogCollectors"));
            selectQuery.addJoin(new Join("ELALogCollectors", "Hosts", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
            selectQuery.setCriteria(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), colIDs, QueryConstants.IN));
            selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
            DataObject doo = DataAccess.get(selectQuery);
            if (!doo.isEmpty()) {
                Iterator it = doo.getRows("Hosts");
                while (it.hasNext()) {
                    Row r = (Row) it.next();
                    Long deviceID = (Long) r.get("HOST_ID");
                    if (deviceID != null) {
                        hostID.add(deviceID);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception while getting colID: " + e.getMessage());
        }
        return hostID;
    }

    /**
     * Stamps the current time, and a DataAccessException is logged and printed, not thrown.
     */
    public static void updateCollectorSyncTime(Long colId) {
        try {
            updateCollectorSyncTime(colId, System.currentTimeMillis());
        } catch (DataAccessException e) {
            LOGGER.info("Exception occurred while updating collector sync time");
            e.printStackTrace();
        }
    }

    /**
     * Agent log formats are created first, and then every remote native collector's SERVER_RESTART
     * flag is set to true.
     */
    public static void updateServerStatusAndCreateAgentLF() {
        LOGGER.info("Creating Agent LogFormats and updating serverStartStatus as true");
        RLCollectorUtil.createAgentLogFormats();
        updateServerStartStatus(true, null);
    }

    /**
     * The remote native type condition is always added, either on its own or ANDed to the given
     * criteria. The update joins extended info to ELALogCollectors only so that TYPE_ID can filter
     * it.
     */
    public static void updateServerStartStatus(boolean status, Criteria criteria) {
        if (criteria == null) {
            criteria = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL);
        } else {
            criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL));
        }
        UpdateQuery updateQuery = new UpdateQueryImpl("ELALogCollectorExtndInfo");
        updateQuery.addJoin(
                new Join("ELALogCollectorExtndInfo", "ELALogCollectors", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.INNER_JOIN));
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("SERVER_RESTART", status);
        try {
            PersistenceDBUtil.getPersistence().update(updateQuery);
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Exception occurred while updating restart status {0}", e.getMessage());
        }
    }

    /**
     * The criteria runs against ELALogCollectorExtndInfo alone, with no join, so it can only use
     * that table's columns. The Boolean is unboxed on return, so the first matching row must hold
     * a non-null SERVER_RESTART.
     */
    public static boolean getServerStartStatus(Criteria criteria) throws DataAccessException {
        return (Boolean) PersistenceDBUtil.getPersistence().get("ELALogCollectorExtndInfo", criteria).getFirstValue("ELALogCollectorExtndInfo", "SERVER_RESTART");
    }

    /**
     * Sets LAST_SYNC_TIME for one collector; unlike the one-argument overload, DataAccessException
     * reaches the caller.
     */
    public static void updateCollectorSyncTime(Long colId, Long time) throws DataAccessException {
        UpdateQuery updateQuery = new UpdateQueryImpl("ELALogCollectorExtndInfo");
        updateQuery.setUpdateColumn("LAST_SYNC_TIME", time);
        updateQuery.setCriteria(new Criteria(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"), colId, QueryConstants.EQUAL));
        PersistenceDBUtil.getPersistence().update(updateQuery);
    }

    /**
     * Returns a new list without collectors in an uninstallation status and leaves the input list
     * unchanged.
     */
    public static List<LogCollectorDetails> checkAndRemoveUnInstallingCollector(List<LogCollectorDetails> collectorDetails) {
        List<LogCollectorDetails> newCollectorList = new ArrayList<LogCollectorDetails>();
        for (LogCollectorDetails lcDetails : collectorDetails) {
            if (!LogCollectorStatus.isUnInstallationStatus(lcDetails.getCollectorStatus())) {
                newCollectorList.add(lcDetails);
            }
        }
        return newCollectorList;
    }

    /**
     * Extends the partial query's joins with event store formats, event source files and their
     * providers and event IDs, format details, hosts, nodes, workgroup and domain configuration
     * with their credentials, and host credentials. Every join is LEFT, so a collector missing any
     * part is still returned, and no columns or criteria are set here.
     */
    private static SelectQueryImpl getCompleteSelectQuery() {
        SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));

        selectQuery.addJoin(new Join("ELALogCollectors", "ELAEventLogStoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELASysLogStoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELACommonJDKAPIstoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELACustomLogStoreConfig", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "ELAEvtStoreExtendedFormats", new String[] { "STORE_ID" }, new String[] { "STORE_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "ELAEVTSourceFileConfig", new String[] { "STORE_ID" }, new String[] { "STORE_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(
                new Join("ELAEVTSourceFileConfig", "ELAEVTLogProviderConfig", new String[] { "SOURCE_FILE_ID" }, new String[] { "SOURCE_FILE_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(
                new Join("ELAEVTSourceFileConfig", "ELAEVTLogEventIDConfig", new String[] { "SOURCE_FILE_ID" }, new String[] { "SOURCE_FILE_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELASysLogStoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELACommonJDKAPIstoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELACustomLogStoreConfig", "HostDetails", new String[] { "DEVICE_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("ELAEventLogStoreConfig", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELASysLogStoreConfig", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELACommonJDKAPIstoreConfig", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELACustomLogStoreConfig", "ELALogFormatDetails", new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("HostDetails", "Hosts", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Hosts", "ELANetworkNodeInfo", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.LEFT_JOIN));

        selectQuery
                .addJoin(new Join("ELANetworkNodeInfo", "ELAWorkgroupConfiguration", new String[] { "WORKGROUP_ID" }, new String[] { "WORKGROUP_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", ADSDomainHandler.tableName, new String[] { "DOMAIN_ID" }, new String[] { "DOMAIN_ID" }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join(ADSDomainHandler.tableName, ADSDomainHandler.credentialsTableName, new String[] { "CREDENTIAL_ID" }, new String[] { "CREDENTIAL_ID" },
                Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELAWorkgroupConfiguration", "ELACredentials", new String[] { "CREDENTIAL_ID" }, new String[] { "CREDENTIAL_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("HostDetails", "ELACredentials", new String[] { "CREDENTIAL_ID" }, new String[] { "CREDENTIAL_ID" }, Join.LEFT_JOIN));
        return selectQuery;
    }

    /**
     * Inserts an ADSAgentConfiguration row for the agent name only when no row for that name
     * exists, and only then refreshes the stored agent ID, so repeated calls add nothing.
     */
    public static void handleAgentAdsConfig() {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ADSAgentConfiguration", "AGENT_NAME"), RLCollectorUtil.getAgentName(), QueryConstants.EQUAL);
            if (DBUtil.getCountInt("ADSAgentConfiguration", criteria) <= 0) {
                DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
                Row adsAgentRow = new Row("ADSAgentConfiguration");
                adsAgentRow.set("AGENT_GUID", RLCollectorUtil.getRemoteCollectorGuid());
                adsAgentRow.set("AGENT_NAME", RLCollectorUtil.getAgentName());
                adsAgentRow.set("AGENT_DISPLAY_NAME", RLCollectorUtil.getRemoteCollectorDisplayName());
                adsAgentRow.set("AGENT_LOCATION", RLCollectorUtil.getAgentFileAbsolutePath());
                adsAgentRow.set("AGENT_VERSION", LCCommonDataProvider.getversion(LCPlatforms.WINDOWS.getPlatformId()));
                adsAgentRow.set("REMCOM_WAIT_TIME", 120000);
                adsAgentRow.set("RESTART_WAIT_TIME", 120000);
                dobj.addRow(adsAgentRow);
                PersistenceDBUtil.getPersistence().update(dobj);
                LCCommonDataProvider.setAdsAgentId();
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The system property specific.bind.address wins over the SYSLOGSERVER_BINDIP setting. With
     * neither set, nothing changes; otherwise the IP is stored in RLCollectorUtil and written to
     * the built-in collector's node and hosts. A database failure is logged as SEVERE.
     */
    public static void handleCollectorBindIPUpdate() {
        String sysEvtColBindIp = System.getProperty("specific.bind.address");
        if (sysEvtColBindIp == null) {
            sysEvtColBindIp = CommonUtil.getOptLogCollectorConfigurationValueIfDef("SYSLOGSERVER_BINDIP", null);
        }
        if (sysEvtColBindIp != null) {
            RLCollectorUtil.setEla_bind_ip(sysEvtColBindIp);
            try {
                updateCollectorNodeIPBindingInfo(LCCommonDataProvider.getInbuildNativeCollector(), sysEvtColBindIp);
            } catch (DataAccessException e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while updating collector bind IP - {0}", e.getMessage());
            }
        }
    }

    /**
     * Reconciles each remote collector not marked ELAUPGRADED with the live status returned by
     * GET_STATUS, according to the stored status group. Running and stop-related states accept
     * only STOPPED or RUNNING. Install states take any reply and become INSTALLFAILED with none.
     * Uninstall states are deleted when there is no reply or INSTALLFAILED. Upgrade states become
     * UPGRADEFAILED unless STOPPED or RUNNING. Other stored statuses stay unchanged, and an error
     * on one collector is logged while the loop continues.
     */
    public static void updateCollectorPendingStatus() {
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "STATUS"), LogCollectorStatus.ELAUPGRADED.getStatus(), QueryConstants.NOT_EQUAL));
        List<LogCollectorDetails> logCollectorDetailsList = LogCollectorUtil.getCollectorDetailsList(criteria);
        for (LogCollectorDetails lcDetails : logCollectorDetailsList) {
            try {
                // The live status is requested for every listed collector before the switch, even
                // for those whose stored status matches no case.
                LogCollectorStatus status = RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.GET_STATUS);
                switch (lcDetails.getCollectorStatus()) {
                case RUNNING:
                case START_MANUAL:
                case STOP_MANUAL:
                case STARTING:
                case STOPPED:
                case STOPACTIONSTARTED:
                case STOPSCHEDULED:
                case STARTACTIONSCHEDULED:
                case RESTART_MANUAL:
                case RESTARTACTIONSCHEDULED:
                case RESTARTACTIONSTARTED:
                case APPROVED:
                case AUTOUPGRADEREQUESTRAISED:
                case UPGRADE_CANCELLED: {
                    if (status != null && (status == LogCollectorStatus.STOPPED || status == LogCollectorStatus.RUNNING)) {
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
                    }
                    break;
                }
                case INSTALLACTIONSTARTED:
                case INSTALLSCHEDULED: {
                    if (status != null) {
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
                    } else {
                        // No reply during installation is recorded as a failed install, not left
                        // pending.
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.INSTALLFAILED);
                    }
                    break;
                }
                case UNINSTALLACTIONSTARTED:
                case UNINSTALLSCHEDULED: {
                    if (status == null || status == LogCollectorStatus.INSTALLFAILED) {
                        // A collector scheduled for uninstall that no longer answers, or answers
                        // INSTALLFAILED, is removed completely through deleteLogCollector.
                        LogCollectorUtil.deleteLogCollector(lcDetails.getCollector_id());
                    } else {
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
                    }
                    break;
                }
                case UPGRADEACTIONSTARTED:
                case UPGRADEREQUESTRAISED:
                case UPGRADESCHEDULED:
                case FORCEUPGRADESCHEDULED: {
                    if (status != null && (status == LogCollectorStatus.STOPPED || status == LogCollectorStatus.RUNNING)) {
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
                    } else {
                        // For example, a stored UPGRADESCHEDULED with a null reply becomes
                        // UPGRADEFAILED.
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILED);
                    }
                    break;
                }
                }
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Exception occurred while updating collector status for warm start : {0}", e.getMessage());
            }
        }
    }

    /**
     * Picks remote collectors in ELAUPGRADED or UPGRADEFAILED, the first of which
     * updateCollectorPendingStatus leaves alone, and passes them to upgrade in one call. A failure
     * is logged at INFO.
     */
    public static void handleAgentUpgradeForELAUpgrade() {
        Integer[] upgradeFailStatus = { LogCollectorStatus.ELAUPGRADED.getStatus(), LogCollectorStatus.UPGRADEFAILED.getStatus() };
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "STATUS"), upgradeFailStatus, QueryConstants.IN));
        List<LogCollectorDetails> logCollectorDetailsList = LogCollectorUtil.getCollectorDetailsList(criteria);
        try {
            RLCollectorHandler.getInstance().upgrade(logCollectorDetailsList);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred during agent upgrade : {0}", e.getMessage());
        }
    }

    /**
     * The collector's platform is used when set, Windows otherwise, and the host on the
     * collector's machine is picked with that platform's default device criteria. The collector
     * must exist, since its details are dereferenced, and database errors reach the caller.
     */
    public static Long getCollectorHostId(Long colId) throws DataAccessException {
        LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);
        LCPlatforms platform = LCPlatforms.WINDOWS;
        if (lcDetails.getPlatFormId() != null) {
            platform = LCPlatforms.getLCPlatform(lcDetails.getPlatFormId());
        }

        Criteria criteria = new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), lcDetails.getDeviceInfo().getSerialID(), QueryConstants.EQUAL);
        criteria = criteria.and(LCPlatforms.getDefaultDeviceCriteria(platform));
        DataObject dataObject = DeviceUtil.getDeviceDetailsDO(criteria);
        return (Long) dataObject.getFirstValue("Hosts", "HOST_ID");
    }

    /**
     * Returns the HOST_IDs of Windows-category hosts on the machines of remote Windows-platform
     * collectors, read through the lite persistence handle.
     */
    public static Long[] getConfiguredWinCollectorHostIds() throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));

        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.WINDOWS.getPlatformId(), QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get(selectQuery);
        Iterator<?> rows = dataObject.getRows("Hosts");
        List<Long> hostIdList = new ArrayList<Long>();
        while (rows.hasNext()) {
            hostIdList.add((Long) ((Row) rows.next()).get("HOST_ID"));
        }
        return hostIdList.toArray(new Long[0]);
    }

    /**
     * An explicit collector credential ID wins. Otherwise the credential of the collector's host
     * is used, and when that is missing or has a blank user name, the domain credential, then the
     * workgroup credential, then null. Unlike getLogCollectorInfo, the device credential is tried
     * before domain and workgroup here.
     */
    public static HostCredential getWindowsCollectorCredential(Long colId) throws DataAccessException, JSONException {
        LogCollectorDetails lcDetails = getCollectorDetails(colId);
        if (lcDetails.getCredentialID() != null) {
            return HostCredentialHandler.getELACredential(lcDetails.getCredentialID());
        } else {
            Long deviceId = getCollectorHostId(colId);
            HostCredential credential = HostCredentialHandler.getDeviceCredential(deviceId);
            if (credential == null || Strings.isNullOrEmpty(credential.getUserName())) {
                if (lcDetails.getDeviceInfo().getDomainID() != null) {
                	return HostCredentialHandler.getCredentialFromDomainID(lcDetails.getDeviceInfo().getDomainID());
                } else if (lcDetails.getDeviceInfo().getWorkgroupID() != null) {
                	return HostCredentialHandler.getCredentialFromWrkGrupID(lcDetails.getDeviceInfo().getWorkgroupID());
                } else {
                    return null;
                }
            } else {
                return credential;
            }
        }
    }

    /**
     * Builds a new map from collector ID to COLLECTOR_PATH, skipping null or empty paths. The map
     * is handed to LCUpdateProcessor only when at least one path was found, so an empty result
     * leaves the previous map in place, and errors are printed.
     */
    public static void populateHomeDirMap() {
        ConcurrentMap<Long, String> homeDirMap = new ConcurrentHashMap<Long, String>();
        boolean status = false;
        SelectQuery sq = new SelectQueryImpl(Table.getTable("ELALogCollectorExtndInfo"));
        sq.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "*"));
        sq.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        sq.setCriteria(new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), 3, QueryConstants.EQUAL));
        sq.addJoin(new Join("ELALogCollectorExtndInfo", "ELALogCollectors", new String[] { "COLLECTOR_ID" }, new String[] { "COLLECTOR_ID" }, Join.INNER_JOIN));
        try {
            DataObject doo = PersistenceDBUtil.getPersistence().get(sq);
            Iterator it = doo.getRows("ELALogCollectorExtndInfo");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                Long id = (Long) r.get("COLLECTOR_ID");
                String path = (String) r.get("COLLECTOR_PATH");
                if (path == null || path.length() <= 0 || path.length() <= 0) {
                    continue;
                }
                homeDirMap.put(id, path);
                status = true;
            }
            if (status) {
                LCUpdateProcessor.setCollectorHomeDirMap(homeDirMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform name must not be null. "Windows" in any letter case selects platform ID 1, and
     * any other name selects 2; the count is the number of collector rows of that platform waiting
     * for approval, or 0 on a database error.
     */
    public static int getPendingAgentCount(String platform) {
        int pendingCount = 0;
        int platformId = 1;
        if (platform.equalsIgnoreCase("Windows")) {
            platformId = 1;
        } else {
            platformId = 2;
        }
        try {
            SelectQuery sq = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
            sq.setCriteria(new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), platformId, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("ELALogCollectors", "STATUS"), LogCollectorStatus.WAITINGFORAPPROVAL.getStatus(), QueryConstants.EQUAL)));
            DataObject doo = PersistenceDBUtil.getPersistence().get(sq);
            Iterator it = doo.getRows("ELALogCollectors");
            while (it.hasNext()) {
                Row r = (Row) it.next();
                pendingCount++;
            }
        } catch (DataAccessException dae) {
            dae.printStackTrace();
        }
        return pendingCount;
    }

    /**
     * Only the exact text "true" enables force upgrade, so "TRUE", a missing row or a database
     * error all give false.
     */
    public static boolean isForceUpgradeEnabled() {
        boolean isEnabled = false;
        try {
            SelectQuery sq = new SelectQueryImpl(Table.getTable("LogCollectorConfiguration"));
            sq.addSelectColumn(Column.getColumn("LogCollectorConfiguration", "*"));
            sq.setCriteria(new Criteria(Column.getColumn("LogCollectorConfiguration", "CONF_NAME"), "LCFORCE_UPGRADE_ENABLED", QueryConstants.EQUAL));
            DataObject doo = PersistenceDBUtil.getPersistence().get(sq);
            Row row = doo.getFirstRow("LogCollectorConfiguration");
            String enabled = row == null ? null : (String) row.get("CONF_VALUE");
            if ("true".equals(enabled)) {
                isEnabled = true;
            }
        } catch (DataAccessException dae) {
            dae.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * Keeps only entries whose name and FQDN match no existing syslog-category host, and returns
     * them in a new map without changing the input.
     */
    public static Map<NetworkNodeInfo, HostCredential> filterAgentDevices(Map<NetworkNodeInfo, HostCredential> configDetails) {
        Map<NetworkNodeInfo, HostCredential> filteredDetails = new HashMap<NetworkNodeInfo, HostCredential>();
        for (Map.Entry<NetworkNodeInfo, HostCredential> info : configDetails.entrySet()) {
            Long id = DeviceUtil.getExistingSyslogHostId(info.getKey().getName(), info.getKey().getFqdn(), com.calvodex.ela.server.common.logsource.constants.DeviceCategory.SYSLOG);
            if (id == null) {
                filteredDetails.put(info.getKey(), info.getValue());
            }
        }
        return filteredDetails;
    }
    /**
     * True when at least one FIM format configuration exists for a host on the collector's own
     * machine, along the same join path deleteLogCollector uses. Any exception gives false.
     */
    public static boolean isFIMConfigured(Long collectorId) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[] { "MACHINE_IDENTITY" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[] { "NODE_INFO_ID" }, new String[] { "NODE_INFO_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("Hosts", "ELAConfiguredLogFormats", new String[] { "HOST_ID" }, new String[] { "DEVICE_ID" }, Join.INNER_JOIN));

            Criteria fimCriteria = new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.FIM.getFormatID(), QueryConstants.EQUAL);
            fimCriteria = fimCriteria.and(new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorId, QueryConstants.EQUAL));
            selectQuery.setCriteria(fimCriteria);
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));

            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get(selectQuery);
            Iterator<?> rows = dataObject.getRows("ELALogCollectors");
            if (!rows.hasNext())
                return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

	/**
	 * Returns the host's DNS_NAME, an empty string when there is no row or the query fails, and
	 * null when the column itself is null.
	 */
	public static String getNameFromDeviceID(Long deviceID) {
		String name = "";
		try {
			SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
			sq.addSelectColumn(Column.getColumn("Hosts", "*"));
			sq.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_ID"), deviceID, QueryConstants.EQUAL));
			DataObject doo = PersistenceDBUtil.getPersistence().get(sq);
			Row row = doo.getFirstRow("Hosts");
			if(row != null) {
				name = (String) row.get("DNS_NAME");
			}
		}catch(DataAccessException dae) {
			dae.printStackTrace();
		}
		return name;
	}

    /**
     * Collects the default native collector together with every remote Windows-platform collector,
     * joined with OR, and lets a DataAccessException reach the caller.
     */
    public static List<Long> getNativeLogCollectorIds() throws DataAccessException {
        Criteria localCol = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL);
        Criteria remoteWinCol = new Criteria(Column.getColumn("ELALogCollectors", "TYPE_ID"), LCCommonDataProvider.getRemoteNativeCollectorTypeID(), QueryConstants.EQUAL);
        remoteWinCol = remoteWinCol.and(new Criteria(Column.getColumn("ELALogCollectors", "PLATFORM_ID"), LCPlatforms.WINDOWS.getPlatformId(), QueryConstants.EQUAL));
        List<Long> collectorIds = new ArrayList<Long>();
        DataObject dataObject = DataAccess.get("ELALogCollectors", localCol.or(remoteWinCol));
        Iterator<Row> rows = dataObject.getRows("ELALogCollectors");
        while (rows.hasNext()) {
            collectorIds.add((Long) rows.next().get("COLLECTOR_ID"));
        }
        return collectorIds;
    }
}
