/*
 * Handles threat analytics configuration POSTs that carry a JSON "request" parameter. The request
 * passes a server-role check, an admin-permission check and a license check before its OPERATION
 * field picks the work. Schedule operations store the schedule and then add or remove the poll
 * task. CONFIGURE_AGENT tests an access token and stores it only when the test succeeds. Every
 * outcome becomes a status in one ResponseBuilder, which is localised and written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.threat;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.config.ThreatAnalyticsConfigHandler;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.zoho.log360.agent.util.DBUtils;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatConstants;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatAnalyticsConfigServlet extends HttpServlet {
    /**
     * The bundle is used only to look up the generic message attached to failure statuses in the
     * BaseStatusCode catch.
     */
    ProductBundle i18n = ProductBundle.getInstance();
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req,resp);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String requestString = elaRequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();

        if (requestString != null) {
            try {

                // The request is refused with status 7426 on the admin server, or when the caller
                // may not perform admin actions; the license is not checked in either case.
                if (ServerDetailsBean.getInstance().isAdminServer() || !EmberRequestValidator.isUserAllowedForAdminAction(elaRequestHandler)) throw BaseStatusCode.getBaseStatusCode(7426);
                // Status 10001 is thrown before the request JSON is parsed, so an unlicensed call
                // never reaches any operation.
                if (!ThreatAnalyticsDataHandler.isRegisteredLicense()) throw BaseStatusCode.getBaseStatusCode(10001);
                JSONObject reqJsonObject = new JSONObject(requestString);

                // This runs on the parsed object before any field is read, so the reads below see
                // whatever it resolves.
                elaRequestHandler.resolveDefaultEncytdFields(reqJsonObject);

                final String operation = reqJsonObject.getString("OPERATION");

                switch (operation) {

                    // Both schedule operations share this path, and the SCHEDULE_ENABLED flag
                    // alone decides between keeping and removing the poll task. A missing required
                    // key raises JSONException, which is reported as INVALID_PARAMETERS, while an
                    // absent DAY_OF_WEEK becomes 0.
                    case "UPDATE_SCHEDULE":
                    case "DELETE_SCHEDULE":
                        ThreatAnalyticsConfigHandler.updateSchedule(reqJsonObject.getBoolean("SCHEDULE_ENABLED"), reqJsonObject.getInt("SCHEDULE_TYPE"), reqJsonObject.getInt("SCHEDULE_TIME_MINUTES"), reqJsonObject.optInt("DAY_OF_WEEK", 0));
                        if(reqJsonObject.getBoolean("SCHEDULE_ENABLED") ) {
                            // TRIGGER_SYNC is read only when the schedule is enabled, and it is
                            // required in that case; with it false, the schedule is saved but no
                            // poll task is added.
                            if(reqJsonObject.getBoolean("TRIGGER_SYNC")) {
                                ThreatManagementAPI.addThreatAnalyticsPollTask();
                            }
                        } else {
                            ThreatManagementAPI.removeServerPollTasks(ThreatConstants.THREAT_ANALYTICS_SERVER_ID);
                        }
                        break;
                    case "CONFIGURE_AGENT":
                        // When the request carries no ACCESS_TOKEN, the stored auth token from
                        // DBUtils is tested instead.
                        String accessToken = reqJsonObject.optString("ACCESS_TOKEN", DBUtils.getAuthToken());
                        JSONObject testConnectionResp = ThreatAnalyticsConfigHandler.testConnection(accessToken);
                        if(testConnectionResp == null){
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                        }
                        // A STATUS_CODE of "0" counts as success. The refresh-token flag is
                        // cleared and the token is stored before an optional schedule with fixed
                        // arguments (true, 1, 0, 0) is created. Any other code sends the test
                        // response itself back to the client with no exception.
                        if(testConnectionResp.optString("STATUS_CODE").equals("0")) {
                            ThreatManagementAPI.clearIsRefreshTokenAvailable();
                            DBUtils.setThreatAuthToken(accessToken);
                            if(reqJsonObject.optBoolean("CREATE_SCHEDULE")) {
                                ThreatAnalyticsConfigHandler.updateSchedule(true, 1, 0, 0);
                                ThreatManagementAPI.addThreatAnalyticsPollTask();
                            }
                        } else {
                            responseBuilder.setResponse(testConnectionResp);
                        }
                        break;

                    default:
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
                
            } catch (BaseStatusCode baseStatusCode) {
                responseBuilder.setStatus(baseStatusCode);
                // The three statuses are compared by reference. Only for a status other than
                // plugin, refresh token or feeds server unavailable is the generic "unable to
                // fetch data from cloud" message set; a lookup failure leaves the status
                // unchanged.
                if(baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PLUGIN_UNAVAILABLE) && baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE) && baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE)) {
                    try {
                        responseBuilder.setCustomStatusMsg(i18n.getString("ember.ela.reports.threat.unabletofetchdatafromcloud"));
                    } catch (JSONException ignored) {

                    }
                }
            } catch (JSONException e) {
                ThreatAnalyticsConfigHandler.LOGGER.log(Level.SEVERE, "Exception: ", e);
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // Each path handled above ends here, so the client always gets exactly one localised JSON
        // body.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }
}
