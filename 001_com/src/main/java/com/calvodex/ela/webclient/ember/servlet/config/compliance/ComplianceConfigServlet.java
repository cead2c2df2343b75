/*
 * Serves compliance-report schedule management through JSON POST requests. OPERATION must be
 * MANAGESCHEDULE. The request then has to pass EmberRequestValidator's general check, and ACTION
 * picks one of four schedule actions. Before it acts, each action asks ComplianceScheduleHandler
 * whether this user and role may touch the report or export IDs involved. Errors become statuses
 * on one ResponseBuilder, which is written once at the end in the user's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.compliance;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.compliance.schedule.ComplianceScheduleHandler;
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

public class ComplianceConfigServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request != null) {
            try {

                JSONObject reqJsonObject = new JSONObject(request);
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                String operation = reqJsonObject.getString("OPERATION");
                //Building User Resource String

                UserAccessResource.getUserAccessResource(elarequestHandler.getUserID(), elarequestHandler.getViewID());
                // SUCCESS is set before any work, so a request that runs to the end keeps it;
                // every failure path replaces it in a catch block.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                boolean isAdmin = (elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN);
                // OPERATION is matched without regard to case, but the ACTION values below must
                // match exactly.
                if(operation.equalsIgnoreCase("MANAGESCHEDULE")) {

                    // This gate applies to all actions; the per-ID ownership checks in each case
                    // come after it.
                    if(!EmberRequestValidator.isActionAllowed(elarequestHandler)){
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                    }
                    String action = reqJsonObject.getString("ACTION");

                    // Each case follows the same pattern: test permission for the IDs involved,
                    // then act or throw ACCESS_DENIED.
                    switch (action) {
                        case "ADD_UPDATE_SCHEDULE":
                            // REPORT_ID is read with getLong, so a missing or non-numeric value
                            // throws and ends as INVALID_PARAMETERS.
                            if (ComplianceScheduleHandler.isActionAllowed(
                                    reqJsonObject.getLong("REPORT_ID"), elarequestHandler.getUserID(),
                                    elarequestHandler.getUserRole())) {
                                ComplianceScheduleHandler.addOrUpdateSchedule(reqJsonObject, elarequestHandler.getUserID(), elarequestHandler.getLocale());
                            } else {
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                            }
                            break;
                        case "DELETE_SCHEDULE":
                            // Permission is tested against the EXPORT_ID array alone; the
                            // REPORT_ID array is only passed along to the delete.
                            if (ComplianceScheduleHandler.isActionAllowed(reqJsonObject.getJSONArray("EXPORT_ID"),
                                    elarequestHandler.getUserID(), elarequestHandler.getUserRole())) {
                                ComplianceScheduleHandler.deleteScheduleAndReportRows(
                                        reqJsonObject.getJSONArray("REPORT_ID"),
                                        reqJsonObject.getJSONArray("EXPORT_ID"));
                            } else {
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                            }
                            break;
                        case "ENABLEDISABLE_SCHEDULE":
                            if (ComplianceScheduleHandler.isActionAllowed(reqJsonObject.getJSONArray("EXPORT_IDS"),
                                    elarequestHandler.getUserID(), elarequestHandler.getUserRole())) {
                                // Only the exact string "ENABLE" gives true; "enable", "DISABLE"
                                // or any other value disables.
                                ComplianceScheduleHandler.enableDisableSchedule(reqJsonObject.getJSONArray("EXPORT_IDS"),
                                        reqJsonObject.getString("STATUS").equals("ENABLE") ? true
                                                : false);
                            } else {
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                            }
                            break;
                        case "EDIT_SCHEDULE":
                            // Both checks must pass. The single EXPORT_ID is wrapped in a
                            // one-element JSONArray so that the array overload of isActionAllowed
                            // can be used.
                            if (ComplianceScheduleHandler.isActionAllowed(reqJsonObject.getLong("REPORT_ID"),
                                    elarequestHandler.getUserID(), elarequestHandler.getUserRole())
                                    && ComplianceScheduleHandler.isActionAllowed(
                                            new JSONArray().put(reqJsonObject.getLong("EXPORT_ID")),
                                            elarequestHandler.getUserID(), elarequestHandler.getUserRole())) {
                                // On success the response gains two keys: the report's compliance
                                // details and its schedule details, with times in the user's time
                                // zone.
                                responseBuilder.addKeyPair("COMPLIANCE_DETAILS", ComplianceScheduleHandler
                                        .complianceDetails(reqJsonObject.getLong("REPORT_ID"), elarequestHandler.getLocale()));
                                responseBuilder.addKeyPair("SCHEDULE_DETAILS", TableScheduleUtil.getScheduleInfo(
                                        reqJsonObject.getLong("EXPORT_ID"), elarequestHandler.getTimeZone()));
                            } else {
                                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                            }
                            break;
                        // An unknown ACTION falls here and is reported as INVALID_PARAMETERS.
                        default:
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                    }

                }
                else {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
            }
            catch(BaseStatusCode statusCode) {
                responseBuilder.setStatus(statusCode);
            }
            catch(Exception e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }
        }
        else {
            // No "request" parameter at all is also treated as invalid parameters.
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // Written once on every path; resolveStatusMsg turns the status into a message for the
        // user's locale.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }

}
