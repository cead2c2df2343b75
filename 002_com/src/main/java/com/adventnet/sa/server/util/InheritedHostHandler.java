/*
 * Handles hosts that a parent product reports through ADAP requests. It adds them, changes their
 * log collection status and deletes them, and decides whether each host stays a local host or
 * becomes an inherited one owned by a source product. Requests arrive as Properties and are
 * decoded into a device type and a status. The handler then checks the local license type and
 * counts, and may call the parent product's REST APIs to switch ownership or to fetch its license
 * counts, before writing through HostDBHandler or DBUtil. Status updates group hosts into a JSON
 * map of source product, then domain, then host names. They then set LOG_COLLECTION_STATUS row by
 * row and tell LCUpdateRequestManager about each changed device.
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
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InheritedHostHandler {

    /**
     * API key resolved by RestAPIUtil.getAPIId in getResultFromRemoteHost, to ask the parent
     * product for license counts.
     */
    private static final String HOSTDETAILS_API = "GET_HOST_LICENSE_DETAILS";

    /**
     * API key resolved in switchHostAndInheritedHost, to ask the parent product to move a host
     * between local and inherited.
     */
    private static final String CONVERT_HOST_API = "CONVERT_HOST_AND_INHERITEDHOST";

    /**
     * Shared static handle. getResultFromRemoteHost reads ADSProductDetails through it, and the
     * deprecated updateInheritedHost and updateNewSequenceNumber write through it. Most other
     * writes go through DBUtil.updateDataObject instead.
     */
    private static Persistence persistenceLite = PersistenceDBUtil.getPersistenceLite();

    private static final Logger LOGGER = Logger.getLogger(InheritedHostHandler.class.getName());

    /**
     * ADMIN_STATUS codes that getInheritedHostStatus maps to ENABLED or DISABLED for domain
     * controllers.
     */
    private static final int DC_ENABLED = 3;
    private static final int DC_DISABLED = 4;


    /**
     * MACHINE_TYPE codes for member servers. getInheritedHostStatus checks them in the same branch
     * as the workstation codes below.
     */
    private static final int MEMBER_SERVER_ENABLED = 16;
    private static final int MEMBER_SERVER_DISABLED = 32;


    /**
     * MACHINE_TYPE codes for workstations. Any other MACHINE_TYPE value leaves the default status
     * of 1.
     */
    private static final int WORK_STATION_ENABLED = 4096;
    private static final int WORK_STATION_DISABLED = 8192;

    /**
     * HOST_TYPE codes parsed by findHostType. handleInheritedHostBasedOnLicense compares them
     * against the literals 101, 201 and 301, and getHostType maps them to SUBTYPE strings.
     * FILESERVER shares the member server string.
     */
    private static final int DOMAIN_CONTROLLER = 101;
    private static final int MEMBER_SERVER = 201;
    private static final int WORKSTATION = 301;
    private static final int FILESERVER = 501;


    /**
     * Based on ADAP Response this method Create Host  currently its valided based on Domain name for Registered License
     * For Non Registered Host Can be  created only if It is Inherited host or localHost based on flag
     *
     * @param hostProp
     * @return
     * @throws Exception
     */
    public static boolean addInheritedHost(Properties hostProp) throws Exception {


        // A missing PRODUCT_SEQ_NUMBER marks the old request format, which takes the simpler path
        // below with no license check.
        String seqNumber = (String) hostProp.getProperty("PRODUCT_SEQ_NUMBER");
        // HOST_NAME takes precedence over NAME when both keys are present.
        String name = hostProp.containsKey("HOST_NAME") ? (String) hostProp.getProperty("HOST_NAME") : (String) hostProp.getProperty("NAME");
        String domainName = (String) hostProp.getProperty("DOMAIN_NAME");

        // An unknown domain throws before any lookup or write happens, so no host row is created
        // for it.
        Long domainID = DomainHandler.getDomainID(domainName);
        if (domainID == null) {
            throw new Exception("Unknown inherited Host  Domain not Found in DomainConfiguration");
        }


        // doo may be null or may lack a HostDetails table. In both cases row stays null, which the
        // code below treats as a host not yet known locally.
        DataObject doo = DeviceUtil.getDeviceDetailsDO(domainID, name);
        Row row = null;
        if (doo != null && doo.containsTable("HostDetails")) {
            row = doo.getFirstRow("HostDetails");
        }
        // Old format: the status is decoded from the request and a host is added only when none
        // exists. An existing host is left unchanged, even if the requested status differs.
        if (seqNumber == null) {
            int hostStatus = getInheritedHostStatus(hostProp);
            LOGGER.info("WARNING : Request processed based on Old ADAP request  addInheritedHost");
            if (row == null) {
                HostDBHandler.addNewEventlogHost(name, null, domainID, null, null, hostStatus, true);
            } else {
                LOGGER.info("Host Already exists");
            }

        } else {
            // The boolean returned by handleInheritedHostBasedOnLicense is discarded. This method
            // returns true whenever no exception is thrown, including when workstations are
            // refused.
            handleInheritedHostBasedOnLicense(domainID, doo, row, hostProp);
        }
        return true;
    }

    /**
     * Chooses between local and inherited ownership using three inputs: whether the origin is
     * registered (LICENSE_CODE R), whether this product is registered, and whether local capacity
     * exceeds the enabled count for the device type. When a local copy is wanted, the parent
     * product must first agree through switchHostAndInheritedHost. Returns false only when
     * workstations from ADAP are disallowed. Every other path returns true after writing.
     */
    private static boolean handleInheritedHostBasedOnLicense(Long domainID, DataObject doo, Row row, Properties hostProp) throws Exception {
        String source_product = (String) hostProp.getProperty("PRODUCT_SEQ_NUMBER");
        String hostName = hostProp.containsKey("HOST_NAME") ? (String) hostProp.getProperty("HOST_NAME") : (String) hostProp.getProperty("NAME");
        String domainName = (String) hostProp.getProperty("DOMAIN_NAME");
        String dns_name = (String) hostProp.getProperty("DNS_NAME");
        // Case-insensitive comparison, so both "R" and "r" count as registered. A missing
        // LICENSE_CODE means the origin is treated as not registered.
        boolean isOriginLicensed = hostProp.containsKey("LICENSE_CODE") && ((String) hostProp.getProperty("LICENSE_CODE")).equalsIgnoreCase("R");
        boolean isLicensed = false; //Get local product current license Status
        if (LicenseHandler.getInstance().getLicenseType() == LicenseComponents.LicenseType.REGISTERED) {
            isLicensed = true;
        }

        // Capacity must be strictly greater than the current count. With 10 licensed servers and
        // 10 enabled servers, a server is not taken locally; with 9 enabled, it is.
        int licensedServerhostCount = LicenseHandler.getInstance().getnoOfWindowsServerDevicesForADAP();
        int licensedWorkstationCount = LicenseHandler.getInstance().getnoOfWindowsWorkstationDevicesForADAP();
        int totalServerHostCount = HostDBHandler.getEabledWindowsDeviceCount(1);
        int totalWorkStationCount = HostDBHandler.getEabledWindowsDeviceCount(2); // 2 Means Workstation

        // findHostType falls back to 301, so a request without a usable HOST_TYPE is treated as a
        // workstation and passes through the workstation gate below.
        Integer device_type = findHostType(hostProp);
        int orgDeviceStatus = getInheritedHostStatus(hostProp);
        // Workstations always start DISABLED whatever status the request carries. Every other type
        // keeps the requested status. orgDeviceStatus is still what gets sent to the parent when
        // switching.
        int hostStatus = LogCollectionStatus.DISABLED.getStatus();

        if (!device_type.equals(WORKSTATION)) {
            hostStatus = orgDeviceStatus;
        } else if (!ServerDetailsBean.getInstance().isWorkstationFormADAPallowed()) {
            LOGGER.fine("ADAP Workstations are not allowed in EventlogAnalyzer");
            return false;
        }

        LOGGER.info("Device Name :" + hostName + "   device_type : " + device_type);
        LOGGER.info("License Status licensedServerhostCount : " + licensedServerhostCount + "    totalServerHostCount : " + totalServerHostCount + "   licensedWorkstationCount : " + licensedWorkstationCount + "   totalWorkStationCount : " + totalWorkStationCount);
        if (row != null) {// host already exists
            // For an existing host, a domain controller (101) is always made inherited. Any other
            // type is made inherited when the origin is registered and this product is not. The
            // Integer device_type is unboxed for these comparisons.
            if ((isOriginLicensed && (!isLicensed)) || (device_type == 101)) {
                LOGGER.info("Going to convert it to inheritedHost " + hostName);
                convertToInheritedHost(doo, row, source_product, hostStatus);
            } else if (((device_type == 201) && (licensedServerhostCount > totalServerHostCount)) || ((device_type == 301) && (licensedWorkstationCount > totalWorkStationCount))) {
                // The "TRUE" flag asks the parent to turn its own copy into an inherited one. Only
                // after it accepts is the local row switched to this product's sequence number.
                if (switchHostAndInheritedHost(hostName, domainName, source_product, "TRUE", device_type, orgDeviceStatus)) {// if remote target host succsessfully switch
                    LOGGER.info("Remote Machine device converted to synced device");
                    convertToLocalHost(doo, row, source_product);
                } else { // if remote server failed to switch
                    LOGGER.info("Remote Machine rejected request to convert to synced device");
                    convertToInheritedHost(doo, row, source_product, hostStatus);
                }

            } else {
                LOGGER.info("License count not satisfied going to convert local device as synced device");
                convertToInheritedHost(doo, row, source_product, hostStatus);
            }


        } else {// New host Creation

            // For a new host, local capacity is considered only when this product is registered
            // and the origin is not.
            if (!isOriginLicensed && isLicensed) { // if the source product is not licensed and this product is licensed
                if (((device_type == 201) && (licensedServerhostCount > totalServerHostCount)) || ((device_type == 301) && (licensedWorkstationCount > totalWorkStationCount))) {  // Check local license count
                    if (switchHostAndInheritedHost(hostName, domainName, source_product, "TRUE", device_type, orgDeviceStatus)) { // Converting Remote inherited host to normal host
                        LOGGER.info("Identified as Member server, HostBatchExecutor adding it to Local Host");
                        // The host is added under this product's own sequence number. For a
                        // workstation the status passed is the forced DISABLED, not the requested
                        // one.
                        HostDBHandler.addNewEventlogHost(hostName, dns_name, domainID, ProductUniqueSeqGenerator.getCurrentSeqNumber(), getHostType(device_type), hostStatus, false);
                    } else {// Unable to switch inherited host to Normal host
                        LOGGER.info("Licensed Host Count Exceeded or unable to Contact Source product, going to add as inherited Device");
                        HostDBHandler.addNewEventlogHost(hostName, dns_name, domainID, source_product, getHostType(device_type), hostStatus, true);
                    }
                } else { // License count not satisfied, adding as inherited host
                    LOGGER.info("Licensed Host Count Exceeded or unable to Contact Source product, going to add as inherited Device");
                    HostDBHandler.addNewEventlogHost(hostName, dns_name, domainID, source_product, getHostType(device_type), hostStatus, true);
                }

            } else {
                LOGGER.info("HostBatchExecutor adding it to Inherited Host");
                // Reached when the origin is registered or this product is not. For 201 and 301,
                // the "FALSE" flag asks the source to keep the host. If the source refuses, the
                // host is added locally but always DISABLED.
                if ((device_type == 201) || (device_type == 301))
                {
                    LOGGER.info("Identified as supported adap device, Going to convert Target device as Local host");
                    // Ask the source product to keep the target device as its local host
                    if (switchHostAndInheritedHost(hostName, domainName, source_product, "FALSE", device_type, orgDeviceStatus)) {
                        LOGGER.info("Requested action success, adding as synced device");
                        HostDBHandler.addNewEventlogHost(hostName, dns_name, domainID, source_product, getHostType(device_type), hostStatus, true);
                    } else {  // Source server unable to create and sync the target host
                        LOGGER.info("Requested action failed, adding as local device");
                        HostDBHandler.addNewEventlogHost(hostName, dns_name, domainID, ProductUniqueSeqGenerator.getCurrentSeqNumber(), getHostType(device_type), LogCollectionStatus.DISABLED.getStatus(), false);
                    }

                } else { // Device type not supported for switching
                    LOGGER.info("Identified as non-supported adap device, adding as synced host");
                    // Domain controllers, fileservers and unknown types are added as synced hosts
                    // under the source product without contacting the parent.
                    HostDBHandler.addNewEventlogHost(hostName, dns_name, domainID, source_product, getHostType(device_type), hostStatus, true);
                }
            }
        }
        return true;
    }

    /**
     * Any code outside the four constants maps to the workstation string. Because that string
     * contains WKS, such hosts are counted as workstations by getEabledInheritedHostCount and
     * handleWithMultipleDomains.
     */
    private static String getHostType(Integer host_type) {
        String host_string;
        host_string = null;
        switch (host_type) {
            case DOMAIN_CONTROLLER:
                host_string = "WINDOWS DOMAIN CONTROLLER";
                break;
            case MEMBER_SERVER:
            case FILESERVER:
                host_string = "WINDOWS MEMBER SERVER";
                break;
            case WORKSTATION:
                host_string = "WINDOWS WORKSTATION WKS";
                break;
            default:
                host_string = "WINDOWS WORKSTATION WKS";
        }
        return host_string;

    }

    /**
     * A HOST_TYPE that cannot be parsed leaves 301. The exception is printed and not rethrown, so
     * the caller never sees the bad value.
     */
    private static Integer findHostType(Properties hostProp) {
        int host_type = 301;  // Initially considering host_type as worstation it is default property
        try {
            if (hostProp.containsKey("HOST_TYPE")) {
                host_type = Integer.parseInt((String) hostProp.getProperty("HOST_TYPE"));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return host_type;
    }

    /**
     * This method used to create add request in the queue with needy details to perform actual action in background.
     * Useful for batch execution of action
     *
     * @param source_product
     * @param domainName
     * @param hostName
     * @param hostStatus
     * @param flg
     * @throws DataAccessException
     */
    public static void addActionInqueue(String source_product, String domainName, String hostName, int hostStatus, String flg) throws DataAccessException {
        // Hands the work to HostBatchExecutor under the source product and domain, so the action
        // runs later in a batch rather than in the calling thread. flg is passed through
        // unchanged.
        HostActionDetails details = new HostActionDetails(hostName, flg, domainName, hostStatus);
        HostBatchExecutor.add(source_product, domainName, details);
    }


    /**
     * Reading Inherited Host Status based on parameters collect form ADAP Status in batch update format
     * Default status would be Enabled
     *
     * @param hostProp Properties having batch update request DOMAIN_NAME and NAME, ADMIN_STATUS
     */
    private static int getInheritedHostStatus(Properties hostProp) {
        // The keys are checked in this order: HOST_STATUS, then MACHINE_TYPE, then ADMIN_STATUS;
        // only the first one present is read. An unrecognised code keeps 1. For example,
        // MACHINE_TYPE 32 gives DISABLED, while MACHINE_TYPE 64 stays 1. A non-numeric value
        // throws NumberFormatException to the caller.
        int status = 1;
        int statusVal = 0;
        if (hostProp.containsKey("HOST_STATUS"))
        {
            status = Integer.parseInt((String) hostProp.getProperty("HOST_STATUS"));
        } else if (hostProp.containsKey("MACHINE_TYPE")) {// Processing for member server and workstation
            statusVal = Integer.parseInt((String) hostProp.getProperty("MACHINE_TYPE"));
            if ((statusVal == MEMBER_SERVER_ENABLED) || (statusVal == WORK_STATION_ENABLED)) {
                status = LogCollectionStatus.ENABLED.getStatus();
            } else if ((statusVal == MEMBER_SERVER_DISABLED) || (statusVal == WORK_STATION_DISABLED)) {
                status = LogCollectionStatus.DISABLED.getStatus();
            }
        } else if (hostProp.containsKey("ADMIN_STATUS"))// Processing for domain controller
        {
            statusVal = Integer.parseInt((String) hostProp.getProperty("ADMIN_STATUS"));
            if (statusVal == DC_ENABLED) {
                status = LogCollectionStatus.ENABLED.getStatus();
            } else if (statusVal == DC_DISABLED) {
                status = LogCollectionStatus.DISABLED.getStatus();
            }
        }
        return status;
    }

    /**
     * Reads the status details from hostProp and updates the inherited host, enabling based on license check
     *
     * @param hostProp
     * @throws Exception
     */
    public static boolean updateInheritedHost(Properties hostProp) throws Exception {
        // Unlike addInheritedHost, this reads only NAME and not HOST_NAME.
        int status = getInheritedHostStatus(hostProp);
        String deviceName = (String) hostProp.getProperty("NAME");
        String source_product = (String) hostProp.getProperty("PRODUCT_SEQ_NUMBER");
        DataObject doo = HostDBHandler.getDeviceDO(deviceName, (String) hostProp.getProperty("DOMAIN_NAME"));
        Row hostDetails = doo.getFirstRow("HostDetails");
        // Old format: every HostDetails row in doo gets the decoded status, with no ownership or
        // license check.
        if (source_product == null) {
            LOGGER.info("WARNING : Request processed based on Old ADAP request  updateInheritedHost");
            updateLogCollectionStatus(doo, status);
        } else {
            // The update is refused unless the host is inherited and its recorded source product
            // is absent or equal to the requester's.
            if (!validateInheritedHost(hostDetails, source_product)) {
                LOGGER.info("Target Host not found or Source Product Not matching for host : " + deviceName + "  source_product : " + source_product);
                return false;
            }

            // A host that is inherited but has no recorded source product is updated directly. A
            // host with a recorded source goes through the license-aware batch path, whose error
            // message is ignored here.
            String old_seqNumber = (String) hostDetails.get("SOURCE_PRODUCT");
            if (old_seqNumber == null) {
                LOGGER.info("WARNING : Request processed based on Old ADAP request  updateInheritedHost");
                updateLogCollectionStatus(doo, status);
            } else {
                inheritedHostBatchupdate(doo, status);
            }
        }
        return true;
    }

    /**
     * Status 1 enables every Hosts row in doo through the license checks. Status 2 goes through
     * updateSacnNowBasedOnHostStatus. Any other value is written straight to every HostDetails
     * row. Returns the last error message key, or null. A null status throws on unboxing.
     */
    public static String inheritedHostBatchupdate(DataObject doo, Integer status) throws Exception {
        String error = null;
        if (status == 1) {  // 1 indicates hosts are enabled
            error = enableHostBasedOnLicenseCount(doo, status);
        } else if (status == 2) {
            error = updateSacnNowBasedOnHostStatus(doo, status);

        } else {
            updateLogCollectionStatus(doo, status);
        }
        return error;
    }

    private static String updateSacnNowBasedOnHostStatus(DataObject doo, Integer status) throws Exception {
        Iterator itr;
        // Rows whose LOG_COLLECTION_STATUS matches this criterion (value 0, comparator 1) get the
        // status written directly. Rows matching the second criterion below (value 1) go through
        // the remote license check.
        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), 0, 1);
        itr = doo.getRows("HostDetails", criteria);
        if (itr.hasNext()) {
            updateLogCollectionStatus(itr, doo, status);
        }

        criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), 1, 1);

        // The join ties each Hosts row to its HostDetails row by HOST_ID, so the status criterion
        // filters Hosts rows.
        Join join = new Join("HostDetails", "Hosts", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, 1);
        itr = doo.getRows("Hosts", criteria, join);
        if (itr.hasNext()) {
            // Groups the selected hosts by source product and domain, then runs the same
            // license-checked enable path as status 1.
            JSONObject json = collectHosstDetails(itr, doo);
            return enableHostBasedOnLicenseCount(doo, json, status);
        }
        return null;
    }


    /**
     * Applies the status to every HostDetails row in doo, without filtering.
     */
    public static void updateLogCollectionStatus(DataObject doo, Integer status) throws DataAccessException, IllegalAccessException {
        Iterator itr = doo.getRows("HostDetails");
        updateLogCollectionStatus(itr, doo, status);
    }

    /**
     * Each row is written to the DataObject, persisted, and reported to LCUpdateRequestManager as
     * a device update before the next row is read. If a later row fails, the earlier rows stay
     * saved.
     */
    public static void updateLogCollectionStatus(Iterator itr, DataObject doo, Integer status) throws DataAccessException, IllegalAccessException {
        Row hostDetails;
        while (itr.hasNext()) {
            hostDetails = (Row) itr.next();
            hostDetails.set("LOG_COLLECTION_STATUS", status);
            doo.updateRow(hostDetails);
            DBUtil.updateDataObject(doo, true);
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) hostDetails.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
        }
    }


    /**
     * Collects every Hosts row in doo, not only the inherited ones. Rows without a source product
     * or domain are dropped during grouping.
     */
    private static String enableHostBasedOnLicenseCount(DataObject doo, Integer status) throws Exception {
        JSONObject hostDetails = collectHosstDetails(doo);
        return enableHostBasedOnLicenseCount(doo, hostDetails, status);
    }


    /**
     * All source products are processed even after one fails. Only the last non-null message is
     * returned, so earlier messages are overwritten.
     */
    private static String enableHostBasedOnLicenseCount(DataObject doo, JSONObject hostDetails, Integer status) throws Exception {
        String response = null;
        Iterator sourceProducts = hostDetails.keys();
        JSONObject json;
        while (sourceProducts.hasNext()) {
            String sourceProduct = (String) sourceProducts.next();
            json = hostDetails.getJSONObject(sourceProduct);
            String message = handleWithMultipleDomains(doo, json, sourceProduct, status);
            if (message != null) {
                response = message;
            }
        }
        return response;
    }


    /**
     * For each domain of one source product, sends the host names and this product's enabled
     * inherited counts to the parent. It then enables hosts according to the reply. Local counters
     * grow as hosts are enabled, so later hosts see the capacity already used. An error reply
     * stops the remaining domains. Some over-limit cases return at once and skip the remaining
     * hosts.
     */
    private static String handleWithMultipleDomains(DataObject doo, JSONObject hostDetails, String sourceProduct, Integer status) throws Exception {

        String response = null;
        // Counts come from the database before any host in this call is enabled. The true flag
        // selects servers and the false flag selects workstations.
        Integer inheritedServerHostCount = getEabledInheritedHostCount(sourceProduct, true);
        Integer inheritedWksHostCount = getEabledInheritedHostCount(sourceProduct, false);
        Integer totalHostCount = inheritedServerHostCount + inheritedWksHostCount;

        Iterator domains = hostDetails.keys();
        while (domains.hasNext()) {

            String domain = (String) domains.next();
            JSONArray hostNames = hostDetails.getJSONArray(domain);

            JSONObject result = getResultFromRemoteHost(sourceProduct, domain, hostNames, inheritedServerHostCount, inheritedWksHostCount);
            // A count missing from the reply becomes 0, so an absent count blocks every host of
            // that kind unless STATUS is true.
            int workstationCount = result.has("WORKSTATION_HOST_COUNT") ? result.getInt("WORKSTATION_HOST_COUNT") : 0;
            int server_Count = result.has("SERVER_HOST_COUNT") ? result.getInt("SERVER_HOST_COUNT") : 0;

            // eMESSAGE is set for a connection failure, an expired license, an invalid reply, or a
            // reply with no usable keys. The break skips any remaining domains.
            if (result.has("eMESSAGE")) {
                response = result.getString("eMESSAGE");
                break;
            } else {
                for (int index = 0; index < hostNames.length(); index++) {
                    // The row is looked up by host name within doo, and its SUBTYPE decides which
                    // counter is checked.
                    Row hostdetails = HostDBHandler.getSyncedDeviceDetailsRow(doo, hostNames.getString(index)); // Collecting the orgnial device Details and updating it
                    String hostType = (String) hostdetails.get("SUBTYPE");
                    // loadResultObject stores STATUS as the string "TRUE", which org.json's
                    // getBoolean accepts. When it is set, every host in the domain is enabled and
                    // only the counters are adjusted.
                    if (result.has("STATUS") && result.getBoolean("STATUS")) {// if License Status is Satisfied
                        if (hostType == null) { // if no host type success update
                            updateHostRowAndSlid(doo, hostdetails, status);
                        } else if (hostType.toUpperCase().contains("WKS")) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedWksHostCount++;
                        } else if (!hostType.toUpperCase().contains("WKS")) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedServerHostCount++;
                        } else {
                            updateHostRowAndSlid(doo, hostdetails, status);
                        }
                        totalHostCount++;
                    }
                    else if (hostType == null) {
                        // A host without a subtype is checked against the combined capacity. For
                        // example, 3 workstations plus 2 servers against a total of 5 returns the
                        // limit key immediately.
                        if ((workstationCount + server_Count) <= totalHostCount) {
                            return "eventlog.inheritedhost.status.message.license.limit";
                        } else {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            totalHostCount++;
                        }
                    }// converting Inherited Host to Localhost and making Partial update
                    else if (hostType.toUpperCase().contains("WKS")) {
                        // For example, a remote workstation capacity of 5 with 3 enabled lets two
                        // more workstations through. The third goes to the switch attempt instead.
                        if (workstationCount > inheritedWksHostCount) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedWksHostCount++;
                        } else {
                            // Over the limit, the host is offered back to this product as a local
                            // host. If the parent refuses, only the message is set and the loop
                            // continues.
                            if (!switchHostAndInheritedHost(hostNames.getString(index), domain, sourceProduct, status)) {
                                response = "eventlog.inheritedhost.status.message.license.limit";
                            } else {
                                LOGGER.info("Converted inherited host to localhost on enable " + hostNames.getString(index) + " : " + domain);
                                // The local copy is re-read by name and domain and made
                                // non-inherited before its status is set.
                                convertToLocalHost(hostNames.getString(index), domain, sourceProduct);
                                updateHostRowAndSlid(doo, hostdetails, status);
                            }
                        }
                    }
                    else if (!hostType.toUpperCase().contains("WKS")) {
                        // Servers over capacity are not switched. They get the limit message, and
                        // the loop moves on to the next host.
                        if (server_Count > inheritedServerHostCount) {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            inheritedServerHostCount++;
                        } else {
                            response = "eventlog.inheritedhost.status.message.license.limit";
                        }
                    }
                    else {
                        // Kept as a fallback that uses the combined capacity, the same as the
                        // null-subtype case.
                        if ((workstationCount + server_Count) <= totalHostCount) {
                            return "eventlog.inheritedhost.status.message.license.limit";
                        } else {
                            updateHostRowAndSlid(doo, hostdetails, status);
                            totalHostCount++;
                        }
                    }
                    LOGGER.info(" Host " + hostNames.getString(index) + "  Successfully processed");
                }

                LOGGER.info(domain + " Doamin Host Successfully processed");
            }
        }
        return response;
    }

    /**
     * The status argument is not forwarded. The request always carries the WORKSTATION type and
     * status 1, so DEVICE_STATUS is "true" and the workstation license counts are sent. Any
     * exception is logged, and false is returned.
     */
    public static boolean switchHostAndInheritedHost(String hostName, String domainName, String sourceproduct, int status) {
        try {
            return switchHostAndInheritedHost(hostName, domainName, sourceproduct, "TRUE", WORKSTATION, 1);
        } catch (Exception e) {
            LOGGER.info("Exception occured while switching inheritedjhost to localhost " + hostName + " : " + domainName + "Reason : " + e);
        }
        return false;
    }

    /**
     * The same per-row sequence as updateLogCollectionStatus: set the row, persist the whole
     * DataObject, then tell the log collector about the device update.
     */
    private static void updateHostRowAndSlid(DataObject doo, Row hostdetails, Integer status) throws Exception {
        hostdetails.set("LOG_COLLECTION_STATUS", status);
        doo.updateRow(hostdetails);
        DBUtil.updateDataObject(doo, true);
        LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) hostdetails.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
    }

    /**
     * Builds the source product, then domain, then host names map from every Hosts row in doo.
     */
    private static JSONObject collectHosstDetails(DataObject doo) throws DataAccessException, JSONException {
        Iterator itr = doo.getRows("Hosts");
        return collectHosstDetails(itr, doo);
    }

    /**
     * For each Hosts row, the domain ID is resolved from the device ID, and the matching
     * HostDetails and domain rows are read from the same doo. The result has the shape {"seqA":
     * {"corp": ["h1", "h2"]}}.
     */
    private static JSONObject collectHosstDetails(Iterator itr, DataObject doo) throws DataAccessException, JSONException {
        JSONObject hostDetails = new JSONObject();
        while (itr.hasNext()) {
            Row row = (Row) itr.next();
            Long deviceId = (Long) row.get("HOST_ID");
            Long domainId = DeviceUtil.getDomainIdFromDeviceId(deviceId);
            String hostName = (String) row.get("HOST_NAME");
            Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), row.get("HOST_ID"), 0);
            // The loop variable is reused here for the HostDetails row, which supplies
            // SOURCE_PRODUCT.
            row = doo.getRow("HostDetails", criteria);


            Row doaminDetails = doo.getRow(ADSDomainHandler.tableName, new Criteria(Column.getColumn(ADSDomainHandler.tableName, "DOMAIN_ID"), domainId, 0));
            checkAndUpdateHostDetails((String) doaminDetails.get("DOMAIN_NAME"), (String) row.get("SOURCE_PRODUCT"), hostName, hostDetails);
        }
        return hostDetails;
    }

    /**
     * Adds one host name under its product and domain, creating the inner object or array on first
     * use. Hosts with a null product or domain are left out, so the enable path never updates
     * them.
     */
    private static boolean checkAndUpdateHostDetails(String domainName, String source_product, String hostName, JSONObject hostDetails) throws JSONException {
        if ((source_product == null) || (domainName == null)) {
            LOGGER.info("Invalid details source_product or domainName becomes Null " + source_product + "  " + domainName);
            return false;
        }

        if (hostDetails.has(source_product)) {//Case if source product already avaiable
            JSONObject product = hostDetails.getJSONObject(source_product);
            if (product.has(domainName)) { // if domain details already available
                JSONArray array = product.getJSONArray(domainName);
                // Duplicate host names are not checked, so a repeated row adds the name again.
                array.put(hostName);
            } else {//Adding new domainname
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

    }


    /**
     * Update LogCollection Status of Inherited Host based on source Product
     * In case of enabling it send source product hostCount as well as Inherited host count
     * If result is success it is updated locally, otherwise an error message key is returned
     * Possible Error :  Unable to connect to remote server
     * eventlog.inheritedhost.status.message.license.limit :if not enough license count
     * If not enabling, the status is updated without checking the source product
     *
     * @param doo
     * @param hostId
     * @param status (Enable 1)
     * @return
     * @throws Exception
     */
    @Deprecated
    public static String updateInheritedHost(DataObject doo, Long hostId, Integer status) throws Exception {
        // Updates one host's status. Enabling asks the parent product for its verdict first. The
        // new status is set on the in-memory row right away but is persisted only on an accepted
        // path. A refusal returns an error key and leaves the database unchanged.
        String message = null;
        String source_product = null;
        String domain = null;
        JSONArray hostnames = new JSONArray();

        Row hostDetails = null;
        Row host = null;

        // Returns plain text rather than a message key, unlike the other error results.
        if (doo.isEmpty()) {
            return "Unable to find requested host";
        }

        Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostId, 0);
        hostDetails = doo.getRow("HostDetails", criteria);

        criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostId, 0);

        // A missing Hosts row is printed and leaves hostnames empty, so the remote check then runs
        // with an empty array.
        try {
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

        // The workstation and server counts are passed to getResultFromRemoteHost in its
        // server-then-workstation parameter order.
        Integer workstation = getEabledInheritedHostCount(source_product, false);
        Integer server = getEabledInheritedHostCount(source_product, true);
        Integer inheritedHostCount = workstation + server;

        if (status == 1) {
            JSONObject result = getResultFromRemoteHost(source_product, domain, hostnames, server, workstation);

            if (result.has("eMESSAGE")) {
                message = result.getString("eMESSAGE");
            } else if (result.has("STATUS") && result.getBoolean("STATUS")) {
                persistenceLite.update(doo);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(hostId, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            } else if (result.has("HOST_COUNT")) {
                // HOST_COUNT is present only when the reply carried count keys. The update is
                // saved only when the reply's HOST_COUNT is below the local inherited total.
                if (result.getInt("HOST_COUNT") < inheritedHostCount) {
                    persistenceLite.update(doo);
                    LCUpdateRequestManager.getInstance().handleUpdateRequest(hostId, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
                } else {
                    message = "eventlog." + "inheritedhost.status.message.license.limit";
                }
            } else {
                message = "eventlog." + "inheritedhost.status.message.component.down";
            }

        } else {
            persistenceLite.update(doo);
            LCUpdateRequestManager.getInstance().handleUpdateRequest(hostId, LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
        }
        return message;
    }


    /**
     * Deletes a synced host and its queued batch action. Old-format requests, with no sequence
     * number, skip validation. Otherwise the host must be inherited and owned by the requester, or
     * false is returned and nothing is removed.
     */
    public static boolean checkAnddeleteHost(Properties hostProperties) throws Exception {

        String hostName = (String) hostProperties.getProperty("NAME");
        String domain = (String) hostProperties.getProperty("DOMAIN_NAME");
        String source_product = (String) hostProperties.getProperty("PRODUCT_SEQ_NUMBER");

        if (source_product == null) {
            LOGGER.info("WARNING : Request processed based on Old ADAP request  checkAnddeleteHost");
            // The queued action is removed with a null source product in this path.
            HostBatchExecutor.removeHost(source_product, domain, hostName);
            HostDBHandler.deleteSyncedDevice(hostProperties);
            return true;
        }
        if (!validateInheritedHost(hostName, domain, source_product)) {
            LOGGER.info("Target Host not found or Source Product Not matching for host : " + hostName + "  source_product : " + source_product);
            return false;
        }

        HostBatchExecutor.removeHost(source_product, domain, hostName);
        HostDBHandler.deleteSyncedDevice(hostProperties);

        return true;
    }


    /**
     * Request Processsing server who made target synced host(Remote) which to synced device(Local) or reverse
     *
     * @param hostName
     * @param domainName
     * @param source_product
     * @param isInherited
     * @param device_type
     * @param status
     * @return
     * @throws Exception
     */
    private static boolean switchHostAndInheritedHost(String hostName, String domainName, String source_product, String isInherited, int device_type, int status) throws Exception {

        // Both names are required; without either, nothing is sent and false is returned.
        try {
            if ((domainName == null) || (hostName == null)) {
                LOGGER.fine("Unable to process request hostname or domain name becomes null  : " + hostName + " , " + domainName);
                return false;
            }
            Object parentProduct = HostDBHandler.getParentProductSeqNumber();
            Properties params = new Properties();
            params.setProperty("DOMAIN_NAME", domainName);
            params.setProperty("HOST_NAME", hostName);
            params.setProperty("SEQUENCE_ID", ProductUniqueSeqGenerator.getCurrentSeqNumber());
            params.setProperty("DESTINATION_SEQUENCE_NUMBER", source_product);
            // isInherited tells the parent which way to switch: "TRUE" makes the remote copy
            // inherited, and "FALSE" asks the source to keep the host.
            params.setProperty("CHANGETO_INHERITED", isInherited);
            params.setProperty("ADD_REQUEST_INITIATED_BY", source_product);
            // Only status 0 is sent as "false". Any other status, including a disabled code, is
            // sent as "true".
            params.setProperty("DEVICE_STATUS", status == 0 ? "false" : "true");


            // Only the WORKSTATION type sends workstation counts. Every other type, including
            // domain controllers and fileservers, sends server counts.
            if (device_type == WORKSTATION) {
                params.setProperty("CURRENT_ENABLED_COUNT", "" + LicenseHandler.getInstance().getConfiguredELAWindowsWorkstations());
                params.setProperty("CURRENT_LICENSED_COUNT", "" + LicenseHandler.getInstance().getnoOfWindowsWorkstationDevicesForADAP());

            } else {
                params.setProperty("CURRENT_ENABLED_COUNT", "" + LicenseHandler.getInstance().getConfiguredELAWindowsServerDevices());
                params.setProperty("CURRENT_LICENSED_COUNT", "" + LicenseHandler.getInstance().getnoOfWindowsServerDevicesForADAP());
            }


            // The parent product is found in ADSProductDetails by its sequence ID, and its
            // PRODUCT_ID selects the API endpoint. Without that row, nothing is sent.
            Criteria crit = new Criteria(Column.getColumn("ADSProductDetails", "SEQUENCE_ID"), parentProduct, 0);
            DataObject dobj = com.calvodex.ads.fw.util.CommonUtil.getPersistence().get("ADSProductDetails", crit);
            if (!dobj.isEmpty()) {
                RestAPI api = new RestAPI();
                api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), CONVERT_HOST_API), params);
                JSONObject responseResult = api.getResponseJSON();
                LOGGER.info("responseResult in ADAP: " + responseResult);
                // Success requires sSTATUS equal to SUCCESS, ignoring case. Any other reply, and
                // any exception, gives false even though the method declares Exception.
                if (responseResult.has("sSTATUS") && responseResult.getString("sSTATUS").equalsIgnoreCase("SUCCESS")) {
                    return true;
                } else {
                    LOGGER.info("Failed to Update Details in remote server for host  : " + hostName + " details : " + responseResult);
                }

            } else {
                LOGGER.info("Unable to Find product API");
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * Writes a new SOURCE_PRODUCT when none is recorded, even if the new value is null, or when a
     * non-null new value differs from the old one. It persists only when a change was made.
     */
    private static void updateNewSequenceNumber(String newSeqNumber, DataObject dobj) throws DataAccessException {
        boolean status = false;
        Row row = dobj.getFirstRow("HostDetails");
        String oldSeqNumber = (String) row.get("SOURCE_PRODUCT");
        if (oldSeqNumber == null) {
            status = true;
            row.set("SOURCE_PRODUCT", newSeqNumber);
        } else if ((newSeqNumber != null) && (!newSeqNumber.equals(oldSeqNumber))) {
            status = true;
            row.set("SOURCE_PRODUCT", newSeqNumber);
        }
        if (status) {
            dobj.updateRow(row);
            persistenceLite.update(dobj);
        }
    }

    /**
     * Loads the host by name and domain and marks it inherited with status 1. Any failure,
     * including a missing host, is printed and returns false.
     */
    public static boolean convertToInheritedHost(String devicename, String domainName, String source_product) throws DataAccessException {
        try {
            DataObject doo = HostDBHandler.getDeviceDO(devicename, domainName);
            Row row = doo.getFirstRow("HostDetails");
            return convertToInheritedHost(doo, row, source_product, 1);
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }

    }

    /**
     * Marks the row inherited under the given source product with the given status and persists
     * the DataObject. A null row writes nothing and returns false.
     */
    public static boolean convertToInheritedHost(DataObject doo, Row row, String source_product, int status) throws DataAccessException {
        boolean result = true;
        if (row != null) {
            row.set("SOURCE_PRODUCT", source_product);
            row.set("LOG_COLLECTION_STATUS", status);
            row.set("ISINHERITED", 1);
            doo.updateRow(row);
            DBUtil.updateDataObject(doo, true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Loads the host by name and domain and makes it local. Any failure is printed and returns
     * false.
     */
    public static boolean convertToLocalHost(String devicename, String domainName, String source_product) throws DataAccessException, JSONException {
        try {
            DataObject doo = HostDBHandler.getDeviceDO(devicename, domainName);
            Row row = doo.getFirstRow("HostDetails");
            return convertToLocalHost(doo, row, source_product);
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }

    }

    /**
     * Convert to local host
     * Change sequence Number and make it an regular host
     *
     * @param doo
     * @param row
     * @param source_product
     * @return
     * @throws DataAccessException
     * @throws JSONException
     */
    public static boolean convertToLocalHost(DataObject doo, Row row, String source_product) throws DataAccessException, JSONException {
        // LOG_COLLECTION_STATUS is not changed here. Callers that need a new status set it
        // separately, as handleWithMultipleDomains does.
        boolean result = true;
        if (row != null) {
            row.set("ISINHERITED", 0);
            row.set("SOURCE_PRODUCT", ProductUniqueSeqGenerator.getCurrentSeqNumber());
            doo.updateRow(row);
            DBUtil.updateDataObject(doo, true);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * This method checkes with remote source product  (If it is not happens it sends error message key or it returns)
     *
     * @param sourceProduct
     * @param domainName
     * @param hostnames
     * @param serverCount
     * @param workstation
     * @return
     * @throws Exception
     */
    private static JSONObject getResultFromRemoteHost(String sourceProduct, String domainName, JSONArray hostnames, Integer serverCount, Integer workstation) throws Exception {
        // Always returns an object and never throws in practice. Any failure, including a null
        // source product, becomes the plain-text eMESSAGE set in the catch block. Host names are
        // sent as the JSON array string, for example ["h1","h2"].
        JSONObject responseResult = null;
        JSONObject resultObj = new JSONObject();

        try {
            Properties params = new Properties();
            if (sourceProduct == null) {
                throw new Exception("Unable to find Source Product");
            }
            if (domainName != null) {
                params.setProperty("DOMAIN_NAME", domainName);
            }
            if (hostnames != null) {
                params.setProperty("HOST_NAME", hostnames.toString());
            }

            params.setProperty("DESTINATION_SEQUENCE_NUMBER", sourceProduct);
            Object parentProduct = HostDBHandler.getParentProductSeqNumber();
            params.setProperty("SEQUENCE_ID", ProductUniqueSeqGenerator.getCurrentSeqNumber());
            params.setProperty("ENABLED_SERVER_HOST_COUNT", "" + serverCount);
            params.setProperty("ENABLED_WORKSTATION_HOST_COUNT", "" + workstation);

            Criteria crit = new Criteria(Column.getColumn("ADSProductDetails", "SEQUENCE_ID"), parentProduct, 0);
            DataObject dobj = persistenceLite.get("ADSProductDetails", crit);
            // With no ADSProductDetails row for the parent, responseResult stays null, and
            // loadResultObject turns that into the component-down key.
            if (!dobj.isEmpty()) {
                RestAPI api = new RestAPI();
                api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), HOSTDETAILS_API), params);
                responseResult = api.getResponseJSON();
            }
            LOGGER.info("Response From Remote Machine : " + responseResult);
            loadResultObject(responseResult, resultObj);
            LOGGER.info("Resolved Result  : " + resultObj);

        } catch (Exception exp) {
            resultObj.put("eMESSAGE", "Unable to Connect to remote Machine");

        }
        return resultObj;
    }

    /**
     * Translates the remote reply into one of three forms: an eMESSAGE key, STATUS "TRUE", or
     * count keys. IS_VALID is checked first. IS_LICENSE_EXPIRED counts by its presence alone,
     * whatever its value. An unknown or null reply becomes component down.
     */
    private static void loadResultObject(JSONObject responseResult, JSONObject resultObj) throws JSONException {
        if (responseResult != null) {
            if (responseResult.has("IS_VALID")) {
                if (!responseResult.getBoolean("IS_VALID")) {
                    resultObj.put("eMESSAGE", "eventlog.inheritedhost.status.message.license.limit");
                } else {
                    resultObj.put("STATUS", "TRUE");
                }
            } else if (responseResult.has("IS_LICENSE_EXPIRED")) {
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
        } else { // un expected safe checker for not getting affected by new updatess
            resultObj.put("eMESSAGE", "eventlog.inheritedhost.status.message.component.down");
        }
    }

    /**
     * @param sourceProduct
     * @param isServer
     * @return
     * @throws SQLException
     * @throws QueryConstructionException
     */
    private static Integer getEabledInheritedHostCount(Object sourceProduct, boolean isServer) throws SQLException, QueryConstructionException {
        // Counts this product's HostDetails rows that are inherited and owned by sourceProduct.
        // LOG_COLLECTION_STATUS is compared with 0 using comparator 1, and SUBTYPE is compared
        // with null. Servers and workstations differ only in the comparator applied to the *WKS*
        // pattern: 3 for servers, 2 for workstations.
        Integer count = null;
        Connection con = null;

        try {
            SelectQueryImpl query = new SelectQueryImpl(Table.getTable("HostDetails"));
            query.addSelectColumn(Column.getColumn(null, "*").count());
            Criteria crit = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), 0, 1);
            crit = crit.and(new Criteria(Column.getColumn("HostDetails", "SOURCE_PRODUCT"), sourceProduct, 0));
            crit = crit.and(new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 1, 0));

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
            // Only the last row's value is kept. If there is no row or any exception occurs, the
            // result is null, which callers unbox.
            while (dataSet.next()) { // Only one row is expected
                count = (Integer) dataSet.getValue(1);
            }
            dataSet.close();
        } catch (Exception e) {
            return count;
        } finally {
            con.close();
        }
        return count;
    }

    /**
     * This method used by Product to validate whether The inherited host valid or not
     * based on the source product Sequence number
     *
     * @param devicename
     * @param domainName
     * @param source_product
     * @return
     * @throws DataAccessException
     */
    public static boolean validateInheritedHost(String devicename, String domainName, String source_product) throws DataAccessException {
        // The device name is reduced from a fully qualified name to its short name before lookup.
        // Any exception, including a missing host, gives false.
        try {
            DataObject doo = HostDBHandler.getDeviceDO(InetAddressHandler.getNameFromFQDN(devicename), domainName);
            Row row = doo.getFirstRow("HostDetails");
            return validateInheritedHost(row, source_product);
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }

    }

    /**
     * For example, a row with ISINHERITED 1 and SOURCE_PRODUCT "A" is accepted for "A" and
     * rejected for "B" or for null. A row with ISINHERITED 0 is always rejected.
     */
    public static boolean validateInheritedHost(Row hostDetails, String source_product) throws DataAccessException {
        if (hostDetails == null) {
            return false;
        }
        String old_seqNumber = (String) hostDetails.get("SOURCE_PRODUCT");
        Integer isInherited = (Integer) hostDetails.get("ISINHERITED");
        if ((isInherited == 1) && ((old_seqNumber == null) || ((source_product != null) && (source_product.equals(old_seqNumber))))) // accepted if no source product is recorded or it matches
        {
            return true;
        }

        return false;
    }

    /**
     * This method is for Posting the license status to the parent product
     * Note response would not be considered
     *
     * @return
     */
    public static boolean publishLicenseStatus() {
        // Returns false at once when CommonUtil reports the product is not integrated. Otherwise
        // it returns true, including when no parent product row exists and nothing is sent.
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
                // Only this product's sequence ID and license code are sent, and the reply is not
                // read.
                RestAPI api = new RestAPI();
                api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), "UPDATE_HOST_LICENSE_STATUS"), params);
            }

        } catch (Exception exp) {
            String message = exp.getMessage();
            // Only these two exception messages turn the result to false. Any other failure is
            // swallowed and still reports true.
            if (("00000002".equals(message)) || ("00000011".equals(message))) // Not implemented in Remote machine or filter not allowed from remote machine
            {
                result = false;
            }
        }
        return result;
    }
}
