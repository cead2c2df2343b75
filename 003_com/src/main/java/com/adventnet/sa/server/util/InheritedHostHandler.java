/*
 * Decides whether each host reported by an integrated source product is stored here as an
 * inherited device tied to that product, or as a local device under this server's own sequence
 * number. The choice weighs this server's license type and counts against counts the source
 * product returns over REST. addInheritedHost resolves the domain and any existing row and hands
 * off to handleInheritedHostBasedOnLicense, which adds or converts the device, often after asking
 * the remote side to switch its own copy. Batch enabling groups rows into a
 * product-to-domain-to-hosts JSON map, then enables host by host against running counts. On a
 * distributed server that is not the admin server, remote lookups and switches go to the admin
 * server instead, and a shared AtomicBoolean loaded from system configuration gates new additions.
 */
package com.adventnet.sa.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.dbsync.domain.DomainSyncHandler;
import com.adventnet.sa.server.dbsync.host.HostActionDetails;
import com.adventnet.sa.server.dbsync.host.HostBatchExecutor;
import com.calvodex.ads.fw.api.RestAPI;
import com.calvodex.ads.fw.api.RestAPIUtil;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.service.util.ProductUniqueSeqGenerator;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.handlers.domain.DomainHandler;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.license.ProductsAndComponents;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.device.Log360DeviceManagementUtil;
import com.calvodex.ela.server.distributed.device.MSDeviceManagementHandler;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logstore.LogStoreHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InheritedHostHandler
{
    /**
     * Operation names turned into API ids per product by RestAPIUtil.getAPIId: the first is used
     * by getResultFromRemoteHost to fetch license and host counts, the second by
     * switchHostAndInheritedHost to ask the product to move a host between local and inherited.
     */
    private static final String HOSTDETAILS_API = "GET_HOST_LICENSE_DETAILS";
    private static final String CONVERT_HOST_API = "CONVERT_HOST_AND_INHERITEDHOST";
    /**
     * Shared persistence used by getResultFromRemoteHost, updateNewSequenceNumber and the
     * deprecated updateInheritedHost; the other product lookups go through
     * CommonUtil.getPersistence() instead.
     */
    private static Persistence persistenceLite = PersistenceDBUtil.getPersistenceLite();
    private static final Logger LOGGER = Logger.getLogger(InheritedHostHandler.class.getName());

    /**
     * Codes read from MACHINE_TYPE (the member server and workstation pairs) and ADMIN_STATUS (the
     * two DC values) by getInheritedHostStatus; any code not listed leaves that method's default
     * status in place.
     */
    private static final int DC_ENABLED = 3;
    private static final int DC_DISABLED = 4;
    private static final int MEMBER_SERVER_ENABLED = 16;
    private static final int MEMBER_SERVER_DISABLED = 32;
    private static final int WORK_STATION_ENABLED = 4096;
    private static final int WORK_STATION_DISABLED = 8192;

    /**
     * Host type codes compared with the HOST_TYPE property, for example 2 * 100 + 1 = 201 for a
     * member server; findHostType falls back to WORKSTATION (301), and getHostType labels
     * FILESERVER (501) with the member server string.
     */
    private static final int DOMAIN_CONTROLLER = 1 * 100 + 1;
    private static final int MEMBER_SERVER = 2 * 100 + 1;
    private static final int WORKSTATION = 3 * 100 + 1;
    private static final int FILESERVER = 5 * 100 + 1;
    /**
     * Read once when the class loads and changed only through updateInheritedDeviceSyncSettings;
     * Boolean.parseBoolean yields false for null or any text other than "true" in any case, so a
     * missing setting leaves sync off.
     */
    private static final AtomicBoolean IS_INHERITED_DEVICE_SYNC_ENABLED = new AtomicBoolean(Boolean.parseBoolean((String) CommonUtil.getSysConfiguration("IS_INHERITED_DEVICE_SYNC_ENABLED")));

    /**
     * Add or update ADSDevice and adap windows host.
     */
    public static boolean addInheritedHost(Properties hostProp) throws Exception
    {
        String seqNumber = hostProp.getProperty("PRODUCT_SEQ_NUMBER");
        // containsKey only checks that the key is present, so a HOST_NAME key wins over NAME even
        // when both are given.
        String name = hostProp.containsKey("HOST_NAME") ? hostProp.getProperty("HOST_NAME") : hostProp.getProperty("NAME");
        String domainName = hostProp.getProperty("DOMAIN_NAME");
        // If InheritedDevice sync is disabled then skip adding new Inherited device
        if (!IS_INHERITED_DEVICE_SYNC_ENABLED.get()) {
            LOGGER.log(Level.INFO, "Skipping adding new inherited device, since inherited device sync is disabled, device name:" + name + " | domainName:" + domainName);
            return false;
        }
        if (name == null || domainName == null) {
            LOGGER.log(Level.INFO, "addInheritedHost:: returning, since device name:" + name + " | domainName:" + domainName);
            return false;
        }
        // On the admin server the domain is resolved to its unique admin-side id and then expanded
        // to the managed servers' domain ids, so an existing device is found on any of them;
        // elsewhere the single local domain id is searched.
        Long domainID = ServerDetailsBean.getInstance().isAdminServer() ? DomainSyncHandler.getUniqueASDomainId(domainName) : DomainHandler.getDomainID(domainName);
        DataObject doo = null;
        if (domainID != null) {
            List<Long> domainIdList = ServerDetailsBean.getInstance().isAdminServer() ? DomainSyncHandler.getMSDomainIds(domainID) : Collections.singletonList(domainID);
            doo = DeviceUtil.getDeviceDetailsDO(domainIdList, name, !ServerDetailsBean.getInstance().isAdminServer());
        } else {
            // With no domain id, only the name "WorkGroup" (case ignored) goes on: the host is
            // looked up by its workgroup host id, and any lookup failure is swallowed so doo stays
            // null and the host is treated as new. Every other unknown domain is rejected.
            if ("WorkGroup".equalsIgnoreCase(domainName)) {
                try { //To bypass the exception.
                    doo = HostDBHandler.getHostDetailsDO(HostDBHandler.getWorkGroupHostId(name));
                } catch (Exception e) {}
            } else {
                LOGGER.log(Level.INFO, "Unknown inherited Host  Domain not Found in DomainConfiguration, domainName:" + domainName);
                return false;
            }
        }
        // A null row below means no existing host record, either because no data object came back
        // or because it has no HostDetails table.
        Row row = null;
        if (doo != null && doo.containsTable("HostDetails")) {
            row = doo.getFirstRow("HostDetails");
        }
        // A request without PRODUCT_SEQ_NUMBER takes the legacy path: an unknown host is added as
        // inherited with no source product, DNS name or type, a known host is left untouched, and
        // both cases return true.
        if (seqNumber == null) {
            int hostStatus = getInheritedHostStatus(hostProp);
            // Adding device for old ADAP, since new integration is called without sequence number
            LOGGER.info("WARNING : Request processed based on Old ADAP request  addInheritedHost");
            if (row == null) {
                addNewDevice(domainID, name, null, null, null, null, hostStatus, true);
            } else {
                LOGGER.info("Host Already exists");
            }
            return true;
        }
        // The boolean from the license handling is not passed on, so a request that gets this far
        // returns true even when a workstation is refused there.
        handleInheritedHostBasedOnLicense(domainID, doo, row, hostProp);
        return true;
    }

    private static boolean handleInheritedHostBasedOnLicense(Long domainID, DataObject doo, Row row, Properties hostProp) throws Exception
    {
        String source_product = hostProp.getProperty("PRODUCT_SEQ_NUMBER");
        String hostName = hostProp.containsKey("HOST_NAME") ? hostProp.getProperty("HOST_NAME") : hostProp.getProperty("NAME");
        String domainName = hostProp.getProperty("DOMAIN_NAME");
        String dns_name = hostProp.getProperty("DNS_NAME");
        // isOriginLicensed is true only when LICENSE_CODE is present and equals "R" in any case; a
        // missing key counts as not licensed at the origin.
        boolean isOriginLicensed = hostProp.containsKey("LICENSE_CODE") ? hostProp.getProperty("LICENSE_CODE").equalsIgnoreCase("R") : false;
        boolean isLicensed = false;
        if (LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.REGISTERED) {
            isLicensed = true;
        }
        int licensedServerhostCount = LicenseHandler.getInstance().getnoOfWindowsServerDevicesForADAP();
        int licensedWorkstationCount = LicenseHandler.getInstance().getnoOfWindowsWorkstationDevicesForADAP();
        // The two counts from getEabledWindowsDeviceCount (arguments 1 and 2) are compared below
        // with the licensed server and workstation counts. A slot is free only when the licensed
        // count is strictly greater, for example 10 licensed and 10 enabled leaves none.
        int totalServerHostCount = HostDBHandler.getEabledWindowsDeviceCount(1);
        int totalWorkStationCount = HostDBHandler.getEabledWindowsDeviceCount(2);
        Integer device_type = findHostType(hostProp);
        int orgDeviceStatus = getInheritedHostStatus(hostProp);
        // Workstations are always stored with the ENABLED status, while any other type keeps the
        // status derived from the properties; for example HOST_TYPE 201 with MACHINE_TYPE 32 gives
        // the DISABLED status.
        int hostStatus = LogCollectionStatus.ENABLED.getStatus();
        if (device_type != WORKSTATION) {
            hostStatus = orgDeviceStatus;
        } else if (!ServerDetailsBean.getInstance().isWorkstationFormADAPallowed()) {
            LOGGER.fine("ADAP Workstations are not allowed in EventlogAnalyzer");
            return false;
        }

        LOGGER.info("Device Name :" + hostName + "   device_type : " + device_type);
        LOGGER.info("License Status licensedServerhostCount : " + licensedServerhostCount + "    totalServerHostCount : " + totalServerHostCount + "   licensedWorkstationCount : " + licensedWorkstationCount + "   totalWorkStationCount : " + totalWorkStationCount);

        // Existing host: a domain controller, or a host licensed at its origin while this server
        // is not registered, always becomes inherited. A member server with a free server slot
        // asks the remote side with "FALSE" and becomes inherited here if accepted, local if
        // refused. A workstation with a free slot asks with "TRUE" and becomes local here if
        // accepted, inherited if refused. Every other case becomes inherited.
        if (row != null) {
            if ((isOriginLicensed && !isLicensed) || device_type == DOMAIN_CONTROLLER) {
                // Make it as Inherited host.
                LOGGER.info("Going to convert it to inheritedHost " + hostName);
                convertToInheritedHost(doo, source_product, hostStatus, domainID, domainName);
            } else if (device_type == MEMBER_SERVER && (licensedServerhostCount > totalServerHostCount)) {
                if (switchHostAndInheritedHost(hostName, domainName, source_product, "FALSE", device_type, orgDeviceStatus)) {
                    LOGGER.info("Remote Machine device converted to local device");
                    convertToInheritedHost(doo, source_product, hostStatus, domainID, domainName);
                } else {
                    LOGGER.info("Remote Machine rejected request to convert to local device");
                    convertToLocalHost(doo, domainID, domainName);
                }
            } else if (device_type == WORKSTATION && (licensedWorkstationCount > totalWorkStationCount)) {
                if (switchHostAndInheritedHost(hostName, domainName, source_product, "TRUE", device_type, orgDeviceStatus)) {
                    LOGGER.info("Remote Machine device converted to synced device");
                    convertToLocalHost(doo, domainID, domainName);
                } else {
                    LOGGER.info("Remote Machine rejected request to convert to synced device");
                    convertToInheritedHost(doo, source_product, hostStatus, domainID, domainName);
                }
            } else {
                LOGGER.info("License count not satisfied going to convert local device as synced device");
                convertToInheritedHost(doo, source_product, hostStatus, domainID, domainName);
            }
        }
        //Inhertied devices or local devices.
        else if (!isOriginLicensed && (isLicensed)) {
            if ((((device_type == MEMBER_SERVER && (licensedServerhostCount > totalServerHostCount))) || ((device_type == WORKSTATION && (licensedWorkstationCount > totalWorkStationCount)))) && switchHostAndInheritedHost(hostName, domainName, source_product, "TRUE", device_type, orgDeviceStatus)) {
                LOGGER.info("Identified as Member server, HostBatchExecutor adding it to Local Host");
                addNewDevice(domainID, hostName, dns_name, hostProp, ProductUniqueSeqGenerator.getCurrentSeqNumber(), getHostType(device_type), hostStatus, false);
            } else {
                LOGGER.info("Licensed Host Count Exceeded or unable to Contact Source product, going to add as inherited Device");
                addNewDevice(domainID, hostName, dns_name, hostProp, source_product, getHostType(device_type), hostStatus, true);
            }
        } else {
            //without license or licensed at the source product
            LOGGER.info("HostBatchExecutor adding it to Inherited Host");
            if (device_type == MEMBER_SERVER) {
                LOGGER.info("Identified as supported adap device, Going to convert Target device as Local host");
                if (switchHostAndInheritedHost(hostName, domainName, source_product, "FALSE", device_type, orgDeviceStatus)) {
                    LOGGER.info("Requested action success, adding as synced device");
                    addNewDevice(domainID, hostName, dns_name, hostProp, source_product, getHostType(device_type), hostStatus, true);
                } else {
                    LOGGER.info("Requested action failed, adding as local device");
                    addNewDevice(domainID, hostName, dns_name, hostProp, ProductUniqueSeqGenerator.getCurrentSeqNumber(), getHostType(device_type), hostStatus, false);
                }
            } else if (device_type == WORKSTATION) {
                LOGGER.info("Identified as supported adap device, Going to convert Target device as Local host");
                if ((totalWorkStationCount < licensedWorkstationCount) && (switchHostAndInheritedHost(hostName, domainName, source_product, "TRUE", device_type, hostStatus))) {
                    LOGGER.info("Request returned with status sucess hence adding as local host - " + hostName);
                    addNewDevice(domainID, hostName, dns_name, hostProp, ProductUniqueSeqGenerator.getCurrentSeqNumber(), getHostType(device_type), hostStatus, false);
                } else {
                    LOGGER.info("Request returned with eStatus hence converting as inhertied host - " + hostName);
                    addNewDevice(domainID, hostName, dns_name, hostProp, source_product, getHostType(device_type), orgDeviceStatus, true);
                }
            } else {
                LOGGER.info("Identified as non-supported adap device, adding as synced host");
                addNewDevice(domainID, hostName, dns_name, hostProp, source_product, getHostType(device_type), hostStatus, true);
            }
        }
        // Every path past the workstation check returns true, whatever the outcome of the add or
        // convert calls.
        return true;
    }

    // Adds a new device, either local or inherited.
    private static void addNewDevice(Long domainId, String hostName, String dns_name, Properties params, String source_product, String device_type, int hostStatus, boolean isInherited)
    {
        try {
            HostDBHandler.addNewEventlogHost(hostName, dns_name, domainId, source_product, device_type, hostStatus, isInherited, params);
        } catch (Exception e) {
            LOGGER.info("Exception in adding new workgroup server : " + e);
        }
    }

    /**
     * Turns a host type code into the subtype string stored with the device: 101 gives the domain
     * controller string, 201 and 501 the member server string, and every other code, including
     * unknown ones, the workstation string, which is the one holding the "WKS" text that the
     * SUBTYPE checks in this class test for.
     */
    private static String getHostType(Integer host_type)
    {
        String host_string = null;
        switch (host_type) {
            case DOMAIN_CONTROLLER:
                host_string = "WINDOWS DOMAIN CONTROLLER";
                break;
            case MEMBER_SERVER:
            case FILESERVER:
                host_string = "WINDOWS MEMBER SERVER";
                break;
            default:
                host_string = "WINDOWS WORKSTATION WKS";
        }
        return host_string;
    }

    /**
     * Returns WORKSTATION when HOST_TYPE is absent or not an integer; for "abc" parseInt throws
     * before the assignment, so the logged error leaves 301 in place.
     */
    private static Integer findHostType(Properties hostProp)
    {
        int host_type = WORKSTATION;
        try {
            if (hostProp.containsKey("HOST_TYPE")) {
                host_type = Integer.parseInt(hostProp.getProperty("HOST_TYPE"));
            }
        } catch (Exception exp) {
            LOGGER.log(Level.SEVERE, "findHostType: exception occurred:" + exp.getMessage());
        }
        return host_type;
    }

    /**
     * Adds the host action to the host batch executor queue.
     */
    public static void addActionInqueue(String source_product, String domainName, String hostName, int hostStatus, String flg) throws DataAccessException
    {
        // Wraps the host, flag, domain and status into a HostActionDetails and queues it on
        // HostBatchExecutor under the source product and domain.
        HostActionDetails details = new HostActionDetails(hostName, flg, domainName, hostStatus);
        HostBatchExecutor.add(source_product, domainName, details);
    }

    /**
     * Precedence is HOST_STATUS, then MACHINE_TYPE, then ADMIN_STATUS, with 1 when none is
     * present. HOST_STATUS is taken as given, while the other two are mapped, for example
     * MACHINE_TYPE 8192 gives the DISABLED status and an unlisted code such as 512 keeps 1. A
     * non-numeric value throws NumberFormatException to the caller.
     */
    public static int getInheritedHostStatus(Properties hostProp)
    {
        int status = 1;
        int statusVal = 0;
        if (hostProp.containsKey("HOST_STATUS")) {
            status = Integer.parseInt(hostProp.getProperty("HOST_STATUS"));
        } else if (hostProp.containsKey("MACHINE_TYPE")) {
            statusVal = Integer.parseInt(hostProp.getProperty("MACHINE_TYPE"));
            switch (statusVal) {
                case MEMBER_SERVER_ENABLED:
                case WORK_STATION_ENABLED:
                    status = LogCollectionStatus.ENABLED.getStatus();
                    break;
                case MEMBER_SERVER_DISABLED:
                case WORK_STATION_DISABLED:
                    status = LogCollectionStatus.DISABLED.getStatus();
                    break;
            }
        } else if (hostProp.containsKey("ADMIN_STATUS")) {
            statusVal = Integer.parseInt(hostProp.getProperty("ADMIN_STATUS"));
            switch (statusVal) {
                case DC_ENABLED:
                    status = LogCollectionStatus.ENABLED.getStatus();
                    break;
                case DC_DISABLED:
                    status = LogCollectionStatus.DISABLED.getStatus();
                    break;
            }
        }
        return status;
    }

    /**
     * Delegates the update to the device management instance and returns its result unchanged.
     */
    public static boolean updateInheritedHost(Properties deviceProp) throws Exception
    {
        return Log360DeviceManagementUtil.getDeviceManagementInstance().updateInheritedDevice(deviceProp);
    }

    /**
     * Check and validate the Host details, update if necessary
     */
    public static String inheritedHostBatchupdate(DataObject doo, Integer status) throws Exception
    {
        JSONObject remoteDeviceDetails = null;
        if ((ServerDetailsBean.getInstance().isDistributedSetup()) && !(ServerDetailsBean.getInstance().isAdminServer())) {
            remoteDeviceDetails = MSDeviceManagementHandler.getRemoteDetailsFromAdminServer(collectHosstDetails(doo), "getRemoteDeviceDetails");
        }
        return inheritedHostBatchupdate(doo, status, remoteDeviceDetails);

    }

    /**
     * Status 1 enables hosts only within license limits, status 2 is the run-now case, and any
     * other status is written to every HostDetails row without checks. The result is null unless a
     * check produced a message.
     */
    public static String inheritedHostBatchupdate(DataObject doo, Integer status, JSONObject remoteDeviceDetails) throws Exception
    {
        String error = null;
        if (status == 1) {
            error = enableHostBasedOnLicenseCount(doo, status, remoteDeviceDetails);
        } //Run Now case enabling host based on Status
        else if (status == 2) {
            error = updateSacnNowBasedOnHostStatus(doo, status);
        } else {
            updateLogCollectionStatus(doo, status);
        }

        return error;
    }

    /**
     * The rows matched by the first LOG_COLLECTION_STATUS criterion are written straight away.
     * Those matched by the second, joined to Hosts so host names can be collected, go through the
     * license check, and the value written there is the status passed in, 2. Returns null when the
     * second set is empty.
     */
    private static String updateSacnNowBasedOnHostStatus(DataObject doo, Integer status) throws Exception
    {
        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), Integer.valueOf(0), 1);
        Iterator<?> itr = doo.getRows("HostDetails", criteria);
        if (itr.hasNext()) {
            updateLogCollectionStatus(itr, doo, status, !DistributedSystemProperties.getInstance().isManagedServer());
        }
        criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), Integer.valueOf(1), 1);
        Join join = new Join("HostDetails", "Hosts", new String[] { "HOST_ID" }, new String[] { "HOST_ID" }, 1);
        itr = doo.getRows("Hosts", criteria, join);
        if (itr.hasNext()) {
            JSONObject json = collectHosstDetails(itr, doo);
            return enableHostBasedOnLicenseCount(doo, json, status);
        }

        return null;
    }

    /**
     * Writes the status to every HostDetails row in the data object, with the persistence flag set
     * on any server that is not a managed server.
     */
    public static void updateLogCollectionStatus(DataObject doo, Integer status) throws DataAccessException, IllegalAccessException
    {
        Iterator<?> itr = doo.getRows("HostDetails");
        updateLogCollectionStatus(itr, doo, status);
    }

    public static void updateLogCollectionStatus(Iterator<?> itr, DataObject doo, Integer status) throws DataAccessException, IllegalAccessException
    {
        updateLogCollectionStatus(itr, doo, status, !DistributedSystemProperties.getInstance().isManagedServer());
    }

    /**
     * For each row the status is set, the whole data object is saved through
     * DBUtil.updateDataObject and the log collector is notified of a device update. The save
     * happens per row, so an exception partway leaves earlier rows saved and notified.
     */
    public static void updateLogCollectionStatus(Iterator<?> itr, DataObject doo, Integer status, boolean... flag) throws DataAccessException, IllegalAccessException
    {
        while (itr.hasNext()) {
            Row hostDetails = ((Row) itr.next());
            hostDetails.set("LOG_COLLECTION_STATUS", status);
            doo.updateRow(hostDetails);
            DBUtil.updateDataObject(doo, flag);
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) hostDetails.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
        }
    }

    /**
     * Builds the product-to-domain-to-hosts map from every Hosts row and runs the license-checked
     * enable over it.
     */
    private static String enableHostBasedOnLicenseCount(DataObject doo, Integer status, JSONObject remoteDeviceDetails) throws Exception
    {
        JSONObject hostDetails = collectHosstDetails(doo);
        return enableHostBasedOnLicenseCount(doo, hostDetails, status, remoteDeviceDetails);
    }

    /**
     * Same enable without admin-server details, so counts are queried locally and each domain asks
     * the product directly.
     */
    private static String enableHostBasedOnLicenseCount(DataObject doo, JSONObject hostDetails, Integer status) throws Exception
    {
        return enableHostBasedOnLicenseCount(doo, hostDetails, status, null);
    }

    /**
     * Enable host based on license count
     */
    private static String enableHostBasedOnLicenseCount(DataObject doo, JSONObject hostDetails, Integer status, JSONObject remoteDeviceDetails) throws Exception
    {
        String response = null;
        Iterator<?> sourceProducts = hostDetails.keys();
        while (sourceProducts.hasNext()) {
            String sourceProduct = (String) sourceProducts.next();
            JSONObject json = hostDetails.getJSONObject(sourceProduct);
            JSONObject srcProductDeviceDetails = remoteDeviceDetails != null ? remoteDeviceDetails.optJSONObject(sourceProduct) : null;
            String message = handleWithMultipleDomains(doo, json, sourceProduct, status, srcProductDeviceDetails);
            if (message != null) {
                response = message;
            }
        }
        return response;
    }

    /**
     * Starts from the product's enabled inherited server and workstation counts, taken from the
     * admin-server details when given, otherwise queried locally, and keeps raising them as hosts
     * are enabled. Those running counts carry over from one domain to the next within the same
     * product.
     */
    private static String handleWithMultipleDomains(DataObject doo, JSONObject hostDetails, String sourceProduct, Integer status, JSONObject remoteDeviceDetails) throws Exception
    {
        String response = null;
        Integer inheritedServerDeviceCount = null;
        Integer inheritedWksDeviceCount = null;
        if (remoteDeviceDetails != null) {
            inheritedServerDeviceCount = remoteDeviceDetails.getInt("INHERITED_SERVER_DEVICE_COUNT");
            inheritedWksDeviceCount = remoteDeviceDetails.getInt("INHERITED_WKS_DEVICE_COUNT");
        } else {
            inheritedServerDeviceCount = getEnabledInheritedHostCount(sourceProduct, true);
            inheritedWksDeviceCount = getEnabledInheritedHostCount(sourceProduct, false);
        }
        Integer totalHostCount = inheritedServerDeviceCount + inheritedWksDeviceCount;

        Iterator<?> domains = hostDetails.keys();
        while (domains.hasNext()) {
            String domain = (String) domains.next();
            JSONArray hostNames = hostDetails.getJSONArray(domain);
            JSONObject result;
            // A per-domain result already fetched by the admin server is used when present;
            // otherwise the source product is asked directly with the current counts.
            if ((remoteDeviceDetails != null) && (remoteDeviceDetails.has(domain)) && (remoteDeviceDetails.getJSONObject(domain).has("RESULT_FROM_REMOTE_DEVICE"))) {
                result = remoteDeviceDetails.getJSONObject(domain).getJSONObject("RESULT_FROM_REMOTE_DEVICE");
            } else {
                result = getResultFromRemoteHost(sourceProduct, domain, hostNames, inheritedServerDeviceCount, inheritedWksDeviceCount);
            }
            // Capacities absent from the result count as 0, so a result carrying only HOST_COUNT
            // leaves no room and every host not covered by STATUS fails its capacity check.
            int workstationCount = result.has("WORKSTATION_HOST_COUNT") ? result.getInt("WORKSTATION_HOST_COUNT") : 0;
            int server_Count = result.has("SERVER_HOST_COUNT") ? result.getInt("SERVER_HOST_COUNT") : 0;
            // An error message stops the domain loop and becomes the return value, leaving later
            // domains of this product unprocessed.
            if (result.has("eMESSAGE")) {
                response = result.optString("eMESSAGE", null);
                break;
            } else {
                for (int index = 0; index < hostNames.length(); index++) {
                    Row hostdetails = HostDBHandler.getSyncedDeviceDetailsRow(doo, hostNames.optString(index, null));
                    String hostType = (String) hostdetails.get("SUBTYPE");
                    // When the remote side has approved the request, each host is enabled without
                    // a capacity check, raising the workstation or server counter by its SUBTYPE;
                    // a null SUBTYPE raises only the combined total.
                    if (result.has("STATUS") && result.getBoolean("STATUS")) {
                        if (hostType == null) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                        } else if (hostType.toUpperCase().contains("WKS")) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedWksDeviceCount++;
                        } else if (!(hostType.toUpperCase().contains("WKS"))) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedServerDeviceCount++;
                        } else {
                            updateHostRowAndSlid(doo, hostdetails, status);
                        }
                        totalHostCount++;

                    }
                    //Inhertied Host case
                    else if (hostType == null) {
                        if ((workstationCount + server_Count) > (totalHostCount)) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            totalHostCount++;
                        } else {
                            return "eventlog.inheritedhost.status.message.license.limit";
                        }
                    } else if (hostType.toUpperCase().contains("WKS")) {
                        // A workstation over capacity is not simply refused: the remote side is
                        // asked to switch it, and on success it is converted to a local host here
                        // and enabled; only a refusal records the limit message, and the loop
                        // continues.
                        if (workstationCount > inheritedWksDeviceCount) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedWksDeviceCount++;
                        } else {
                            if (switchHostAndInheritedHost(hostNames.optString(index, null), domain, sourceProduct, status)) {
                                LOGGER.info("Converted inherited host to localhost on enable " + hostNames.optString(index, null) + " : " + domain);
                                convertToLocalHost(hostNames.optString(index, null), domain, sourceProduct);
                                updateHostRowAndSlid(doo, hostdetails, status);
                            } else {
                                response = "eventlog.inheritedhost.status.message.license.limit";
                            }
                        }
                    } else if (!hostType.toUpperCase().contains("WKS")) {
                        // Server hosts are enabled while the remote server capacity exceeds the
                        // running count: with SERVER_HOST_COUNT 5, a count of 4 and two server
                        // hosts, the first is enabled (count becomes 5) and the second records the
                        // limit message without being enabled.
                        if (server_Count > inheritedServerDeviceCount) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedServerDeviceCount++;
                        } else {
                            response = "eventlog.inheritedhost.status.message.license.limit";
                        }
                    } else {
                        if ((workstationCount + server_Count) > (totalHostCount)) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            totalHostCount++;
                        } else {
                            return "eventlog.inheritedhost.status.message.license.limit";
                        }
                    }
                    LOGGER.info(" Host " + hostNames.optString(index, null) + "  Successfully processed");
                }
                LOGGER.info(domain + " Doamin Host Successfully processed");
            }
        }
        return response;
    }

    /**
     * Builds the switch request from fixed values, "TRUE", the workstation type and status 1, and
     * turns any exception into false after logging it.
     */
    public static boolean switchHostAndInheritedHost(String hostName, String domainName, String sourceproduct, int status)
    {
        try {
            return switchHostAndInheritedHost(hostName, domainName, sourceproduct, "TRUE", WORKSTATION, 1);
        } catch (Exception e) {
            LOGGER.info("Exception occured while switching inheritedjhost to localhost " + hostName + " : " + domainName + "Reason : " + e);
        }
        return false;
    }

    /**
     * Updates one host: sets and saves the status, tells the log store for the host's TYPE, then
     * notifies the log collector. The save comes first, so the later steps act on a status already
     * stored.
     */
    private static void updateHostRowAndSlid(DataObject doo, Row hostdetails, Integer status) throws Exception
    {
        hostdetails.set("LOG_COLLECTION_STATUS", status);
        doo.updateRow(hostdetails);
        DBUtil.updateDataObject(doo, !DistributedSystemProperties.getInstance().isManagedServer());
        LogStoreHandler.setLogCollectionStatus(new Long[] { (Long) hostdetails.get("HOST_ID") }, (String) hostdetails.get("TYPE"), status);
        LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) hostdetails.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
    }

    /**
     * Groups every Hosts row of the data object into the product, domain and host name map.
     */
    private static JSONObject collectHosstDetails(DataObject doo) throws DataAccessException, JSONException
    {
        Iterator<?> itr = doo.getRows("Hosts");
        return collectHosstDetails(itr, doo);
    }

    /**
     * Builds a map of the form {"P":{"corp":["h1","h2"]}}. The domain name is read from the domain
     * table inside the same data object, so that table must be loaded with it. Hosts without a
     * domain id are included under "WorkGroup" only when their TYPE is the Windows category, and
     * rows without a source product are left out.
     */
    private static JSONObject collectHosstDetails(Iterator<?> itr, DataObject doo) throws DataAccessException, JSONException
    {
        JSONObject hostDetails = new JSONObject();
        while (itr.hasNext()) {
            Row row = (Row) itr.next();
            Long deviceId = (Long) row.get("HOST_ID");
            Long domainId = DeviceUtil.getDomainIdFromDeviceId(deviceId);
            String hostName = (String) row.get("HOST_NAME");
            Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), row.get("HOST_ID"), 0);
            // row is reused from here on for the HostDetails row of the same HOST_ID, which holds
            // SOURCE_PRODUCT and TYPE.
            row = doo.getRow("HostDetails", criteria);
            if (domainId != null) {
                Row domainDetails = doo.getRow(ADSDomainHandler.tableName, new Criteria(Column.getColumn(ADSDomainHandler.tableName, "DOMAIN_ID"), domainId, 0));
                checkAndUpdateHostDetails((String) domainDetails.get("DOMAIN_NAME"), (String) row.get("SOURCE_PRODUCT"), hostName, hostDetails);
            } else if (row.get("TYPE").toString().equalsIgnoreCase(DeviceCategory.WINDOWS.getCategoryName())) {
                checkAndUpdateHostDetails("WorkGroup", (String) row.get("SOURCE_PRODUCT"), hostName, hostDetails);
            }
        }
        return hostDetails;
    }

    /**
     * Creates the product entry and the domain array on demand and appends the host name; a name
     * already present is appended again. Returns false, after logging, when the product or domain
     * is null, and the caller ignores the result.
     */
    private static boolean checkAndUpdateHostDetails(String domainName, String source_product, String hostName, JSONObject hostDetails) throws JSONException
    {
        if (source_product != null && domainName != null) {
            if (hostDetails.has(source_product)) {
                JSONObject product = hostDetails.getJSONObject(source_product);
                if (product.has(domainName)) {
                    JSONArray array = product.getJSONArray(domainName);
                    array.put(hostName);
                } else {
                    JSONArray array = new JSONArray();
                    array.put(hostName);
                    product.put(domainName, array);
                }
            } else {
                JSONObject product = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(hostName);
                product.put(domainName, array);
                hostDetails.put(source_product, product);
            }
            return true;
        } else {
            LOGGER.info("Invalid details source_product or domainName becomes Null " + source_product + "  " + domainName);
            return false;
        }
    }

    /**
     * Handles one host: an empty data object returns a plain text message rather than a message
     * key. The new status is set in memory first but saved only on certain paths. For status 1, a
     * remote error returns its message unsaved, STATUS saves, a HOST_COUNT below the local enabled
     * inherited total saves, a higher or equal one returns the limit key, and a result with
     * neither returns the component-down key. Any other status is saved at once.
     */
    @Deprecated
    public static String updateInheritedHost(DataObject doo, Long hostId, Integer status) throws Exception
    {
        String message = null;
        String source_product = null;
        String domain = null;
        JSONArray hostnames = new JSONArray();
        Row hostDetails = null;
        Row host = null;
        if (doo.isEmpty()) {
            return "Unable to find requested host";
        }
        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, 0);
        hostDetails = doo.getRow("HostDetails", criteria);
        criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostId, 0);
        try {
            // A missing Hosts row is only printed, leaving the name list empty, so the remote
            // request then goes out without host names.
            host = doo.getRow("Hosts", criteria);
            if (host.get("HOST_NAME") != null) {
                hostnames.put((String) host.get("HOST_NAME"));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        source_product = (String) hostDetails.get("SOURCE_PRODUCT");
        domain = (String) hostDetails.get("DOMAIN_NAME");
        hostDetails.set("LOG_COLLECTION_STATUS", status);
        doo.updateRow(hostDetails);
        Integer workstation = getEnabledInheritedHostCount(source_product, false);
        Integer server = getEnabledInheritedHostCount(source_product, true);
        Integer inheritedHostCount = workstation + server;

        if (status == 1) {
            JSONObject result = getResultFromRemoteHost(source_product, domain, hostnames, server, workstation);
            if (result.has("eMESSAGE")) {
                message = result.optString("eMESSAGE", null);
            } else if (result.has("STATUS") && result.getBoolean("STATUS")) {
                persistenceLite.update(doo);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(hostId, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            } else if (result.has("HOST_COUNT")) {
                if (result.getInt("HOST_COUNT") < inheritedHostCount) {
                    persistenceLite.update(doo);
                    LCUpdateRequestManager.getInstance().handleUpdateRequest(hostId, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
                } else {
                    message = "eventlog.inheritedhost.status.message.license.limit";
                }
            } else {
                message = "eventlog.inheritedhost.status.message.component.down";
            }
        } else {
            persistenceLite.update(doo);
            LCUpdateRequestManager.getInstance().handleUpdateRequest(hostId, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
        }
        return message;
    }

    /**
     * Delegates deletion to the device management instance and returns its result.
     */
    public static boolean checkAnddeleteHost(Properties hostProperties) throws Exception
    {
        return Log360DeviceManagementUtil.getDeviceManagementInstance().deleteDevice(hostProperties);
    }

    /**
     * Switch Local host to Inherited host and vice versa.
     */
    public static boolean switchHostAndInheritedHost(String hostName, String domainName, String source_product, String isInherited, int device_type, int status) throws Exception
    {
        try {
            if (domainName == null || hostName == null) {
                LOGGER.fine("Unable to process request hostname or domain name becomes null  : " + hostName + " , " + domainName);
                return false;
            }

            // On a distributed server that is not the admin server, the same fields go to the
            // admin server, and its STATUS decides the result; optBoolean yields false when STATUS
            // is absent.
            if ((ServerDetailsBean.getInstance().isDistributedSetup()) && !(ServerDetailsBean.getInstance().isAdminServer())) {
                JSONObject req = new JSONObject();
                req.put("DEVICE_NAME", hostName);
                req.put("DOMAIN_NAME", domainName);
                req.put("SOURCE_PRODUCT", source_product);
                req.put("ISINHERITED", isInherited);
                req.put("DEVICE_TYPE", device_type);
                req.put("DEVICE_STATUS", status);
                JSONObject respJson = MSDeviceManagementHandler.getRemoteDetailsFromAdminServer(req, "switchLocalAndInheritedDevices");
                return respJson.optBoolean("STATUS");
            }
            Object parentProduct = HostDBHandler.getParentProductSeqNumber();
            Properties params = new Properties();
            params.setProperty("DOMAIN_NAME", domainName);
            params.setProperty("HOST_NAME", hostName);
            params.setProperty("SEQUENCE_ID", ProductUniqueSeqGenerator.getCurrentSeqNumber());
            params.setProperty("DESTINATION_SEQUENCE_NUMBER", source_product);
            params.setProperty("CHANGETO_INHERITED", isInherited);
            params.setProperty("ADD_REQUEST_INITIATED_BY", source_product);
            // Only status 0 is sent as "false"; any other value, for example 2, is sent as "true".
            params.setProperty("DEVICE_STATUS", status == 0 ? "false" : "true");

            // The counts sent depend on the type: a workstation sends this server's configured and
            // licensed workstation counts, and any other type sends the server counts.
            if (device_type == WORKSTATION) {
                params.setProperty("CURRENT_ENABLED_COUNT", ("" + LicenseHandler.getInstance().getConfiguredELAWindowsWorkstations()));
                params.setProperty("CURRENT_LICENSED_COUNT", ("" + LicenseHandler.getInstance().getnoOfWindowsWorkstationDevicesForADAP()));
            } else {
                params.setProperty("CURRENT_ENABLED_COUNT", ("" + LicenseHandler.getInstance().getConfiguredELAWindowsServerDevices()));
                params.setProperty("CURRENT_LICENSED_COUNT", ("" + LicenseHandler.getInstance().getnoOfWindowsServerDevicesForADAP()));
            }
            // The product to call is found by the parent product sequence number; when no product
            // details row exists nothing is sent and the result is false.
            Criteria crit = new Criteria(Column.getColumn("ADSProductDetails", "SEQUENCE_ID"), parentProduct, 0);
            DataObject dobj = com.calvodex.ads.fw.util.CommonUtil.getPersistence().get("ADSProductDetails", crit);
            if (!dobj.isEmpty()) {
                RestAPI api = new RestAPI();
                api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), CONVERT_HOST_API), params);
                JSONObject responseResult = api.getResponseJSON();
                LOGGER.info("responseResult in ADAP: " + responseResult);
                // Success requires an sSTATUS of "SUCCESS" in any case; a null response or any
                // other value is logged and gives false.
                if (responseResult != null && responseResult.has("sSTATUS") && responseResult.optString("sSTATUS", null).equalsIgnoreCase("SUCCESS")) {
                    return true;
                } else {
                    LOGGER.info("Failed to Update Details in remote server for host  : " + hostName + " details : " + responseResult);
                }
            } else {
                LOGGER.info("Unable to Find product API");
            }
            return false;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Writes SOURCE_PRODUCT only when it changes: old "A" and new "B" saves "B", a null new value
     * never overwrites "A", and a null old value is always replaced, even by null.
     */
    private static void updateNewSequenceNumber(String newSeqNumber, DataObject dobj) throws DataAccessException
    {
        boolean status = false;
        Row row = dobj.getFirstRow("HostDetails");
        String oldSeqNumber = (String) row.get("SOURCE_PRODUCT");
        if (oldSeqNumber == null) {
            status = true;
            row.set("SOURCE_PRODUCT", newSeqNumber);
        } else {
            if (newSeqNumber != null && !newSeqNumber.equals(oldSeqNumber)) {
                status = true;
                row.set("SOURCE_PRODUCT", newSeqNumber);
            }
        }
        if (status) {
            dobj.updateRow(row);
            persistenceLite.update(dobj);
        }
    }

    /**
     * "WorkGroup" (case ignored) is looked up by workgroup host id and passes a null domain id;
     * other domains use the unique admin-side domain id. The status is fixed at 1, and any
     * failure, including a null domain name, is printed and returns false.
     */
    public static boolean convertToInheritedHost(String devicename, String domainName, String source_product) throws DataAccessException
    {
        try {
            Long categoryId = null;
            DataObject doo;
            if (domainName.equalsIgnoreCase("WorkGroup")) {
                doo = HostDBHandler.getHostDetailsDO(HostDBHandler.getWorkGroupHostId(devicename));
            } else {
                categoryId = DomainSyncHandler.getUniqueASDomainId(domainName);
                doo = HostDBHandler.getDeviceDO(devicename, domainName);
            }
            return convertToInheritedHost(doo, source_product, 1, categoryId, domainName);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * Delegates with 1 on this inherited path (convertToLocalHost passes 0), keeping the given
     * source product and status.
     */
    public static boolean convertToInheritedHost(DataObject doo, String source_product, int status, Long domainId, String domainName) throws DataAccessException
    {
        return Log360DeviceManagementUtil.getDeviceManagementInstance().convertDeviceToLocalOrInherited(doo, source_product, domainId, domainName, 1, status);
    }

    /**
     * Looks the device up like convertToInheritedHost, but always resolves the domain id with
     * getUniqueASDomainId, "WorkGroup" included; failures are printed and return false.
     */
    public static boolean convertToLocalHost(String devicename, String domainName, String source_product) throws DataAccessException, JSONException
    {
        try {
            DataObject doo = domainName.equalsIgnoreCase("WorkGroup") ? HostDBHandler.getHostDetailsDO(HostDBHandler.getWorkGroupHostId(devicename)) : HostDBHandler.getDeviceDO(devicename, domainName);
            return convertToLocalHost(doo, DomainSyncHandler.getUniqueASDomainId(domainName), domainName);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * Local devices take this server's current sequence number as their source product and pass a
     * null status.
     */
    public static boolean convertToLocalHost(DataObject doo, Long domainId, String domainName) throws DataAccessException
    {
        return Log360DeviceManagementUtil.getDeviceManagementInstance().convertDeviceToLocalOrInherited(doo, ProductUniqueSeqGenerator.getCurrentSeqNumber(), domainId, domainName, 0, null);
    }

    /**
     * Get active host count from remote host.
     */
    public static JSONObject getResultFromRemoteHost(String sourceProduct, String domainName, JSONArray hostnames, Integer serverCount, Integer workstation) throws Exception
    {
        JSONObject responseResult = null;
        JSONObject resultObj = new JSONObject();
        try {
            Properties params = new Properties();
            if (sourceProduct != null) {
                if (domainName != null) {
                    params.setProperty("DOMAIN_NAME", domainName);
                }
                if (hostnames != null) {
                    // Host names go as the JSON array text, for example ["h1","h2"], and the
                    // counts as strings, so a null count is sent as "null".
                    params.setProperty("HOST_NAME", hostnames.toString());
                }
                params.setProperty("DESTINATION_SEQUENCE_NUMBER", sourceProduct);
                Object parentProduct = HostDBHandler.getParentProductSeqNumber();
                params.setProperty("SEQUENCE_ID", ProductUniqueSeqGenerator.getCurrentSeqNumber());
                params.setProperty("ENABLED_SERVER_HOST_COUNT", ("" + serverCount));
                params.setProperty("ENABLED_WORKSTATION_HOST_COUNT", ("" + workstation));
                Criteria crit = new Criteria(Column.getColumn("ADSProductDetails", "SEQUENCE_ID"), parentProduct, 0);
                DataObject dobj = persistenceLite.get("ADSProductDetails", crit);
                // With no product details row no call is made, responseResult stays null and
                // loadResultObject turns that into the component-down key.
                if (!dobj.isEmpty()) {
                    RestAPI api = new RestAPI();
                    api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), HOSTDETAILS_API), params);
                    responseResult = api.getResponseJSON();
                }
                LOGGER.info("Response From Remote Machine : " + responseResult);
                loadResultObject(responseResult, resultObj);
                LOGGER.info("Resolved Result  : " + resultObj);
            } else {
                throw new Exception("Unable to find Source Product");
            }
        } catch (Exception exp) {
            resultObj.put("eMESSAGE", "Unable to Connect to remote Machine");
        }
        return resultObj;
    }

    /**
     * Precedence is IS_VALID, then IS_LICENSE_EXPIRED, then the counts, then component down.
     * IS_VALID false gives the limit key, and true stores STATUS as the string "TRUE", which
     * JSONObject.getBoolean still reads as true. IS_LICENSE_EXPIRED triggers the expired key by
     * its presence alone, whatever its value. {"SERVER_HOST_COUNT":3} copies just that count.
     */
    private static void loadResultObject(JSONObject responseResult, JSONObject resultObj) throws JSONException
    {
        if (responseResult != null) {
            if (responseResult.has("IS_VALID")) {
                if (!responseResult.getBoolean("IS_VALID")) {
                    resultObj.put("eMESSAGE", "eventlog.inheritedhost.status.message.license.limit");
                } else {
                    resultObj.put("STATUS", "TRUE");
                }
            } else {
                if (responseResult.has("IS_LICENSE_EXPIRED")) {
                    resultObj.put("eMESSAGE", "eventlog.inheritedhost.status.message.license.expired");
                } else if (responseResult.has("HOST_COUNT") || responseResult.has("SERVER_HOST_COUNT") || responseResult.has("WORKSTATION_HOST_COUNT")) {
                    if (responseResult.has("HOST_COUNT")) {
                        resultObj.put("HOST_COUNT", responseResult.getInt("HOST_COUNT"));
                    }
                    if (responseResult.has("SERVER_HOST_COUNT")) {
                        resultObj.put("SERVER_HOST_COUNT", responseResult.getInt("SERVER_HOST_COUNT"));
                    }
                    if (responseResult.has("WORKSTATION_HOST_COUNT")) {
                        resultObj.put("WORKSTATION_HOST_COUNT", responseResult.getInt("WORKSTATION_HOST_COUNT"));
                    }
                } else {
                    resultObj.put("eMESSAGE", "eventlog.inheritedhost.status.message.component.down");
                }
            }
        } else {
            resultObj.put("eMESSAGE", "eventlog.inheritedhost.status.message.component.down");
        }
    }

    /**
     * Counts the enabled inherited hosts of one source product. Both branches leave out rows whose
     * SUBTYPE is null, so those hosts are counted in neither, and the two differ only in how they
     * treat the "*WKS*" pattern. Returns null when no row comes back; any failure is thrown.
     */
    public static Integer getEnabledInheritedHostCount(Object sourceProduct, boolean isServer) throws SQLException, QueryConstructionException
    {
        Integer count = null;
        Connection con = null;
        try {
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("HostDetails"));
            query.addSelectColumn(Column.getColumn(null, "*").count());
            Criteria crit = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), Integer.valueOf(0), 1);
            crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SOURCE_PRODUCT"), sourceProduct, 0));
            crit = crit.and(new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), Integer.valueOf(1), 0));
            if (isServer) {
                crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SUBTYPE"), null, 1));
                crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SUBTYPE"), "*WKS*", 3));
            } else {
                crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SUBTYPE"), null, 1));
                crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SUBTYPE"), "*WKS*", 2));
            }
            query.setCriteria(crit);
            RelationalAPI api = RelationalAPI.getInstance();
            con = api.getConnection();
            DataSet dataSet = api.executeQuery(query, con);
            // A count query yields a single row, so the loop keeps that one value; with no row the
            // result stays null.
            while (dataSet.next()) {
                count = (Integer) dataSet.getValue(1);
            }
            dataSet.close();
        } catch (Exception exp) {
            LOGGER.log(Level.SEVERE, "getEnabledInheritedHostCount: exception occurred", exp);
            throw new SQLException(exp);
        } finally {
            // The connection is closed in every outcome, including a failure thrown from the
            // catch.
            if (con != null) {
                con.close();
            }
        }
        return count;
    }

    // validate whether to skip/update Inherited device or not.
    public static boolean validateInheritedHost(String devicename, String domainName, String source_product) throws DataAccessException
    {
        try {
            DataObject doo = HostDBHandler.getDeviceDO(InetAddressHandler.getNameFromFQDN(devicename), domainName);
            Row row = doo.getFirstRow("HostDetails");
            return validateInheritedHost(row, source_product);
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "validateInheritedHost:: error msg:" + exp.getMessage());
        }
        return false;
    }

    /**
     * True only for an inherited row (ISINHERITED 1) whose recorded product is null or equals the
     * one given: recorded "P" with "P" gives true, while recorded "P" with null or "Q" gives
     * false, as does a missing row or a local one.
     */
    public static boolean validateInheritedHost(Row hostDetails, String source_product) throws DataAccessException
    {

        if (hostDetails == null) {
            return false;
        } else {
            String old_seqNumber = (String) hostDetails.get("SOURCE_PRODUCT");
            Integer isInherited = (Integer) hostDetails.get("ISINHERITED");
            if (isInherited == 1) {
                if (old_seqNumber == null || (source_product != null && source_product.equals(old_seqNumber))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Sends this server's sequence number and license code to the parent product. Returns false
     * without sending when the integration check fails. Otherwise it returns true even when no
     * product row exists or the call throws, except for the two exception messages tested in the
     * catch.
     */
    public static boolean publishLicenseStatus()
    {
        boolean result = true;
        if (!com.calvodex.ads.fw.util.CommonUtil.isProductIntegrated(ProductsAndComponents.LOG360.getProductName())) {
            return false;
        }
        try {
            Object parentProduct = HostDBHandler.getParentProductSeqNumber();
            Criteria crit = new Criteria(Column.getColumn("ADSProductDetails", "SEQUENCE_ID"), parentProduct, 0);
            DataObject dobj = com.calvodex.ads.fw.util.CommonUtil.getPersistence().get("ADSProductDetails", crit);
            if (!dobj.isEmpty()) {
                Properties params = new Properties();
                params.setProperty("SEQUENCE_ID", ProductUniqueSeqGenerator.getCurrentSeqNumber());
                params.setProperty("LICENSE_CODE", LicenseHandler.getInstance().getLicenseType().getLicenseCode());
                RestAPI api = new RestAPI();
                api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), "UPDATE_HOST_LICENSE_STATUS"), params);
            }
        } catch (Exception exp) {
            String message = exp.getMessage();
            if ("00000002".equals(message) || "00000011".equals(message)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The setting is saved first, and the in-memory flag changes only if that save succeeds, so
     * the flag and the stored value stay in step.
     */
    public static boolean updateInheritedDeviceSyncSettings(boolean enableSync) {
        LOGGER.log(Level.INFO, "updating inherited device sync: enableSync:" + enableSync);
        boolean status = CommonUtil.updateSysConfiguration("IS_INHERITED_DEVICE_SYNC_ENABLED", enableSync, true);
        if (status) {
            IS_INHERITED_DEVICE_SYNC_ENABLED.set(enableSync);
        }
        return status;
    }

    /**
     * Reports the in-memory flag, which is the value addInheritedHost checks.
     */
    public static boolean getInheritedDeviceSyncStatus() {
        return IS_INHERITED_DEVICE_SYNC_ENABLED.get();
    }

}
