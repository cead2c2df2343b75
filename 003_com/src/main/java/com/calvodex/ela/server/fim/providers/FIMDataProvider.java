/*
 * Supplies file-integrity-monitoring data and logon credentials, keyed by collector ID (slid),
 * location ID or device name. Location data combines entries defined on the device with entries
 * that come from templates. The getAuth overloads return a JSON object with USERNAME and
 * LOGON_TYPE, and sometimes PORT. LOGON_TYPE is 1 when a stored credential was found; otherwise
 * the process's OS user name is reported with LOGON_TYPE 0. The slid and request overloads both
 * end in the device-name overload. getCredential instead builds a HostCredential, either from
 * request fields or, for delegated callers, from stored credentials. Most methods print exceptions
 * and return whatever they had built so far.
 */
package com.calvodex.ela.server.fim.providers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.google.common.base.Strings;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.fim.util.FIMUtil;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIMDataProvider {

    /**
     * Read once when the class loads, from the JVM's user.name property. It is the fallback user
     * name in every device-name lookup.
     */
    private static String logOnUserName =  System.getProperty("user.name");

    /**
     * Every FIM_TemplateExclude row with this LOC_ID adds its EXCL_LOC, passed through
     * sanatizePath. A database error returns the array as it stood, which is empty if the fetch
     * itself failed.
     */
    public static JSONArray getExcludeLocations(long locId) {
        DataObject fimDo = null;
        JSONArray excludes = new JSONArray();
        try {
            fimDo = PersistenceDBUtil.getPersistence().get("FIM_TemplateExclude", new Criteria(Column.getColumn("FIM_TemplateExclude", "LOC_ID"), locId, QueryConstants.EQUAL));
            Iterator<?> excludeItr = fimDo.getRows("FIM_TemplateExclude");
            while (excludeItr.hasNext()) {
                Row excludeRow = (Row) excludeItr.next();
                excludes.put(FIMUtil.sanatizePath((String) excludeRow.get("EXCL_LOC")));
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return excludes;
    }

    /**
     * The template groups come first and the device's direct group is appended last, all under
     * LOCATION_GROUPS. On any error the returned object may lack that key.
     */
    public static JSONObject getLocationGroups(long slid) {
        JSONObject fimData = new JSONObject();
        try {
            JSONObject directLocationGroup = FIMDeviceDataProvider.getDirectLocationGroup(slid);
            JSONArray locationGroups = FIMTemplateDataProvider.getTemplateLocationGroups(slid);
            locationGroups.put(directLocationGroup);
            fimData.put("LOCATION_GROUPS", locationGroups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fimData;
    }

    /**
     * Direct locations are assigned before the template lookup. If only the template lookup fails,
     * the direct locations are still returned; if the direct lookup fails, the result is empty.
     */
    public static JSONArray getLocations(long slid) {
        JSONArray allLocations = new JSONArray();
        try {
            allLocations = FIMDeviceDataProvider.getDirectLocations(slid);
            JSONArray templateLocations = FIMTemplateDataProvider.getTemplateLocations(slid);
            allLocations = JSONUtil.mergeJSONArray(allLocations, templateLocations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allLocations;
    }

    /**
     * A credential ID takes priority. If looking it up gives null, the collector's inline
     * credential is used. This path returns only USERNAME and LOGON_TYPE 1, with no PORT. When
     * there is no usable credential, or the lookup throws, it falls back to the device-name lookup
     * with the collector's device name and platform name.
     */
    public static JSONObject getAuth(long slid) {
        LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(slid);
        if((lcDetails.getCredentialID() != null) || (lcDetails.getCredential() != null && !Strings.isNullOrEmpty(lcDetails.getCredential().getUserName()))){
            try {
                HostCredential credential = null;
                if(lcDetails.getCredentialID() != null){
                    credential = HostCredentialHandler.getELACredential(lcDetails.getCredentialID());
                }
                if(credential == null){
                    credential = lcDetails.getCredential();
                }
                if(credential != null){
                    JSONObject response = new JSONObject().put("USERNAME", credential.getUserName());
                    response.put("LOGON_TYPE", 1);
                    return response;
                }
            } catch (DataAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
        return getAuth(lcDetails.getDeviceInfo().getName(), LCPlatforms.getLCPlatform(lcDetails.getPlatFormId()).getPlatFormName());
    }

    /**
     * For more than one name, USERNAME is "*" and PORT is never set. Otherwise the first non-empty
     * name supplies both. The loop returns LOGON_TYPE 0 at the first device that did not get
     * LOGON_TYPE 1, so 1 means every device passed. For "hostA,,hostB", the empty name is skipped;
     * if hostB has no credential the result is {"USERNAME":"*","LOGON_TYPE":0}.
     */
    public static JSONObject getAuth(JSONObject request) {
        JSONObject responseAuth = new JSONObject();
        try {
            Object deviceObj = request.get("DEVICENAME");
            String platform = request.optString("PLATFORM", null);
            if (deviceObj instanceof String) {
                String[] deviceNames = ((String) deviceObj).split(",");
                if(deviceNames.length > 1){
                    responseAuth.put("USERNAME", "*");
                }
                for (String deviceName: deviceNames) {
                    if(!deviceName.isEmpty()){
                        JSONObject response = getAuth(deviceName, platform);
                        if(!responseAuth.has("USERNAME")){
                            responseAuth.put("USERNAME", JSONUtil.getString(response, "USERNAME"));
                            responseAuth.put("PORT", JSONUtil.getString(response, "PORT"));
                        }
                        if (response.getInt("LOGON_TYPE") != 1) {
                            responseAuth.put("LOGON_TYPE", 0);
                            return responseAuth;
                        }
                    }
                }
            } else if (deviceObj instanceof JSONArray) {
                JSONArray deviceNames = (JSONArray) deviceObj;
                if(deviceNames.length() > 1){
                    responseAuth.put("USERNAME", "*");
                }
                for (int index = 0; index < deviceNames.length(); index++) {
                    String deviceName = deviceNames.optString(index, null);
                    if(!deviceName.isEmpty()){
                        JSONObject response = getAuth(deviceName, platform);
                        if(!responseAuth.has("USERNAME")){
                            responseAuth.put("USERNAME", JSONUtil.getString(response, "USERNAME"));
                            responseAuth.put("PORT", JSONUtil.getString(response, "PORT"));
                        }
                        if (response.getInt("LOGON_TYPE") != 1) {
                            responseAuth.put("LOGON_TYPE", 0);
                            return responseAuth;
                        }
                    }
                }
            }
            // Also reached when DEVICENAME is neither a string nor a JSON array. The result is
            // then LOGON_TYPE 1 with no USERNAME.
            responseAuth.put("LOGON_TYPE", 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responseAuth;
    }

    /**
     * Starts with the process user name. For a known Windows device it uses the stored credential
     * found from the credential, host, domain and workgroup IDs. For a known syslog-type device it
     * uses the agent's Linux credentials, but only when both username and port are non-empty. An
     * unknown device on the Windows platform falls back to its discovered domain, or else its
     * workgroup. Every other case gives LOGON_TYPE 0.
     */
    public static JSONObject getAuth(String devicename, String platform) {
        JSONObject response = new JSONObject();
        LCPlatforms lcPlatform = LCPlatforms.getPlatform(platform);
        try {
            response.put("USERNAME", logOnUserName);
            DataObject dataObject = DeviceUtil.getDeviceDetailsDO(devicename, LCPlatforms.getDefaultDeviceCriteria(lcPlatform));
            // -1 marks a device with no stored details. The branch below then depends only on the
            // requested platform.
            long deviceId = dataObject != null ? (Long) dataObject.getFirstValue("Hosts", "HOST_ID") : -1L;
            if(deviceId != -1L){
                DeviceCategory category = DeviceCategory.getCategory((String) dataObject.getFirstValue("HostDetails", "TYPE"));
                if(category == DeviceCategory.WINDOWS){
                    HostCredential credential = HostCredentialHandler.getCredential((Long) dataObject.getFirstValue("HostDetails", "CREDENTIAL_ID"),
                            (Long) dataObject.getFirstValue("HostDetails", "HOST_ID"), (Long) dataObject.getFirstValue("ELANetworkNodeInfo", "DOMAIN_ID"), (Long) dataObject.getFirstValue("ELANetworkNodeInfo", "WORKGROUP_ID"));
                    if (credential != null && credential.getUserName() != null) {
                        response.put("USERNAME", credential.getUserName());
                        response.put("LOGON_TYPE", 1);
                        return response;
                    }
                } else if (DeviceCategory.isSyslogDevice(category) || category == DeviceCategory.EXTENDED_APPL_SYSLOG){
                    JSONObject linuxAgentCredential = AgentUtil.getLinuxDeviceCredentials(deviceId);
                    String username = JSONUtil.getString(linuxAgentCredential, "USERNAME");
                    String port = JSONUtil.getString(linuxAgentCredential, "PORT");
                    if (!username.isEmpty() && !port.isEmpty()) {
                        response.put("USERNAME", linuxAgentCredential.optString("USERNAME", null));
                        response.put("PORT", linuxAgentCredential.optString("PORT", null));
                        response.put("LOGON_TYPE", 1);
                        return response;
                    }
                }
            } else if (lcPlatform == LCPlatforms.WINDOWS){
                JSONObject jsonObject = new JSONObject();
                // put returns the same object, so the DEVICE_NAME entry and any DOMAIN_ID or
                // WORKGROUP_ID read next are on one object. A domain is checked before a
                // workgroup.
                DeviceUtil.fillDiscoveredDomainInfo(jsonObject.put("DEVICE_NAME", devicename));
                HostCredential credential = null;
                if(jsonObject.has("DOMAIN_ID")){
                    credential = HostCredentialHandler.getCredentialFromDomainID(jsonObject.getLong("DOMAIN_ID"));
                } else if(jsonObject.has("WORKGROUP_ID")){
                    credential =  HostCredentialHandler.getCredentialFromWrkGrupID(jsonObject.getLong("WORKGROUP_ID"));
                }
                if (credential != null && !Strings.isNullOrEmpty(credential.getUserName())) {
                    response.put("USERNAME", credential.getUserName());
                    response.put("LOGON_TYPE", 1);
                    return response;
                }
            }
            response.put("LOGON_TYPE", 0);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * USERNAME, PASSWORD and DEVICENAME each become null when missing, JSON null or empty. Without
     * USE_DEFAULT_AUTHENTICATION, the credential is built straight from the request and its domain
     * and user name are then resolved.
     */
    public static HostCredential getCredential(JSONObject params, boolean isDelegated) throws BaseStatusCode, JSONException, DataAccessException {
        String username = ((!params.isNull("USERNAME")) && (!Strings.isNullOrEmpty(params.optString("USERNAME", null))))
                ? params.optString("USERNAME", null)
                : null;
        String password = ((!params.isNull("PASSWORD")) && (!Strings.isNullOrEmpty(params.optString("PASSWORD", null))))
                ? params.optString("PASSWORD", null)
                : null;
        String devicename = ((!params.isNull("DEVICENAME")) && (!Strings.isNullOrEmpty(params.optString("DEVICENAME", null))))
                ? params.optString("DEVICENAME", null)
                : null;
        // Default authentication is refused with ACCESS_DENIED unless the caller is delegated. A
        // known device uses its log collector's CREDENTIAL_ID together with the device's host,
        // domain and workgroup IDs. An unknown device uses its discovered domain, or else its
        // workgroup.
        boolean useDefaultAuthentication = (!params.isNull("USE_DEFAULT_AUTHENTICATION")) && (params.getBoolean("USE_DEFAULT_AUTHENTICATION"));
        if (useDefaultAuthentication) {
            if (!isDelegated) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
            }
            DataObject dataObject = DeviceUtil.getDeviceDetailsDO(devicename, LCPlatforms.getDefaultDeviceCriteria(LCPlatforms.WINDOWS));
            HostCredential credential = null;
            if (dataObject != null) {
                DataObject collectorObj = LogCollectorUtil.getCollectorDetailsDO((Long) dataObject.getFirstValue("HostDetails", "SLID"));
                credential = HostCredentialHandler.getCredential((Long) collectorObj.getFirstValue("ELALogCollectors", "CREDENTIAL_ID"),
                        (Long) dataObject.getFirstValue("HostDetails", "HOST_ID"), (Long) dataObject.getFirstValue("ELANetworkNodeInfo", "DOMAIN_ID"), (Long) dataObject.getFirstValue("ELANetworkNodeInfo", "WORKGROUP_ID"));
            } else {
                JSONObject jsonObject = new JSONObject();
                DeviceUtil.fillDiscoveredDomainInfo(jsonObject.put("DEVICE_NAME", devicename));
                if (jsonObject.has("DOMAIN_ID")) {
                    credential = HostCredentialHandler.getCredentialFromDomainID(jsonObject.getLong("DOMAIN_ID"));
                } else if (jsonObject.has("WORKGROUP_ID")) {
                    credential = HostCredentialHandler.getCredentialFromWrkGrupID(jsonObject.getLong("WORKGROUP_ID"));
                }
            }
            // Domain and user name are resolved only when a password exists. A credential is
            // returned only if it has a user name, and it is first bound to the requested device
            // name.
            if ((credential != null) && (credential.getPassword() != null)) {
                credential.resolveDomainAndUserName();
            }
            if ((credential != null) && (credential.getUserName() != null)) {
                credential.setMachineName(devicename);
                return credential;
            }
            // With no stored credential, a server that allows default authentication gets a custom
            // credential with empty strings for the first three fields, tied to the device name.
            // Otherwise the call is denied.
            if (ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed()) {
                return HostCredentialHandler.getCustomCredential("", "", "", devicename);
            }
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
        }
        HostCredential credential = HostCredential.getCredential(params);
        credential.resolveDomainAndUserName();
        return credential;
    }
}
