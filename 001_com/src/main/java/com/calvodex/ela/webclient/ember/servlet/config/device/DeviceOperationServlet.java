/*
 * Adds, updates, deletes, enables or disables, pings and re-times the monitoring of log-source
 * devices and applications in response to JSON posts, and replies with a status code. doPost reads
 * the "request" parameter, parses it and resolves default encrypted fields, then branches on
 * OPERATION. ADDDEVICE and ADDAPPLICATION check only that the action is allowed, while every other
 * operation also passes the parsed DEVICE_ID list to the delegation check. Each branch records its
 * outcome on one shared ResponseBuilder. Thrown status codes, JSON errors and other exceptions are
 * all turned into a status on that builder, which is written at the end with its message resolved
 * for the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.device;

import com.adventnet.sa.server.lc.upload.UploadFilterImpl;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.StringUtil;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.config.AddOrUpdateSyslogDevice;
import com.calvodex.ela.server.logsource.device.config.DeviceOperations;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOperationServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException
    {
        // The handler wraps both request and response; it supplies the user ID, view ID and locale
        // used below and writes the final body.
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        // A missing "request" parameter skips all processing and yields INVALID_PARAMETERS from
        // the outer else branch.
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (request != null)
        {
            try
            {
                // Built before the operation is known, but only the syslog add paths (sources 9
                // and 10) use it.
                UserAccessResource accessControl = UserAccessResource.getUserAccessResource(
                        elarequestHandler.getUserID(), elarequestHandler.getViewID());
                JSONObject reqJsonObject = new JSONObject(request);
                // Runs before any field is read, so every branch below sees the object as it
                // stands after this call.
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                // A missing OPERATION throws JSONException, which the catch below maps to
                // INVALID_PARAMETERS. The two add operations match in any letter case, but the
                // switch further down compares the rest case-sensitively, so "updatedevice" ends
                // in that switch's default and gets INVALID_PARAMETERS.
                String operation = reqJsonObject.getString("OPERATION");
                if (operation.equalsIgnoreCase("ADDDEVICE"))
                {
                    // This path reads no DEVICE_ID, so only the action check is made and no
                    // delegation check.
                    if (!EmberRequestValidator.isActionAllowed(elarequestHandler))
                    {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                    }
                    boolean status = true;
                    DeviceCategory deviceCategory = findDeviceCategory(reqJsonObject);
                    JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(reqJsonObject);
                    // The loaded details are stored back in the request object, which is the only
                    // argument that carries them into addNewDevice; the syslog helpers also
                    // receive the array directly.
                    reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
                    // A null or absent DEVICE_SOURCE_ID becomes 100, which matches no case and so
                    // takes the default add without PRE_DNS_VERIFICATION, just as source 7 would.
                    int source =  reqJsonObject.isNull("DEVICE_SOURCE_ID") ? 100
                            : reqJsonObject.getInt("DEVICE_SOURCE_ID");
                    // Sources 3, 4, 5, 6 and 8 add through addNewDevice with PRE_DNS_VERIFICATION
                    // set to true, 9 and 10 go to the syslog helpers, and any other value adds
                    // through addNewDevice without that flag.
                    switch (source)
                    {
                        case 3:
                            reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.TRUE);
                            // falls through to the default add
                        default:
                            status = LogSourceConfigHandler.addNewDevice(reqJsonObject,
                                    responseBuilder, deviceCategory,elarequestHandler.getUserID());
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 8:
                            reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.TRUE);
                            status = LogSourceConfigHandler.addNewDevice(reqJsonObject,
                                    responseBuilder, deviceCategory,elarequestHandler.getUserID());
                            break;
                        case 9:
                            status = AddOrUpdateSyslogDevice.addSysLogHostAfterDiscovery(deviceDetails, reqJsonObject, responseBuilder, accessControl);
                            break;
                        case 10:
                            status = AddOrUpdateSyslogDevice.addSysLogHostWithoutDiscovery(deviceDetails, reqJsonObject, responseBuilder, accessControl);
                            break;
                    }
                    // Markers left on the builder by the add helpers outrank the boolean result. A
                    // duplicate marker gives DUPLICATE_HOST even when status is true, then
                    // UNKNOW_DEVICE gives DEVICE_NOT_FOUND, and only after that does a false
                    // status give UNABLE_TO_ADD.
                    if(responseBuilder.hasKey("DUPLICATE_DEVICE") || responseBuilder.hasKey("ALREADY_CONFIGURED_SYSLOG") || responseBuilder.hasKey("ALREADY_CONFIGURED_WINDOWS"))
                    {
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_HOST));
                    }
                    else if(responseBuilder.hasKey("UNKNOW_DEVICE"))
                    {
                    	responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND));
                    }
                    else if(!status)
                    {
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                    }
                    else
                    {
                    	responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    }
                }
                else if (operation.equalsIgnoreCase("ADDAPPLICATION"))
                {
                	if (!EmberRequestValidator.isActionAllowed(elarequestHandler))
                    {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                    }
                	boolean status = true;
                	DeviceCategory deviceCategory = findDeviceCategory(reqJsonObject);
                	// APPTYPE is required; if it is absent, JSONException gives INVALID_PARAMETERS
                	// before anything is added.
                	String apptype = reqJsonObject.getString("APPTYPE");
                	JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(reqJsonObject);
                	reqJsonObject.put("LOGSOURCE_INFO", deviceDetails);
                	// Set for every application add; DEVICE_SOURCE_ID is not read on this path.
                	reqJsonObject.put("PRE_DNS_VERIFICATION", Boolean.TRUE);
                	// A host already configured for syslog or Windows counts as success, so the
                	// format config is still added to it. For example, addNewDevice returning
                	// false with ALREADY_CONFIGURED_SYSLOG set leaves status true.
                	status = LogSourceConfigHandler.addNewDevice(reqJsonObject, responseBuilder, deviceCategory,elarequestHandler.getUserID())
                			|| responseBuilder.hasKey("ALREADY_CONFIGURED_SYSLOG") || responseBuilder.hasKey("ALREADY_CONFIGURED_WINDOWS");
                	// The format-config call sits first in the conjunction, so it runs even when
                	// the device add failed; status ends true only if both steps counted as
                	// succeeded.
                	status = LogSourceConfigHandler.addNewFormatConfig(reqJsonObject, responseBuilder, deviceCategory, apptype,elarequestHandler.getUserID()) && status;
                	// Only DUPLICATE_DEVICE maps to DUPLICATE_HOST here, since the
                	// already-configured markers were treated as success above.
                	if(responseBuilder.hasKey("DUPLICATE_DEVICE"))
                	{
                		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_HOST));
                	}
                	else if(responseBuilder.hasKey("UNKNOW_DEVICE"))
                    {
                    	responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DEVICE_NOT_FOUND));
                    }
                    else if(!status)
                    {
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                    }
                    else
                    {
                    	responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                    }
                    
                }
                else
                {
                    // Parsed before the access check because the delegation check needs the IDs; a
                    // missing DEVICE_ID throws JSONException.
                    Long deviceIds[] = StringUtil.stringToLongArray(reqJsonObject.getString("DEVICE_ID"), ",");
                    if (!EmberRequestValidator.isActionAllowed(elarequestHandler)
                            || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, deviceIds))
                    {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                    }
                    switch (operation)
                    {
                        case "UPDATEDEVICE":
                            // A non-null syslogIps routes the update to the syslog host list;
                            // otherwise DEVICE_CATEGORY is required and selects the category
                            // passed to updateDevice. Only a failure sets a status in this case.
                            String syslogIps = reqJsonObject.isNull("syslogIps") ? null : reqJsonObject.getString("syslogIps");
                            if(syslogIps != null) {
                                if(!AddOrUpdateSyslogDevice.updateSysLogHostList(reqJsonObject, responseBuilder))
                                {
                                  responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                }
                            }
                            else if (!LogSourceConfigHandler.updateDevice(reqJsonObject, responseBuilder,
                                    DeviceCategory.getCategory(reqJsonObject.getString("DEVICE_CATEGORY"))))
                            {
                                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                            }
                            break;
                        case "DELETEDEVICE":
                        	 // Application entries are split from plain devices. Only the "device"
                        	 // list is deleted, and the "apps" IDs are reported back instead.
                        	 Map<String, List<Long>> splitIDs = ApplicationUtil.splitAppsFromDevices(deviceIds);
                             List<Long> devices = splitIDs.get("device");
                             deviceIds = devices.toArray(new Long[devices.size()]);
                             if (!DeviceOperations.deleteDevice(deviceIds, elarequestHandler.getUserID()))
                             {
                                 responseBuilder.setStatus(BaseStatusCode
                                         .getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_DELETE));
                                 // Leaves the switch so that app hosts are not reported when the
                                 // device delete fails.
                                 break;
                             }
                             List<Long> appHosts = splitIDs.get("apps");
                             // When app hosts exist, DELETE_APPS_FIRST is set even though the
                             // plain devices were already deleted, and the names and IDs of the
                             // remaining app hosts are returned for the client to list.
                             if(appHosts != null) {
                                 Map<Long, String> nameMap = DeviceUtil.getDeviceNamesFromDeviceIDs(appHosts.toArray(new Long[appHosts.size()]));
                                 List<String> deviceNames = new ArrayList<>();
                                 // Names are gathered in the map's key order, not in the order of
                                 // appHosts.
                                 for(Long temp : nameMap.keySet()) {
                                     deviceNames.add(nameMap.get(temp));
                                 }
                                 responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DELETE_APPS_FIRST));
                                 responseBuilder.addKeyPair("appdevicenames", new JSONArray(deviceNames));
                                 responseBuilder.addKeyPair("appdeviceids", new JSONArray(appHosts));
                             }
                            break;
                        case "UPDATESTATUS":
                            int status = reqJsonObject.getInt("STATUS_TYPE");
                            // The category for every listed device is taken from the HostDetails
                            // TYPE of the first ID alone.
                            JSONObject responseStatus = DeviceOperations.enableOrDisableDevice(deviceIds,
                                    status, elarequestHandler.getLocale(), DeviceCategory.getCategory((String) DeviceUtil.getDeviceDetailsDO(deviceIds[0]).getFirstValue("HostDetails", "TYPE")));
                            if (!responseStatus.getBoolean("STATUS"))
                            {
                                responseBuilder
                                        .setStatus(BaseStatusCode
                                                .getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                                // The helper's own STATUS_MESSAGE is set as the custom status
                                // message.
                                responseBuilder.setCustomStatusMsg(responseStatus
                                        .getString("STATUS_MESSAGE"));
                            }
                            break;
                        case "PINGNOW":
                            // Neither pingDevices nor updateMonitorInterval returns a result, so
                            // these cases never set a failure status.
                            DeviceOperations.pingDevices(deviceIds);
                            break;
                        case "UPDATEMONINT":
                            // A missing MON_INTERVAL throws JSONException and gives
                            // INVALID_PARAMETERS before any device is changed.
                            long interval = reqJsonObject.getLong("MON_INTERVAL");
                            DeviceOperations.updateMonitorInterval(deviceIds, interval);
                            break;
                        default:
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                    }
                }
                // Added after every operation that finishes without throwing, failed ones
                // included; paths that throw skip it.
                responseBuilder.addKeyPair("FilterAlertRequired", UploadFilterImpl.getInstance().isAlertRequired());
            }
            catch (BaseStatusCode codes)
            {
                // Status codes thrown above, such as ACCESS_DENIED and INVALID_PARAMETERS, arrive
                // here and become the response status.
                responseBuilder.setStatus(codes);
            }
            catch (JSONException e)
            {
                responseBuilder.setStatus(BaseStatusCode
                        .getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
            catch (Exception e)
            {
                // Any other exception is reported as SQL_PROBLEM, whatever its cause.
                e.printStackTrace();
                responseBuilder
                        .setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
            }
        }
        else
        {
            responseBuilder.setStatus(BaseStatusCode
                            .getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // Reached on every path, the missing-request case included.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(
                elarequestHandler.getLocale()).getResponse());
    }

    /**
     * An explicit DEVICE_CATEGORY wins. Otherwise SYSLOG is kept only when FORCE_CATEGORY is
     * present and true, and UNKNOWN is returned in every other case. For example,
     * {"FORCE_CATEGORY": true} yields SYSLOG and {} yields UNKNOWN.
     */
    private DeviceCategory findDeviceCategory(JSONObject reqJsonObject) throws JSONException
    {
        DeviceCategory cat = DeviceCategory.SYSLOG;
        if (!reqJsonObject.isNull("DEVICE_CATEGORY"))
        {
            cat = DeviceCategory.getCategory(reqJsonObject.getString("DEVICE_CATEGORY"));
        }
        else if (reqJsonObject.isNull("FORCE_CATEGORY")
                || !reqJsonObject.getBoolean("FORCE_CATEGORY"))
        {
            cat = DeviceCategory.UNKNOWN;
        }
        return cat;
    }
}
