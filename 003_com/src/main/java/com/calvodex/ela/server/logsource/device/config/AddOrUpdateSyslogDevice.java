/*
 * Registers syslog log sources and sets up log forwarding on remote hosts, storing the results in
 * the persistence tables and in a ResponseBuilder. The two add paths get a vendor for each
 * submitted device: addSysLogHostAfterDiscovery probes the addresses over the network, and
 * addSysLogHostWithoutDiscovery reads a vendor list from the request. Both then map each vendor to
 * a DeviceCategory with getSelectedDevice and register each device one at a time through
 * addValidDevice. updateSysLogHostList logs into each host with SSH-style credentials, turns on
 * forwarding to this server, saves the settings with updateSyslogDeviceTable, and sorts the hosts
 * into success, failure and forward-failure lists. findID turns an address or display name into a
 * host id for both paths.
 */
package com.calvodex.ela.server.logsource.device.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.ns.discovery.NetworkDevice;
import com.calvodex.ela.server.ns.ip.IP;
import com.calvodex.ela.server.ns.syslog.SyslogDevice;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only shared state is the logger and the persistence handle, so
 * calls from different requests share no data here.
 */
public class AddOrUpdateSyslogDevice {

    private static final Logger LOGGER = Logger.getLogger(AddOrUpdateSyslogDevice.class.getName());
    /**
     * Used only when updateSyslogDeviceTable inserts a new row. Updates to an existing row go
     * through DataAccess instead.
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();

    /**
     * Discovers the comma-separated addresses in syslogIps and pairs the i-th address with the
     * i-th entry of deviceDetails. Both lists must therefore be the same length and in the same
     * order: a shorter deviceDetails fails in the loop below, and a longer one fails in
     * getSelectedDevice. Any exception is printed and the current status is returned. That status
     * can already be true if the failure happens after the devices were added.
     */
    public static boolean addSysLogHostAfterDiscovery(JSONArray deviceDetails, JSONObject reqJsonObject, ResponseBuilder responseBuilder, UserAccessResource accessControl) {
        boolean status = false;
        try {
            Queue<IP> ipQueue = new LinkedBlockingDeque<>();
            List<String> ipList = new ArrayList<>();
            // A missing or null syslogIps leaves this null, so the split below throws and the
            // method returns false without setting a response.
            String requestIpList = (reqJsonObject.isNull("syslogIps")) ? null : reqJsonObject.optString("syslogIps", null);
            ArrayList<JSONObject> selectedDevice = new ArrayList<>(deviceDetails.length());
            JSONObject resultObj = new JSONObject();
            JSONArray unixip = new JSONArray();
            JSONArray unixHost = new JSONArray();
            JSONArray deviceList = new JSONArray();
            JSONArray unixids = new JSONArray();
            String[] array = requestIpList.split(",");
            for (int i = 0; i < array.length; i++) {
                String deviceStr = array[i];
                ipQueue.add(new IP(deviceStr));
                ipList.add(deviceStr);
            }
            if (!ipList.isEmpty()) {
                // Discovery results are keyed by their "ip" value so each requested address can be
                // looked up directly. Addresses that discovery did not report get no entry.
                List<Map<String, String>> validList = NetworkDevice.discover(ipQueue);
                Map<String, Map<String, String>> allHostDetails = new HashMap<>();
                for (Map<String, String> validHostDetail : validList) {
                    allHostDetails.put(validHostDetail.get("ip"), validHostDetail);
                }
                String[] IpArr = new String[ipList.size()];
                String[] TypeArr = new String[ipList.size()];
                String[] VendorArr = new String[ipList.size()];
                String ip;
                String hostName;
                int count = 0;
                for (int i = 0; i < ipList.size(); i++) {
                    ip = ipList.get(i);
                    JSONObject device = deviceDetails.getJSONObject(i);
                    hostName = "";
                    // When the device NAME does not resolve, the raw address stands in as the host
                    // name. That name is later used both in deviceList and for the findID lookup.
                    InetAddress inetAddress = InetAddressHandler.getInetAddress(device.optString("NAME",null));
                    if (inetAddress == null) {
                        hostName = ip;
                    } else {
                        hostName = inetAddress.getHostName();
                    }
                    Map<String, String> hostDetail = allHostDetails.get(ip);
                    IpArr[count] = ip;
                    if (hostDetail != null) {
                        TypeArr[count] = hostDetail.get("type");
                        VendorArr[count] = hostDetail.get("vendor");
                    } else {
                        TypeArr[count] = "Unknown";
                        VendorArr[count] = "Unknown";
                    }
                    // Only devices classified as UNIX are collected into unixHost and unixip.
                    // Because count always equals i, these arrays stay aligned with ipList.
                    if (isUnixVendor(VendorArr[count])) {
                        if (!VendorArr[count].toLowerCase().contains("hypervisor")) {
                            if (!VendorArr[count].toLowerCase().contains("syslog")) {
                                unixHost.put(hostName);
                                unixip.put(ip);
                            }
                        }
                    }
                    deviceList.put(hostName);
                    count++;
                }
                JSONObject hostListJsonObject = new JSONObject();
                // The type and vendor lists are joined in the same order as DEVICE_NAME, so
                // position k in each string describes the same address.
                hostListJsonObject.put("DEVICE_NAME", String.join(",", IpArr));
                hostListJsonObject.put("SYSLOG_PORT", ManageSyslogListenerPort.getDefaultPortPair().getPort());
                hostListJsonObject.put("SYSLOG_PROTOCOL", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
                hostListJsonObject.put("DEVICETYPELIST", String.join(",", TypeArr));
                hostListJsonObject.put("DEVICEVENDORLIST", String.join(",", VendorArr));
                hostListJsonObject.put("MONITORINTERVAL", 0);
                // This adds DEVICE_CATEGORY to each deviceDetails object in place. addValidDevice
                // then reads that category from each object.
                getSelectedDevice(VendorArr, deviceDetails, selectedDevice);
                status = addValidDevice(new JSONArray(selectedDevice), hostListJsonObject, responseBuilder, accessControl);
                // Ids are looked up after the devices are added, so a host registered by
                // addValidDevice can be found by findID. A lookup that fails adds an empty string
                // to unixIds.
                for (int i = 0; i < unixHost.length(); i++) {
                    unixids.put(findID(unixHost.optString(i, null)));
                }
                resultObj.put("unixList", unixip);
                resultObj.put("unixHost", unixHost);
                resultObj.put("unixIds", unixids);
                resultObj.put("deviceList", deviceList);
                responseBuilder.setStatus(resultObj);
            }
            return status;
        } catch (Exception ex) {
            ex.printStackTrace();
            return status;
        }
    }

    /**
     * Registers each device on its own, reusing one shared hostListJsonObject whose LOGSOURCE_INFO
     * is overwritten with a one-element array on every pass. The non-short-circuit &= means every
     * device is still attempted after a failure, and the result is true only if all succeed. An
     * empty array returns true.
     */
    private static boolean addValidDevice(JSONArray selectedDevices,
            JSONObject hostListJsonObject, ResponseBuilder responseBuilder, UserAccessResource accessControl) throws Exception {
        boolean status = true;
        for (int i = 0; i < selectedDevices.length(); i++) {
            JSONObject device = selectedDevices.getJSONObject(i);
            DeviceCategory category = null;
            // Devices without a category default to UNIX. Objects that have passed through
            // getSelectedDevice always carry DEVICE_CATEGORY.
            if(device.has("DEVICE_CATEGORY")) {
                category = DeviceCategory.getCategory(device.optString("DEVICE_CATEGORY",null));
            } else {
                category = DeviceCategory.UNIX;
            }
            JSONArray deviceList = new JSONArray();
            deviceList.put(device);
            hostListJsonObject.put("LOGSOURCE_INFO", deviceList);
            status &= LogSourceConfigHandler.addNewDevice(hostListJsonObject, responseBuilder, category, accessControl);
        }
        return status;
    }

    /**
     * Method to add Enable SysLog and add Syslog Host
     * @param reqJsonObject
     * @param responseBuilder
     * @return boolean
     */
    public static boolean updateSysLogHostList(JSONObject reqJsonObject, ResponseBuilder responseBuilder) {
        boolean result = false;
        JSONObject resultObj = new JSONObject();
        JSONArray successList = new JSONArray();
        JSONArray forwardFailureList = new JSONArray();
        JSONArray failureList = new JSONArray();
        int count = 0;
        try {
            HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
            // The credential is built from the request. Its user name and password are reused for
            // every address in syslogIps.
            HostCredential crd = (HostCredential) hostCredentialHandler.getCustomCredential(reqJsonObject);
            String user = crd.getUserName();
            String pass = crd.getPassword();
            // sshport falls back to 22, and the syslog port and protocol fall back to the
            // listener's default pair, when the request leaves them null.
            Integer sshPort = (reqJsonObject.isNull("sshport")) ? 22 : Integer.valueOf(reqJsonObject.optString("sshport", null));
            Integer sysLogPort = (reqJsonObject.isNull("SYSLOG_PORT")) ? ManageSyslogListenerPort.getDefaultPortPair().getPort() : Integer.valueOf(reqJsonObject.optString("SYSLOG_PORT", null));
            String sysLogProtocol = (reqJsonObject.isNull("SYSLOG_PROTOCOL")) ? ManageSyslogListenerPort.getDefaultPortPair().getProtocol() : reqJsonObject.optString("SYSLOG_PROTOCOL", null);
            // A missing syslogIps makes this split throw. The outer catch then runs, and its own
            // split throws again, so only the stack traces are printed and false is returned.
            String[] ip = reqJsonObject.optString("syslogIps", null).split(",");
            String[] deviceIds = null;
            JSONObject deviceDetail = new JSONObject();
            deviceDetail.put("username", user);
            deviceDetail.put("password", pass);
            deviceDetail.put("sshPort", sshPort);
            deviceDetail.put("syslogPort", sysLogPort);
            deviceDetail.put("syslogProtocol", sysLogProtocol);

            // When deviceIds is given, its entries must line up one-to-one with syslogIps, because
            // the loop indexes it by the same counter.
            if (!reqJsonObject.isNull("deviceIds")) {
                deviceIds = reqJsonObject.optString("deviceIds", null).split(",");
            }
            // Without a full credential, the method returns true at once, with no host contacted
            // and no status set on responseBuilder.
            if (user == null || pass == null) {
                return true;
            }
            // If SERVER_IP is absent and the local address cannot be read, hostAddress stays null.
            // Every connected host then ends up in forwardfailure, because forwarding is never
            // attempted.
            String hostAddress = (reqJsonObject.isNull("SERVER_IP")) ? null : reqJsonObject.optString("SERVER_IP", null);
            if (hostAddress == null) {
                try {
                    hostAddress = InetAddress.getLocalHost().getHostAddress();
                } catch (Exception ee) {
                    LOGGER.info("Exception while getting server ip address: " + ee.getMessage());
                    ee.printStackTrace();
                }
            }

            // count is a method-level variable, so the catch block knows which address was being
            // processed when an exception escaped.
            for (; count < ip.length; count++) {
                String deviceStr = ip[count];
                SyslogDevice device = new SyslogDevice(deviceStr, user, pass, sshPort);
                // findID returns an empty string when no host matches. Long.valueOf rejects that,
                // so this address and all later ones are reported as failures by the catch block.
                String deviceID = (deviceIds != null) ? deviceIds[count] : findID(deviceStr);
                // deviceDetail is one object reused for every address. Its deviceName and deviceID
                // are overwritten on each pass before updateSyslogDeviceTable reads them.
                deviceDetail.put("deviceName", deviceStr);
                deviceDetail.put("deviceID", Long.valueOf(deviceID));
                String[] deviceIdArray = {deviceID};
                // Existing forwarding for this device is disabled before connecting, so that step
                // runs even for hosts that then fail to connect.
                DeviceOperations.checkAndDisableLogForwarding(deviceIdArray);
                if (device.connect()) {
                    try {
                        // The three outcomes are sorted as follows: stored means success,
                        // forwarded but not stored means failure, and not forwarded means
                        // forwardfailure. updateDevice still runs in every case once connected,
                        // and the finally block always disconnects, even when that call throws.
                        boolean forwarded = hostAddress != null && device.enableLogForward(hostAddress, sysLogPort, sysLogProtocol);
                        // update syslogdevice table
                        boolean stored = forwarded && updateSyslogDeviceTable(deviceDetail);
                        JSONObject modifiedRequest = getModifiedSyslogUpdateRequest(reqJsonObject, deviceID);
                        LogSourceConfigHandler.updateDevice(modifiedRequest, new ResponseBuilder(), DeviceCategory.getCategory(modifiedRequest.optString("TYPE",null)));
                        // listed only here, so a device that throws above is listed once, as a failure
                        if (stored) {
                            successList.put(deviceStr);
                        } else {
                            (forwarded ? failureList : forwardFailureList).put(deviceStr);
                        }
                    } finally {
                        device.disconnect();
                    }
                } else {
                    failureList.put(deviceStr);
                }
            }
            resultObj.put("success", successList);
            resultObj.put("failure", failureList);
            resultObj.put("forwardfailure", forwardFailureList);
            // The listener for the chosen protocol and port is switched on only if it is not
            // already enabled. This happens after all hosts are processed, whatever their outcome.
            if (!ManageSyslogListenerPort.isEnabledPort(sysLogProtocol, sysLogPort)) {
                ManageSyslogListenerPort.setSyslogListenerPortStatus(sysLogProtocol, sysLogPort, true);
            }
            responseBuilder.setStatus(resultObj);
            result = true;
        } catch (Exception ex) {
            // On error, every address from count onward, including the one that threw, is added to
            // failure. The response in this case has no forwardfailure key.
            try {
                String[] ip = reqJsonObject.optString("syslogIps", null).split(",");
                for (int i = count; i < ip.length; i++) {
                    failureList.put(ip[i]);
                }
                resultObj.put("success", successList);
                resultObj.put("failure", failureList);
                responseBuilder.setStatus(resultObj);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            ex.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Method to insert device details to syslogdevices table
     * @param deviceDetail
     * @return false when the row could not be stored
     */
    public static boolean updateSyslogDeviceTable(JSONObject deviceDetail) {
        try {
            // The cast holds because updateSysLogHostList stores deviceID as a Long.
            long deviceId = (Long) deviceDetail.get("deviceID");
            com.adventnet.ds.query.SelectQueryImpl sql = new com.adventnet.ds.query.SelectQueryImpl(com.adventnet.ds.query.Table.getTable("ZA_SYSLOG_DEVICES"));
            sql.addSelectColumn(Column.getColumn("ZA_SYSLOG_DEVICES", "*"));
            Criteria crit = new Criteria(Column.getColumn("ZA_SYSLOG_DEVICES", "DEVICE_ID"), Long.valueOf(deviceId), QueryConstants.EQUAL);
            sql.setCriteria(crit);
            DataObject dObj = DataAccess.get(sql);
            // A device with no row gets a new one inserted, with its name. An existing row keeps
            // its DEVICE_NAME and has only its SSH, credential and syslog fields overwritten.
            if (dObj.isEmpty()) {
                Row newRow = new Row("ZA_SYSLOG_DEVICES");
                newRow.set("DEVICE_ID", deviceId);
                newRow.set("DEVICE_NAME", deviceDetail.get("deviceName"));
                newRow.set("SSH_PORT", deviceDetail.get("sshPort"));
                newRow.set("USERNAME", deviceDetail.get("username"));
                newRow.set("PASSWORD", deviceDetail.get("password"));
                newRow.set("SYSLOG_PORT", deviceDetail.get("syslogPort"));
                newRow.set("SYSLOG_PROTOCOL", deviceDetail.get("syslogProtocol"));
                DataObject dataObject = PERSISTENCELITE.constructDataObject();
                dataObject.addRow(newRow);
                PERSISTENCELITE.add(dataObject);
            } else {
                Row updateRow = dObj.getFirstRow("ZA_SYSLOG_DEVICES");
                updateRow.set("SSH_PORT", deviceDetail.get("sshPort"));
                updateRow.set("USERNAME", deviceDetail.get("username"));
                updateRow.set("PASSWORD", deviceDetail.get("password"));
                updateRow.set("SYSLOG_PORT", deviceDetail.get("syslogPort"));
                updateRow.set("SYSLOG_PROTOCOL", deviceDetail.get("syslogProtocol"));
                // Updating the row through dObj and then DataAccess.update writes the changes back
                // to the same table row that was read.
                dObj.updateRow(updateRow);
                DataAccess.update(dObj);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in the read, insert or update is printed and returns false.
            // updateSysLogHostList then lists the host under failure even though forwarding was
            // enabled.
            return false;
        }
    }

    /**
     * Method to get the device id from Hosts table by matching the host_ipaddress or display_name.
     *
     * @param displayName
     * @return the host_id
     */
    private static String findID(String displayName) {
        // The empty string is what callers receive whenever no host is found.
        String result = "";
        SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("Hosts"));
        sql.addSelectColumn(Column.getColumn("Hosts", "*"));
        // The value is matched against HOST_IPADDRESS first, so an address is preferred over a
        // display name that happens to be the same text.
        Criteria crit = new Criteria(Column.getColumn("Hosts", "HOST_IPADDRESS"), displayName, QueryConstants.EQUAL);
        sql.setCriteria(crit);
        try {
            DataObject dataObject = DataAccess.get(sql);
            if (dataObject.isEmpty()) {
                sql.setCriteria(null);
                crit = new Criteria(Column.getColumn("Hosts", "DISPLAY_NAME"), displayName, QueryConstants.EQUAL);
                sql.setCriteria(crit);
                dataObject = DataAccess.get(sql);
                // If DISPLAY_NAME also matches nothing, reading a row from the empty result fails.
                // The exception is logged, and the method returns the empty initial result.
                Row row = dataObject.getFirstRow("Hosts");
                result = Long.toString((Long) row.get("HOST_ID"));
            } else {
                Row row = dataObject.getFirstRow("Hosts");
                result = Long.toString((Long) row.get("HOST_ID"));
            }
        } catch (Exception ex) {
            LOGGER.info("Exception occurred while getting HOSTID , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Takes vendors from the comma-separated DEVICEVENDORLIST instead of probing the network.
     * Vendors are paired by position with deviceDetails, so the list needs at least as many
     * entries as there are devices. Without that key, nothing is added and false is returned.
     */
    public static boolean addSysLogHostWithoutDiscovery(JSONArray deviceDetails, JSONObject reqJsonObject, ResponseBuilder responseBuilder, UserAccessResource accessControl) {
        boolean status = false;
        JSONArray unixids = new JSONArray();
        try {
            ArrayList<JSONObject> selectedDevice = new ArrayList<>(deviceDetails.length());
            String[] VendorArr = (reqJsonObject.isNull("DEVICEVENDORLIST")) ? null : reqJsonObject.optString("DEVICEVENDORLIST", null).split(",");
            if (VendorArr != null) {
                getSelectedDevice(VendorArr, deviceDetails, selectedDevice);
                // This writes the default syslog port and protocol into the caller's request
                // object. That same object is then passed to addValidDevice as the shared host
                // list, and addValidDevice adds LOGSOURCE_INFO to it.
                reqJsonObject.put("SYSLOG_PORT", ManageSyslogListenerPort.getDefaultPortPair().getPort());
                reqJsonObject.put("SYSLOG_PROTOCOL", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
                status = addValidDevice(new JSONArray(selectedDevice), reqJsonObject, responseBuilder, accessControl);
                // Every device has DEVICE_CATEGORY by now, so the loop selects exactly the devices
                // getSelectedDevice classified as UNIX. For each, the id is looked up by its NAME.
                for (int index = 0; index < deviceDetails.length(); index++) {
                    JSONObject device = deviceDetails.getJSONObject(index);
                    // getSelectedDevice stores the category name, not the enum
                    if (!device.has("DEVICE_CATEGORY") || DeviceCategory.UNIX.getCategoryName().equals(device.optString("DEVICE_CATEGORY", null))) {
                        unixids.put(findID(device.optString("NAME",null)));
                    }
                }
                responseBuilder.addKeyPair("unixIds", unixids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Runs the same classifier on a throwaway one-element array, so the rules for what counts as
     * UNIX exist in one place. For example, the vendor "Unknown" matches no keyword and returns
     * true.
     */
    private static boolean isUnixVendor(String vendor) throws JSONException {
        JSONArray probe = new JSONArray().put(new JSONObject());
        getSelectedDevice(new String[]{vendor}, probe, new ArrayList<>());
        return DeviceCategory.UNIX.getCategoryName().equals(probe.getJSONObject(0).optString("DEVICE_CATEGORY", null));
    }

    /**
     * Tags each device object in place with a category name and adds the same object to
     * selectedDevice. VendorArr[index] must exist for every device, or the loop throws.
     */
    private static void getSelectedDevice(String[] VendorArr, JSONArray deviceDetails, ArrayList<JSONObject> selectedDevice) throws JSONException {
        for (int index = 0; index < deviceDetails.length(); index++) {
            JSONObject device = deviceDetails.getJSONObject(index);
            String vendor = VendorArr[index];
            // The checks are case-insensitive substring tests, and the first match wins. For
            // example, "Cisco Firepower" contains "cisco" and becomes CISCO, never FIREPOWER.
            if (vendor.toLowerCase().contains("cisco")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.CISCO.getCategoryName());
            } else if (vendor.toLowerCase().contains("hypervisor")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.ESXI.getCategoryName());
            } else if (vendor.toLowerCase().contains("syslog")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.SYSLOG.getCategoryName());
            } else if (vendor.toLowerCase().contains("palo") && vendor.toLowerCase().contains("alto")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.PALOALTO.getCategoryName());
            } else if (vendor.toLowerCase().contains("sonicwall")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.SONICWALL.getCategoryName());
            } else if (vendor.toLowerCase().contains("fortinet")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.FORTINET.getCategoryName());
            } else if (vendor.toLowerCase().contains("juniper")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.JUNIPER.getCategoryName());
            } else if (vendor.toLowerCase().contains("checkpoint")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.CHECKPOINT.getCategoryName());
            } else if (vendor.toLowerCase().contains("netscreen")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.NETSCREEN.getCategoryName());
            } else if (vendor.toLowerCase().contains("watchguard")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.WATCHGUARD.getCategoryName());
            } else if (vendor.toLowerCase().contains("cyberoam") || vendor.toLowerCase().contains("sophos")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.SOPHOS.getCategoryName());
            } else if (vendor.toLowerCase().contains("barracuda")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.BARRACUDA.getCategoryName());
            } else if (vendor.toLowerCase().contains("huawei")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.HUAWEI.getCategoryName());
            } else if (vendor.toLowerCase().contains("meraki")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.MERAKI.getCategoryName());
            } else if (vendor.toLowerCase().contains("hewlett")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.HP.getCategoryName());
            } else if (vendor.toLowerCase().contains("firepower")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.FIREPOWER.getCategoryName());
            } else if (vendor.toLowerCase().contains("pfsense")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.PFSENSE.getCategoryName());
            } else if (vendor.toLowerCase().contains("h3c")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.H3C.getCategoryName());
            } else if (vendor.toLowerCase().contains("f5")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.F5.getCategoryName());
            } else if (vendor.toLowerCase().contains("arista")) {
                device.put("DEVICE_CATEGORY", DeviceCategory.ARISTA.getCategoryName());
            } else {
                // Any vendor not matched above, including "Unknown" from the discovery path,
                // becomes UNIX.
                device.put("DEVICE_CATEGORY", DeviceCategory.UNIX.getCategoryName());
            }
            selectedDevice.add(device);
        }
    }
    
    /**
     * Builds a fresh update request for one device. NAME and TYPE come from the stored device
     * details, and SYSLOG_PORT and SYSLOG_PROTOCOL come from the incoming request.
     * updateSysLogHostList then uses TYPE to choose the DeviceCategory.
     */
    public static JSONObject getModifiedSyslogUpdateRequest(JSONObject reqJsonObject, String deviceID) throws JSONException, DataAccessException {
        JSONObject modifiedRequest = new JSONObject();
        Long deviceId = Long.parseLong(deviceID);
        DataObject dataObject = DeviceUtil.getDeviceDetailsDO(deviceId);
        modifiedRequest.put("NAME", dataObject.getFirstValue("ELANetworkNodeInfo", "NAME"));
        modifiedRequest.put("TYPE", dataObject.getFirstValue("HostDetails", "TYPE"));
        modifiedRequest.put("SYSLOG_PORT", reqJsonObject.get("SYSLOG_PORT"));
        modifiedRequest.put("SYSLOG_PROTOCOL", reqJsonObject.get("SYSLOG_PROTOCOL"));
        modifiedRequest.put("DEVICE_ID", deviceId);
        // PASSWORD is copied only when USERNAME is present, so a request carrying only a password
        // passes on neither value.
        if(reqJsonObject.has("USERNAME")) {
            modifiedRequest.put("USERNAME", reqJsonObject.get("USERNAME"));
            modifiedRequest.put("PASSWORD", reqJsonObject.get("PASSWORD"));
        }
        return modifiedRequest;
    }
}
