/*
 * Handles POST requests that change devices on a managed server. The "operation" query parameter
 * selects the action, and the JSON request body supplies its inputs. Each action passes those
 * inputs to a static MSDeviceManagementHandler method, and the returned JSON becomes the response
 * payload. After a recognised or unrecognised operation completes, a sync is started. Errors
 * become a status on the same ResponseBuilder, so every request ends in one localized JSON write.
 */
package com.calvodex.ela.webclient.ember.servlet.config.device;

import com.calvodex.ads.fw.common.i18n.I18NUtil;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.IOUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.ManagedServerSyncScheduler;
import com.calvodex.ela.server.distributed.device.MSDeviceManagementHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSDeviceManagementServlet extends HttpServlet {
    /**
     * The logger is named after MSDeviceManagementHandler's class, so warnings from here appear
     * under that logger's name.
     */
    private static final Logger LOGGER = Logger.getLogger(MSDeviceManagementHandler.class.getName());

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        // When this parameter is absent, the body is never read, and an empty builder is written
        // with the request locale.
        String operation = elaRequestHandler.getRequestParameter("operation");

        ResponseBuilder responseBuilder = new ResponseBuilder();
        Locale locale = elaRequestHandler.getLocale();

        if (operation != null) {
            try {
                // The whole body is read as a string. Malformed JSON throws here and is reported
                // through the generic catch as UNDEFINED.
                String requestStr = IOUtil.getString(elaRequestHandler.getRequest().getInputStream());
                JSONObject json = new JSONObject(requestStr);

                // A "locale" key in the body overrides the request locale. The override affects
                // deleteDevices and the final status-message resolution.
                if (json.has("locale")) {
                    locale = I18NUtil.getLocale(json.optString("locale", null));
                }

                // Operation names match case-insensitively. An unknown name sets no response but
                // still reaches the sync call.
                if (operation.equalsIgnoreCase("addDevice")) {
                    String categoryType = json.optString("CATEGORY_TYPE", null);
                    JSONObject categoryDetails = json.getJSONObject("CATEGORY_DETAILS");
                    JSONArray deviceList = json.getJSONArray("DEVICE_LIST");

                    JSONObject retJson = new JSONObject();
                    JSONObject responseJson = MSDeviceManagementHandler.addDevice(categoryType, categoryDetails, deviceList);
                    retJson.put("DEVICE_SYNC_RESPONSE", responseJson);

                    responseBuilder.setResponse(retJson);
                } else if (operation.equalsIgnoreCase("deleteDevice")) {
                    // optBoolean yields false when the key is missing, so both flags default to
                    // the plain, non-forced path.
                    boolean isInheritedDevices = json.optBoolean("IS_INHERITED_DEVICES");
                    JSONArray deviceList = json.getJSONArray("DEVICE_LIST");
                    boolean forceDeleteInheritedDevices = json.optBoolean("FORCE_DELETE_INHERITED_DEVICES");

                    JSONObject responseJson;

                    // Inherited devices are removed by category type and details. Local devices
                    // are removed by numeric ids, with the force flag and locale.
                    if (isInheritedDevices) {
                        JSONObject domainDetails = json.getJSONObject("CATEGORY_DETAILS");
                        responseJson = MSDeviceManagementHandler.deleteInheritedHost(json.optString("CATEGORY_TYPE", null), domainDetails, deviceList);
                    } else {
                        responseJson = MSDeviceManagementHandler.deleteDevices(JSONUtil.toLongArray(deviceList), forceDeleteInheritedDevices, locale);
                    }

                    responseBuilder.setResponse(responseJson);
                } else if (operation.equalsIgnoreCase("updateDevice")) {
                    JSONObject remoteDeviceDetails = json.getJSONObject("REMOTE_DEVICE_DETAILS");
                    JSONArray deviceList = json.getJSONArray("DEVICE_LIST");

                    JSONObject responseJson = MSDeviceManagementHandler.updateDevices(deviceList, remoteDeviceDetails);
                    responseBuilder.setResponse(responseJson);
                } else if (operation.equalsIgnoreCase("convertToInheritedDevice")) {
                    JSONArray deviceList = json.getJSONArray("DEVICE_LIST");

                    JSONObject responseJson = MSDeviceManagementHandler.convertDeviceToLocalOrInherited(deviceList);
                    responseBuilder.setResponse(responseJson);
                }

                // Runs after any operation that raised no exception, including an unrecognised
                // one. An exception thrown earlier skips the sync entirely.
                ManagedServerSyncScheduler.syncNow(DistributedSystemConstants.RequestFrom.DEVICE_ALLOCATION);
            } catch (BaseStatusCode bsc) {
                // The thrown status code is sent to the client, and its message is logged as a
                // warning.
                responseBuilder.setStatus(bsc);
                LOGGER.warning("MSDeviceManagementServlet:" + bsc.getMessage());
            } catch (Exception ex) {
                // Any other failure, such as missing JSON keys, maps to the UNDEFINED status with
                // only a printed stack trace.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
                ex.printStackTrace();
            }
        }

        // Status text is resolved in the chosen locale just before writing, on every path.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(locale).getResponse());
    }
}
