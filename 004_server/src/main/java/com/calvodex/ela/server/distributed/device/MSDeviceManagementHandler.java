package com.calvodex.ela.server.distributed.device;

import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.HostDBHandler;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.config.DeviceOperations;

import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed server's side of device allocation: device changes asked for by the admin server,
 * and the admin server's device counts asked for by this server.
 */
public class MSDeviceManagementHandler {

    private static final Logger LOGGER = Logger.getLogger(MSDeviceManagementHandler.class.getName());

    /**
     * Path of the admin server's servlet answering device questions of managed servers
     * (ComponentDetailsServlet).
     */
    static final String COMPONENT_DETAILS_SERVLET = "/servlet/ComponentDetailsServlet";

    /**
     * Asks the admin server (operation getRemoteDeviceDetails or switchLocalAndInheritedDevices)
     * and gives the "response" part of its answer.
     */
    public static JSONObject getRemoteDetailsFromAdminServer(JSONObject request, String operation) {
        JSONObject answer = DistributedSystemServletHandler.adminServerPostRequest(COMPONENT_DETAILS_SERVLET, operation, request);
        JSONObject response = answer.optJSONObject("response");
        return response != null ? response : answer;
    }

    /**
     * Adds the listed devices (NAME, and IPADDRESS for a workgroup) under the domain or workgroup
     * of the category details (DOMAIN_ID or WORKGROUP_ID).
     */
    public static JSONObject addDevice(String categoryType, JSONObject categoryDetails, JSONArray deviceList) throws BaseStatusCode, JSONException {
        JSONObject request = new JSONObject();
        request.put("LOGSOURCE_INFO", deviceList);
        request.put("USE_PERSISTENCELITE", false);
        if ("DOMAIN".equalsIgnoreCase(categoryType)) {
            request.put("DOMAIN_ID", categoryDetails.opt("DOMAIN_ID"));
        } else {
            request.put("WORKGROUP_ID", categoryDetails.opt("WORKGROUP_ID"));
        }
        ResponseBuilder response = new ResponseBuilder();
        boolean status = LogSourceConfigHandler.addNewDevice(request, response, DeviceCategory.WINDOWS, TechnicianUtil.getDefaultAdminUserID());
        JSONObject result = response.getResponseJson();
        result.put("STATUS", status);
        return result;
    }

    /**
     * Deletes the listed inherited devices (host names) of the domain.
     */
    public static JSONObject deleteInheritedHost(String categoryType, JSONObject domainDetails, JSONArray deviceList) throws Exception {
        boolean status = true;
        for (int index = 0; index < deviceList.length(); index++) {
            Properties host = new Properties();
            host.setProperty("NAME", deviceList.getString(index));
            host.setProperty("DOMAIN_NAME", domainDetails.optString("DOMAIN_NAME", ""));
            status &= InheritedHostHandler.checkAnddeleteHost(host);
        }
        LOGGER.log(Level.INFO, "Inherited {0} devices {1} deleted : {2}", new Object[] {categoryType, deviceList, status});
        return new JSONObject().put("STATUS", status);
    }

    /**
     * Deletes the devices; inherited ones only when forced.
     */
    public static JSONObject deleteDevices(Long[] deviceIds, boolean forceDeleteInherited, Locale locale) throws Exception {
        boolean status = DeviceOperations.deleteDevice(deviceIds, TechnicianUtil.getDefaultAdminUserID(), forceDeleteInherited);
        return new JSONObject().put("STATUS", status);
    }

    /**
     * Sets the log collection status (DEVICE_STATUS) of the listed devices (DEVICE_NAME, and
     * DOMAIN_NAME for a domain's device); a device another product shares is checked against the
     * device counts of the admin server.
     */
    public static JSONObject updateDevices(JSONArray deviceList, JSONObject remoteDeviceDetails) throws Exception {
        JSONObject messages = new JSONObject();
        for (int index = 0; index < deviceList.length(); index++) {
            JSONObject device = deviceList.getJSONObject(index);
            DataObject deviceDO = HostDBHandler.getDeviceDO(device.optString("DEVICE_NAME"), device.optString("DOMAIN_NAME", null));
            String message = null;
            if (!deviceDO.isEmpty() && deviceDO.getFirstValue("HostDetails", "SOURCE_PRODUCT") == null) {
                // no other product shares the device, so no count of it applies (as DeviceManagementSA.updateInheritedDevice)
                InheritedHostHandler.updateLogCollectionStatus(deviceDO, device.optInt("DEVICE_STATUS"));
            } else {
                message = InheritedHostHandler.inheritedHostBatchupdate(deviceDO, device.optInt("DEVICE_STATUS"), remoteDeviceDetails);
            }
            if (message != null) {
                messages.put(device.optString("DEVICE_NAME"), message);
            }
        }
        return new JSONObject().put("STATUS", messages.length() == 0).put("MESSAGES", messages);
    }

    /**
     * Makes the listed devices (DEVICE_NAME, DOMAIN_NAME, SOURCE_PRODUCT) inherited
     * (ISINHERITED true) or local.
     */
    public static JSONObject convertDeviceToLocalOrInherited(JSONArray deviceList) throws Exception {
        boolean status = true;
        for (int index = 0; index < deviceList.length(); index++) {
            JSONObject device = deviceList.getJSONObject(index);
            String name = device.optString("DEVICE_NAME");
            String domain = device.optString("DOMAIN_NAME");
            String sourceProduct = device.optString("SOURCE_PRODUCT");
            status &= device.optBoolean("ISINHERITED") ? InheritedHostHandler.convertToInheritedHost(name, domain, sourceProduct)
                    : InheritedHostHandler.convertToLocalHost(name, domain, sourceProduct);
        }
        return new JSONObject().put("STATUS", status);
    }
}
