/*
 * Handles device-group actions chosen by the OPERATION field of the JSON "request" parameter.
 * These are adding a group, checking a group name, and, for requests that carry GROUP_ID, reading
 * details, updating, deleting, or pushing a monitor interval, syslog port or credential to the
 * group's devices. Each branch runs its rights checks, calls the group and device helpers, and
 * records a status code on one ResponseBuilder. BaseStatusCode values thrown along the way are
 * caught and kept as the reply status, and a single write at the end sends the locale-resolved
 * response.
 */
package com.calvodex.ela.webclient.ember.servlet.config.group;

import com.adventnet.sa.server.lc.upload.UploadFilterImpl;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.config.ExtendedDeviceActions;
import com.calvodex.ela.server.logsource.device.group.AddOrUpdateDeviceGroup;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceGroupActionServlet extends HttpServlet {

    private static final long serialVersionUID = -7440310529536783559L;

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");

        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            // A missing parameter is thrown as a status code, so it takes the same catch path as
            // the other rejections below.
            if (request == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
            }
            JSONObject reqJsonObject = new JSONObject(request);
            String operation = reqJsonObject.getString("OPERATION");
            if (operation.equalsIgnoreCase("ADD")) {
                JSONArray array = reqJsonObject.getJSONArray("DEVICE_ID");
                // ADD needs both the general action right and delegation of the DEVICE_ID devices;
                // if either check fails, the result is ACCESS_DENIED.
                if (!EmberRequestValidator.isActionAllowed(elarequestHandler) || !EmberRequestValidator.isDeviceDelegated(elarequestHandler, array)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                UserAccessResource resource = elarequestHandler.getUserAccessResource();
                // addNewGroup reports its result as a boolean, and false becomes UNABLE_TO_ADD
                // rather than an exception.
                if (AddOrUpdateDeviceGroup.addNewGroup(resource, reqJsonObject)) {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                } else {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
                }
            } else if (operation.equalsIgnoreCase("CHECK_AVAILABILITY")) {
                boolean status = false;
                // isNull is true both for an absent GROUP_ID and for a JSON null. In those cases
                // only the name is checked; otherwise the id array is passed along with it.
                if (reqJsonObject.isNull("GROUP_ID")) {
                    status = AddOrUpdateDeviceGroup.checkAvailability(reqJsonObject.getString("GROUP_NAME"));
                } else {
                    status = AddOrUpdateDeviceGroup.checkAvailability(reqJsonObject.getString("GROUP_NAME"), reqJsonObject.getJSONArray("GROUP_ID"));
                }

                // A true result from checkAvailability is reported as DUPLICATE_ENTRY, and false
                // as SUCCESS.
                if (status) {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_ENTRY));
                } else {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                }
            } else {
                // Every remaining operation needs a non-empty GROUP_ID array that the caller holds
                // delegation for. status starts true, so operations that return nothing end as
                // SUCCESS.
                JSONArray groupID = reqJsonObject.getJSONArray("GROUP_ID");
                boolean status = true;
                if (groupID.length() <= 0) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
                if (!EmberRequestValidator.isGroupDelegated(elarequestHandler, groupID)) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                if (operation.equalsIgnoreCase("COLLECT_DETAILS")) {
                    // Only the first id is used here and for UPDATE, so with GROUP_ID [5, 9], only
                    // group 5 is read or updated.
                    responseBuilder.setResponse(DeviceGroupUtil.collectGroupDetails(groupID.getLong(0)));
                } else if (operation.equalsIgnoreCase("UPDATE") || operation.equalsIgnoreCase("DELETE")) {
                    if (operation.equalsIgnoreCase("DELETE")) {
                        UserAccessResource resource = elarequestHandler.getUserAccessResource();
                        // DELETE passes the whole request rather than a single id, along with the
                        // builder and the locale, so deleteGroup has the response builder in hand.
                        status = AddOrUpdateDeviceGroup.deleteGroup(resource, reqJsonObject, responseBuilder, elarequestHandler.getLocale());
                    } else {
                        status = AddOrUpdateDeviceGroup.updateGroup(groupID.getLong(0), reqJsonObject);
                    }
                } else if (operation.equalsIgnoreCase("DEVICE_UPDATE")) {
                    // Group ids are expanded to device ids. Only the first non-null setting is
                    // applied, in the order MONITOR_INTERVAL, SYSLOGPORT, USERNAME: a request with
                    // MONITOR_INTERVAL 10 and SYSLOGPORT 514 updates only the interval.
                    Long[] deviceList = DeviceGroupUtil.collectDeviceIDList(groupID);
                    if (!reqJsonObject.isNull("MONITOR_INTERVAL")) {
                        ExtendedDeviceActions.updateMonitorInterval(deviceList, reqJsonObject.getInt("MONITOR_INTERVAL"));
                    } else if (!reqJsonObject.isNull("SYSLOGPORT")) {
                        ExtendedDeviceActions.updateSysLogPort(deviceList, reqJsonObject.getInt("SYSLOGPORT"));
                    } else if (!reqJsonObject.isNull("USERNAME")) {
                        // Encrypted default fields are resolved on the request before the
                        // credential is built from it, and the domain and user name are resolved
                        // before the credential is pushed to the devices.
                        elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                        HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
                        HostCredential crd = (HostCredential) hostCredentialHandler.getCustomCredential(reqJsonObject);
                        crd.resolveDomainAndUserName();
                        ExtendedDeviceActions.updateCredential(deviceList, crd);
                    } else {
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                    }
                } else {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
                // This is reached by COLLECT_DETAILS, UPDATE, DELETE and DEVICE_UPDATE. Only
                // UPDATE and DELETE can set status to false, which gives UNABLE_TO_UPDATE.
                if (status) {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                } else {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                }
            }
            // The FilterAlertRequired flag is added only when no exception escaped the branches
            // above, so error replies do not carry it.
            responseBuilder.addKeyPair("FilterAlertRequired", UploadFilterImpl.getInstance().isAlertRequired());
        } catch (BaseStatusCode status) {
            responseBuilder.setStatus(status);
        } catch (Exception exp) {
            // Anything unexpected, such as a missing JSON key or a failed helper call, is printed
            // and reported as INVALID_PARAMETERS.
            exp.printStackTrace();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

    }

}
