/*
 * Handles scheduled-report requests. The OPERATION in the JSON "request" parameter picks one of
 * seven static ReportScheduleManager methods, covering adding, reading, updating, copying,
 * enabling, disabling and deleting schedules. Every operation requires the ADMIN or OPERATOR role;
 * for other roles nothing is dispatched. A manager may signal a specific outcome by throwing
 * BaseStatusCode, which is put on the response as is. JSON errors and other exceptions map to
 * fixed codes, and the response is localized and written once after every branch.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportScheduleManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportScheduleServlet extends HttpServlet {
	private static final long serialVersionUID = 9107395280701635220L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        String request = elarequestHandler.getRequestParameter("request"); // No I18N
        ResponseBuilder responseBuilder = new ResponseBuilder();

        if (request != null) {
            try {
                int status = 0;

                boolean adminAccess=elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
                // Both ADMIN and OPERATOR pass this check. Any other role still has its JSON
                // parsed but dispatches nothing, so status stays 0.
                boolean operatorAccess=elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN || elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.OPERATOR;

                JSONObject reqJsonObject = new JSONObject(request);
                // getString throws JSONException when OPERATION is absent, which yields
                // INVALID_PARAMETERS.
                String operation = reqJsonObject.getString("OPERATION"); // No I18N

                if(operatorAccess) {
                    switch (operation) {
                        case "ADD_SCHEDULE": // No I18N
                            // Add and copy are the operations in this switch that also receive the
                            // caller's user ID.
                            status = ReportScheduleManager.addSchedule(reqJsonObject, responseBuilder, elarequestHandler.getUserID());
                            break;
                        case "GET_SCHEDULE_DETAILS": // No I18N
                            // Schedule details are read with the caller's time zone, passed ahead
                            // of the JSON, unlike every other call in this switch.
                            status = ReportScheduleManager.getScheduleDetails(elarequestHandler.getTimeZone(),reqJsonObject, responseBuilder);
                            break;
                        case "UPDATE_SCHEDULE": // No I18N
                            status = ReportScheduleManager.updateSchedule(reqJsonObject, responseBuilder);
                            break;
                        case "COPY_SCHEDULE": // No I18N
                            status = ReportScheduleManager.copySchedule(reqJsonObject, responseBuilder, elarequestHandler.getUserID());
                            break;
                        case "ENABLE_REPORTS": // No I18N
                            status = ReportScheduleManager.enableScheduledReports(reqJsonObject, responseBuilder);
                            break;
                        case "DISABLE_REPORTS": // No I18N
                            status = ReportScheduleManager.disableScheduledReports(reqJsonObject, responseBuilder);
                            break;
                        case "DELETE_REPORTS": // No I18N
                            status = ReportScheduleManager.deleteScheduledReports(reqJsonObject, responseBuilder);
                            break;
                    }
                }

                responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(status));
            } catch (BaseStatusCode e){
                responseBuilder.setStatus(e);
            } catch (JSONException e) {
                e.printStackTrace();
                responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception, including runtime errors from the manager, is reported as
                // SQL_PROBLEM.
                responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
            }
        } else {
            // A missing "request" parameter skips parsing and the role check entirely.
            responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

    }
}
