/*
 * Answers JSON import-setup queries from the web client. The form parameter request is
 * HTML-unescaped and parsed as JSON, and its OPERATION number picks which lists to return. The
 * result or an error status goes into one ResponseBuilder, whose message is resolved in the
 * caller's locale and written as the single reply. A missing request parameter and any failure
 * while parsing or serving both end as an INVALID_PARAMETERS status rather than an HTTP error.
 */
package com.calvodex.ela.webclient.ember.servlet.importlog;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetImportDetails extends HttpServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler requestHandler = new ClientRequestHandler(req, resp);
        requestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = requestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (request != null) {
            try {
                // Unescaping turns entities such as &quot; back into quotes before parsing, so an
                // HTML-escaped payload still parses as JSON.
                request = StringEscapeUtils.unescapeHtml4(request);
                JSONObject requestJson = new JSONObject(request);

                // getInt throws when OPERATION is missing or not numeric, which lands in the catch
                // below as INVALID_PARAMETERS.
                int operationId = requestJson.getInt("OPERATION");
                ImportOperations operation = ImportOperations.getOperation(operationId);
                // A null operation makes the switch throw, which the catch reports as
                // INVALID_PARAMETERS; an operation with no case here leaves the builder untouched.
                switch (operation) {
                    case GET_SUPPORTED_FORMATS:
                        JSONObject importConfigInfo = new JSONObject();
                        JSONArray supportedFormats = ImportUtils.getAllSupportedFormatNames();
                        JSONArray supportedFileEncodings = ImportUtils.getAllSupportedFileEncodings();
                        JSONArray supportedTimeZones = TimeZoneUtil.getTimeZoneListJsonArray();
                        JSONArray windowsLogTypes = ImportUtils.getAllWindowsLogTypes();
                        importConfigInfo.put("SUPPORTED_LOG_FORMATS", supportedFormats);
                        importConfigInfo.put("SUPPORTED_WINDOWS_LOG_TYPES", windowsLogTypes);
                        importConfigInfo.put("SUPPORTED_FILE_ENCODINGS", supportedFileEncodings);
                        // Each default key is computed from the same array placed in the response,
                        // not from a separate lookup.
                        importConfigInfo.put("DEF_FILE_ENCODING_KEY", ImportUtils.getDefFileEncodingKey(supportedFileEncodings));
                        importConfigInfo.put("TIME_ZONE_LIST", supportedTimeZones);
                        importConfigInfo.put("TIME_ZONE_KEY", TimeZoneUtil.getDefTimeZoneKey(supportedTimeZones));
                        responseBuilder.setResponse(importConfigInfo);
                        break;
                    case GET_PROTOCOL_LIST:
                        responseBuilder.setResponse(ImportUtils.getProtocolList());
                        break;
                    case GET_CLOUD_NAME_LIST:
                        responseBuilder.setResponse(ImportUtils.getCloudNameList());
                        break;
                    case GET_BUCKET_LIST:
                        // SOURCE_NAME: the cloud account whose buckets are listed
                        responseBuilder.setResponse(new JSONArray(ImportHandler.getBucketList(requestJson)));
                        break;
                    case GET_FILE_LIST:
                        responseBuilder.setResponse(getFileList(requestJson, requestHandler));
                        break;
                }
            } catch (Exception e) {
                // Every exception, including JSON parse errors and failures in the import
                // utilities, is printed and mapped to the same INVALID_PARAMETERS status.
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        // Runs on every path through the method, so success and error replies are written the same
        // way.
        requestHandler.writeResponse(responseBuilder.resolveStatusMsg(requestHandler.getLocale()).getResponse());
    }

    /**
     * The entries of the folder PATH (a bucket's top or folder for a cloud protocol) of the device or
     * cloud account SOURCE_NAME, reached by PROTOCOL (or PROTOCOL_NAME) with the request's access
     * details, as FILES (each NAME, PATH, IS_DIRECTORY) with the folder's URL (and a bucket's region).
     */
    private static JSONObject getFileList(JSONObject requestJson, ClientRequestHandler requestHandler) throws Exception {
        // isNull is true when PROTOCOL is absent or JSON null; only then is the id looked up from
        // PROTOCOL_NAME, which falls back to an empty name when that key is missing too.
        Long protocolId = requestJson.isNull("PROTOCOL") ? ImportProtocolUtils.getProtocolId(requestJson.optString("PROTOCOL_NAME")) : requestJson.getLong("PROTOCOL");
        String sourceName = requestJson.optString("SOURCE_NAME", null);
        Long deviceId = DeviceUtil.getDeviceID(sourceName);
        // Delegation is checked only for a positive device id; a null or non-positive id from
        // getDeviceID short-circuits to false without calling the validator.
        boolean isDeviceDelegated = deviceId != null && deviceId > 0L && EmberRequestValidator.isDeviceDelegated(requestHandler, deviceId);
        JSONObject fileList = new JSONObject();
        // fileList is also passed to getJsonFileList, so the callee can add fields such as the
        // folder URL next to FILES; the protocol type is derived from the resolved id.
        fileList.put("FILES", new JSONArray(ImportHandler.getJsonFileList(requestJson, sourceName, fileList, requestJson.optString("PATH", null),
                protocolId, ImportProtocolUtils.getProtocolType(protocolId), isDeviceDelegated)));
        return fileList;
    }
}
