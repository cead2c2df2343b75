/*
 * Takes a JSON POST command and queues a table export of correlation or activity data for the
 * calling user, then answers with a JSON status. The EXPORT operation copies the caller's user ID,
 * a localized report-contents label and an optional date format into the export parameters before
 * handing them to the correlation export utility. Unknown operations, bad JSON and thrown status
 * codes all become a status in the same response.
 */
package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CorrelationExportActionServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();

        if (request != null) {
            try {

                // A malformed "request" string throws here and ends as INVALID_PARAMETERS.
                JSONObject reqJsonObject = new JSONObject(request);

                String action = reqJsonObject.getString("OPERATION");
                // EXPORT is the only operation accepted, matched exactly.
                switch (action) {
                    case "EXPORT":
                        JSONObject requestParams = reqJsonObject.getJSONObject("EXPORT_REQUEST_PARAMS");
                        // put replaces any JSREPORTUSERID the client sent, so the export always
                        // runs as the logged-in user.
                        requestParams.put("JSREPORTUSERID", elarequestHandler.getUserID());
                        // The presence of PROVIDER_ID, not its value, picks the activity label
                        // over the correlation label.
                        if (requestParams.has("PROVIDER_ID")) {
                            requestParams.put("REPORT_CONTENT_LIST", ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "ela.tableexportparams.reportcontentslist.activity"));
                        } else {
                            requestParams.put("REPORT_CONTENT_LIST", ProductBundle.getInstance().getString(elarequestHandler.getLocale(), "ela.tableexportparams.reportcontentslist.correlation"));
                        }

                        // The date format comes from a separate servlet parameter, not from the
                        // JSON body, and is copied only when present.
                        if (elarequestHandler.getRequestParameter("dateFormat") != null) {
                            requestParams.put("dateFormat", elarequestHandler.getRequestParameter("dateFormat"));
                        }

                        // FORMAT is read from the top-level object, not from
                        // EXPORT_REQUEST_PARAMS.
                        CorrelationUtil.raiseReportExportRequest(requestParams, reqJsonObject.getString("FORMAT"));
                        break;
                    default:
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }

            } catch (BaseStatusCode statusCode) {
                responseBuilder.setStatus(statusCode);
            } catch (Exception e) {
                // Other exceptions are mapped to INVALID_PARAMETERS without printing a stack
                // trace.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        // The single response write is shared by all paths, with the status message resolved for
        // the caller's locale.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

    }
}
