/*
 * Handles POSTs that add or update, delete, or enable and disable schedules. It parses the JSON in
 * the "request" parameter and dispatches on its ACTION field to the schedule helpers. Delete and
 * enable/disable also commit an audit entry. The builder starts at SUCCESS, and any thrown status
 * or exception replaces that status. One JSON response is written at the end on every path.
 */
package com.calvodex.ela.webclient.ember.servlet.config.session;

import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ads.fw.onpremise.export.schedule.ClientTableExportScheduleHandler;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ActivityScheduleServlet extends HttpServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler (req, resp);

        elarequestHandler.setContentType (ResponseType.APPLICATIONJSON);

        String request = elarequestHandler.getRequestParameter ("request");


        ResponseBuilder responseBuilder = new ResponseBuilder ();

        if(request != null)
        {
            try
            {
                JSONObject reqJsonObject = new JSONObject (request);
                String[] eventFields = {};
                elarequestHandler.resolveDefaultEncytdFields (reqJsonObject, eventFields);


                // Status is set to SUCCESS before dispatch, so each branch that returns normally
                // keeps it; the catch blocks below replace it on failure.
                responseBuilder.setStatus (BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));

                // A missing ACTION yields null, and switching on a null string throws
                // NullPointerException, which the generic catch maps to NULL_REFERENCE.
                String action = reqJsonObject.optString ("ACTION", null);

                ResponseBuilder response;
                AuditEntry.ActionType actionType;

                switch (action) {
                    case "ADD_UPDATE_SCHEDULE": {
                        // Add/update commits no audit entry; getJSONObject throws if
                        // SCHEDULE_REQUEST_PARAMS is absent, which ends in the generic catch.
                        ActivityUtil.addUpdateSchedule(reqJsonObject.getJSONObject ("SCHEDULE_REQUEST_PARAMS"), elarequestHandler.getUserID (), elarequestHandler.getLocale ());
                        break;
                    }

                    case "DELETE_SCHEDULE": {
                        // This builder is responseBuilder itself, so whatever deleteSchedule
                        // writes into it is sent to the client.
                        response = responseBuilder;
                        // Names are looked up before deleteSchedule runs, so the audit entry
                        // records what the request pointed at ahead of the delete.
                        ArrayList<String> scheduleNames = CorrelationUtil.getScheduleNameForExportID (reqJsonObject);
                        ClientTableExportScheduleHandler.deleteSchedule (elarequestHandler.getUserID (), reqJsonObject, response);
                        new AuditEntry(AuditEntry.getModuleVsActionId (AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.DELETED), scheduleNames).commitEntry();

                        break;
                    }

                    case "ENABLEDISABLE_SCHEDULE": {
                        response = responseBuilder;
                        ArrayList<String> scheduleNames = CorrelationUtil.getScheduleNameForExportID (reqJsonObject);
                        ClientTableExportScheduleHandler.enableDisableSchedule (elarequestHandler.getUserID (), reqJsonObject, response);
                        // Only an exact "ENABLE" audits as ENABLED, and any other STATUS audits as
                        // DISABLED. A missing STATUS throws here after enableDisableSchedule has
                        // already run, and the generic catch handles it.
                        actionType = reqJsonObject.optString ("STATUS", null).equals ("ENABLE") ? AuditEntry.ActionType.ENABLED : AuditEntry.ActionType.DISABLED;
                        new AuditEntry(AuditEntry.getModuleVsActionId (AuditEntry.ResourceType.SCHEDULE, actionType), scheduleNames).commitEntry();
                        break;
                    }
                    default:
                    {
                        // Unknown actions go through the BaseStatusCode catch rather than the
                        // generic one, so no stack trace is printed for them.
                        throw BaseStatusCode.getBaseStatusCode (PredefinedStatusCodes.NULL_REFERENCE);
                    }
                }
            }
            catch (BaseStatusCode statusCode)
            {
                // Status codes thrown by the default branch or by the helpers reach the client
                // unchanged.
                responseBuilder.setStatus (statusCode);
            }
            catch (Exception e)
            {
                // Any other failure, including malformed JSON in the request parameter, is
                // reported as NULL_REFERENCE.
                responseBuilder.setStatus (BaseStatusCode.getBaseStatusCode (PredefinedStatusCodes.NULL_REFERENCE));
                e.printStackTrace ();
            }

        }
        else
        {
            responseBuilder.setStatus (BaseStatusCode.getBaseStatusCode (PredefinedStatusCodes.NULL_REFERENCE));
        }
        // Runs on every path, so the client always gets a JSON body whose status message is
        // resolved for the caller's locale.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg (elarequestHandler.getLocale ()).getResponse ());
    }
}
