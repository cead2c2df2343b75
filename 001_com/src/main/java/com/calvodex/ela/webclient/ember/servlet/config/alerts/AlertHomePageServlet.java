/*
 * Serves the alert home page's JSON calls: per-category alert counts for a time range, saving and
 * reading a user's chosen view fields, and tool data for filters. doPost reads the "request"
 * parameter and dispatches on OPERATION with the caller's user ID, time zone and admin flag. One
 * ResponseBuilder is filled and written at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.alerts.AlertFieldHandler;
import com.calvodex.ela.server.common.alerts.AlertFilterOptions;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertHomePageServlet  extends HttpServlet{
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler requestHandler = new ClientRequestHandler(req, resp);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        requestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = requestHandler.getRequestParameter("request");
        if(request != null)
        {
            // Only GET_ALERT_CATEGORY_DATA replaces this array; its result is sent under the key
            // alertWidgetCount.
            JSONArray resultArr = new JSONArray();
            try
            {
                JSONObject reqJSONObject = new JSONObject(request);
                Long userId = requestHandler.getUserID();
                TimeZone timeZone = requestHandler.getTimeZone();
                String operation = reqJSONObject.optString("OPERATION", null);
                boolean isAdmin = requestHandler.isAdministrator();
                // A missing OPERATION makes this switch throw NullPointerException, caught below
                // as FAILED; an unmatched operation writes the builder with no status set here.
                switch (operation)
                {
                    case "GET_ALERT_CATEGORY_DATA":
                        String criteria = reqJSONObject.optString("criteria", null);
                        // DATE must be an object holding numeric startTime and endTime; a missing
                        // key throws JSONException, reported as FAILED. The range goes to the
                        // retriever with the caller's time zone and user ID.
                        JSONObject date = reqJSONObject.getJSONObject("DATE");
                        Long startTime = date.getLong("startTime");
                        Long endTime = date.getLong("endTime");
                        resultArr = AlertCategoryDataRetriever.getCategoryBasedCount(criteria, startTime, endTime, timeZone, userId);
                        responseBuilder.addKeyPair("alertWidgetCount", resultArr);
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                        break;
                    case "SAVE_VIEW_FIELDS":
                        JSONArray fieldsList = reqJSONObject.getJSONArray("FIELDS");
                        // saveViewFields reports its outcome as a boolean, mapped straight to
                        // SUCCESS or FAILED.
                        boolean status = AlertFieldHandler.saveViewFields(userId, fieldsList, requestHandler.getLocale());
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status ? PredefinedStatusCodes.SUCCESS : PredefinedStatusCodes.FAILED));
                    break;
                    case "GET_VIEW_FIELDS":
                        String tableName = reqJSONObject.optString("TABLE_NAME", null);
                        JSONObject result = AlertFieldHandler.getViewFields(userId, tableName);
                        responseBuilder.setResponse(result);
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                        break;
                    case "GETTOOLDATA":
                        // Status and data for this operation are set inside getAlertToolData,
                        // which receives the builder.
                        AlertFilterOptions.getAlertToolData(isAdmin, userId, responseBuilder);
                    break;
                }
            } catch (JSONException | BaseStatusCode | DataAccessException | NullPointerException e) {
                e.printStackTrace();
                responseBuilder.setStatus(e instanceof BaseStatusCode ? (BaseStatusCode) e : BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            }
        }
        // Also reached without a request parameter, in which case the builder is written with
        // nothing set.
        requestHandler.writeResponse(responseBuilder.resolveStatusMsg(requestHandler.getLocale()).getResponse());
    }
}
