/*
 * Handles POSTed JSON requests that add, update, delete, enable or disable correlation schedules,
 * and replies with a JSON status. The form parameter "request" holds a JSON object. Its default
 * encrypted fields are resolved first. OPERATION must then be MANAGERULE for any work to happen,
 * and ACTION picks the schedule call. Delete and enable/disable go to the shared table-export
 * schedule handler, which also gets the response builder, and each is followed by an audit entry
 * naming the affected schedules. Failures are mapped to status codes, which the final write turns
 * into a locale-specific message.
 */
package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ads.fw.onpremise.export.schedule.ClientTableExportScheduleHandler;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CorrelationScheduleServlet extends HttpServlet
{
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request != null)
        {
            try
            {
                JSONObject reqJsonObject = new JSONObject(request);
                // Runs before any field is read, so every later lookup sees whatever this call
                // changes in the object.
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                String operation = reqJsonObject.optString("OPERATION", null);
                // Success is set up front. An OPERATION other than MANAGERULE keeps it with
                // nothing done. A missing OPERATION makes the next line throw
                // NullPointerException, which the generic catch reports as NULL_REFERENCE.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                if(operation.equalsIgnoreCase("MANAGERULE"))
                {
                    String action = reqJsonObject.optString("ACTION" , null);
                    // A missing ACTION gives null here, and switching on a null String throws
                    // NullPointerException, which ends as NULL_REFERENCE. An unknown ACTION throws
                    // that same status explicitly from the default branch.
                    switch (action) {
                        case "ADD_UPDATE_SCHEDULE":
                            CorrelationUtil.addUpdateSchedule(reqJsonObject.getJSONObject("SCHEDULE_REQUEST_PARAMS"),elarequestHandler.getUserID(),elarequestHandler.getLocale());
                            break;
                        case "DELETE_SCHEDULE":
                            // Names are looked up before the delete call so the audit entry can
                            // list the schedules being removed.
                            ArrayList<String> scheduleNames = CorrelationUtil.getScheduleNameForExportID(reqJsonObject);
                            ClientTableExportScheduleHandler.deleteSchedule(elarequestHandler.getUserID(), reqJsonObject, responseBuilder);
                            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.DELETED), scheduleNames).commitEntry();
                            break;
                        case "ENABLEDISABLE_SCHEDULE":
                            ArrayList<String> scheduleNames1 = CorrelationUtil.getScheduleNameForExportID(reqJsonObject);
                            ClientTableExportScheduleHandler.enableDisableSchedule(elarequestHandler.getUserID(), reqJsonObject, responseBuilder);
                            // STATUS is matched case-sensitively against ENABLE, so any other
                            // value, lower-case enable included, is audited as DISABLED.
                            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, reqJsonObject.optString("STATUS", null).equals("ENABLE")?AuditEntry.ActionType.ENABLED:AuditEntry.ActionType.DISABLED), scheduleNames1).commitEntry();
                            break;
                        default: throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NULL_REFERENCE);
                    }
                }
            }
            catch (BaseStatusCode statusCode)
            {
                // Status codes thrown on purpose, such as the one from the default branch, replace
                // the earlier SUCCESS unchanged.
                responseBuilder.setStatus(statusCode);
            }
            catch (Exception e)
            {
                // Any other exception, such as malformed JSON or a missing SCHEDULE_REQUEST_PARAMS
                // object from getJSONObject, is reported as NULL_REFERENCE.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NULL_REFERENCE));
                e.printStackTrace();
            }
        }
        else
        {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NULL_REFERENCE));
        }
        // Reached after every branch, since the try catches all exceptions, so the client gets a
        // status even when the request parameter is absent.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
