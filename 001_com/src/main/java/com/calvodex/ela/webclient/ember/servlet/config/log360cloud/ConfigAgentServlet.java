/*
 * Runs admin-only actions on a cloud upload agent and its upload filter, then reports the agent's
 * current state. Each request's OPERATION picks one call on the ConfigureAgentAPI singleton or the
 * upload filter helpers. Along the way it records a status message key and, for actions that start
 * a database sync, a forced SYNCING status. After the switch, the parsed request object itself is
 * extended with token, filter, sync-status and sync-time fields and sent back, so every operation
 * returns the same shape. Any exception, including the access check, ends in an error reply.
 */
package com.calvodex.ela.webclient.ember.servlet.config.log360cloud;

import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.sa.server.lc.upload.UploadFilterImpl;
import com.adventnet.sa.server.lc.upload.UploadFilterImplUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.zoho.log360.agent.api.ConfigureAgentAPI;
import com.zoho.log360.agent.api.ConfiguredInfo;
import com.zoho.log360.agent.status.DBSyncStatus;
import com.zoho.za.dae.threat.ThreatManagementAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigAgentServlet extends HttpServlet {

    /**
     * Message keys sent back as "statusMsg". The client resolves them into text; they are not
     * resolved here.
     */
    private static final String STATUS_MSG_CONFIGURED_KEY = "ember_log360_config_status_configured";
    private static final String STATUS_MSG_UNCONFIGURED_KEY = "ember_log360_config_status_unconfigured";
    private static final String STATUS_MSG_UPDATED_KEY = "ember_log360_config_status_updated";

    private static final String STATUS_MSG_ENABLED_KEY = "ember_log360_config_status_enabled";
    private static final String STATUS_MSG_DISABLED_KEY = "ember_log360_config_status_disabled";

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        final ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        final String request = elarequestHandler.getRequestParameter("request");
        // A new formatter is built on each request with the display pattern and the requesting
        // user's time zone. SimpleDateFormat is not thread-safe, so it must not be shared between
        // concurrent requests.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());

        final TimeZone tz = elarequestHandler.getTimeZone();
        simpleDateFormat.setTimeZone(tz);

        final ConfigureAgentAPI api = ConfigureAgentAPI.getInstance();

        try {
            // The admin check runs before the body is parsed. A rejected user gets ACCESS_DENIED
            // through the outer catch.
            if (!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler))
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);

            final JSONObject reqJsonObject = new JSONObject(request);
            final String operation = reqJsonObject.getString("OPERATION");

            String token = null;
            String i18nKey = null;
            // dbSyncStatus stays null unless an operation sets it. When null, the stored status
            // from the agent is reported instead.
            DBSyncStatus dbSyncStatus = null;

            switch (operation) {
                case "ENABLE_AGENT":
                    api.enable();
                    i18nKey = STATUS_MSG_CONFIGURED_KEY;
                    // Operations that begin a sync force SYNCING into the reply, overriding
                    // whatever getDbSyncStatus would report.
                    dbSyncStatus = DBSyncStatus.SYNCING;
                    break;

                case "CONFIGURE":
                    token = reqJsonObject.getString("TOKEN");
                    api.configure(token);
                    i18nKey = STATUS_MSG_CONFIGURED_KEY;
                    dbSyncStatus = DBSyncStatus.SYNCING;
                    break;

                case "ENABLESYNC":
                    api.enableSync();
                    i18nKey = STATUS_MSG_ENABLED_KEY;
                    dbSyncStatus = DBSyncStatus.SYNCING;
                    break;

                // DISABLESYNC sets no dbSyncStatus, so the reply shows the status the agent
                // reports.
                case "DISABLESYNC":
                    api.disableSync();
                    i18nKey = STATUS_MSG_DISABLED_KEY;
                    break;

                case "UPDATEACCESSKEY":
                    final String newtoken = reqJsonObject.getString("TOKEN");
                    api.updateAccessKey(newtoken);
                    i18nKey = STATUS_MSG_UPDATED_KEY;
                    dbSyncStatus = DBSyncStatus.SYNCING;
                    break;

                // Unconfiguring clears the refresh-token flag, then the agent configuration, then
                // the upload filter, in that order.
                case "UNCONFIGURE":
                    ThreatManagementAPI.clearIsRefreshTokenAvailable();
                    api.unConfigure();
                    UploadFilterImpl.getInstance().unConfigure();
                    i18nKey = STATUS_MSG_UNCONFIGURED_KEY;
                    break;

                case "DBSYNCNOW":
                    api.dbSyncNow();
                    dbSyncStatus = DBSyncStatus.SYNCING;
                    break;

                case "UPDATEFILTER":
                    final JSONObject selectedFilter = reqJsonObject.getJSONObject("FILTER");
                    final JSONObject selectedDevice = reqJsonObject.getJSONObject("DEVICE");
                    final String filterStatus = reqJsonObject.getString("FILTERSTATUS");

                    final String filters = selectedFilter.toString();
                    final String device = selectedDevice.toString();

                    // A failure saving the filter is printed and rethrown, so the outer catch
                    // replies with an error status instead of the normal state report.
                    try {
                        UploadFilterImpl.getInstance().setFilterProperties(filterStatus, filters, device);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                    break;

                case "GETFILTER":
                    // Unlike UPDATEFILTER, errors while reading saved criteria are printed and
                    // swallowed, so the state fields below are still added.
                    try {
                        if (UploadFilterImplUtil.checkCriteriaAvailable("CloudUploadFilter")) {
                            final String oldFilter = UploadFilterImplUtil.getCriteria("CloudUploadFilter");
                            reqJsonObject.put("savedFilter", new JSONObject(oldFilter));
                        }

                        if (UploadFilterImplUtil.checkCriteriaAvailable("CloudUploadDevice")) {
                            final String oldDevice = UploadFilterImplUtil.getCriteria("CloudUploadDevice");
                            final JSONObject selDevice = new JSONObject(oldDevice);
                            reqJsonObject.put("savedDevice", selDevice);
                            reqJsonObject.put("displayText", UploadFilterImplUtil.getDisplayText());
                            // getJSONArray throws if "selectedDevices" is missing, which lands in
                            // the swallowing catch above. deviceGroupCount is added only for a
                            // non-empty array.
                            final JSONArray hostIds = selDevice.getJSONArray("selectedDevices");
                            if (hostIds != null && hostIds.length() > 0) {
                                reqJsonObject.put("deviceGroupCount", UploadFilterImplUtil.getDeviceGroupCount(hostIds));
                            }
                        } else {
                            // With no saved device criteria, the defaults from getAllGroups are
                            // read from their "selDevice" and "dispText" keys.
                            final JSONObject defValue = UploadFilterImplUtil.getAllGroups();
                            reqJsonObject.put("savedDevice", defValue.getJSONObject("selDevice"));
                            reqJsonObject.put("displayText", defValue.getString("dispText"));
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Any other OPERATION, such as GETCONFIGSTATUS, performs no action and only
                // returns the state report.
                default:
                    // Get Configured Info
                    break;
            }

            final ConfiguredInfo confInfo = api.getSyncStatus();

            // True only when the agent reports a threat source and the plugin check also passes.
            reqJsonObject.put("isThreatSourceConfigured", api.isThreatSourceConfigured() && ThreatAnalyticsDataHandler.isPluginAvailable());

            // The token itself is never returned in full unless it is short. The response has a
            // boolean "token" and a possibly masked "AccessKey".
            final String iToken = confInfo.getToken();
            if (iToken == null) {
                reqJsonObject.put("token", false);
            } else {
                reqJsonObject.put("token", true);

                final int len = iToken.length();
                // Tokens under 13 characters are returned unchanged. Longer ones keep the first 8
                // and last 5 characters around 30 asterisks. For example, a 40-character token
                // becomes 8 + 30 + 5 = 43 characters.
                if (len < 13) {
                    reqJsonObject.put("AccessKey", iToken);
                } else {
                    reqJsonObject.put("AccessKey", iToken.substring(0, 8) + "******************************" + iToken.substring(len - 5));
                }
                // isPaused is reported only when a token exists, and only for these five
                // operations.
                if (operation.equals("GETCONFIGSTATUS") || operation.equals("CONFIGURE") || operation.equals("ENABLESYNC") || operation.equals("DISABLESYNC") || operation.equals("ENABLE_AGENT")) {
                    final boolean isPaused = confInfo.isPaused();
                    reqJsonObject.put("isPaused", isPaused);
                }
            }

            try {
                // filterStatus is always a string: the saved criteria value, or the literal
                // "false" when none is saved. A lookup error is printed and leaves the key unset.
                if (UploadFilterImplUtil.checkCriteriaAvailable("CloudFilterStatus")) {
                    reqJsonObject.put("filterStatus", UploadFilterImplUtil.getCriteria("CloudFilterStatus"));
                } else {
                    reqJsonObject.put("filterStatus", "false");
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            String dbSyncStatusMsg = "";
            if (dbSyncStatus == null) {
                dbSyncStatus = confInfo.getDbSyncStatus();
            }
            // If neither the operation nor the agent provides a status, dbSyncStatusMsg is an
            // empty string.
            if (dbSyncStatus != null) {
                dbSyncStatusMsg = dbSyncStatus.name();
            }
            reqJsonObject.put("dbSyncStatusMsg", dbSyncStatusMsg);

            String dbLastSyncTime = null;
            final long dbLastSyncTimeInMills = confInfo.getLastDBSyncedTimeInMills();
            // A zero timestamp is never formatted.
            if (dbLastSyncTimeInMills != 0) {
                dbLastSyncTime = simpleDateFormat.format(new Date(dbLastSyncTimeInMills));
            }
            // A missing value, or a formatted value equal to that exact literal, is shown as " -"
            // with a leading space.
            if (dbLastSyncTime == null || dbLastSyncTime.equals("Jan 01,1970 05:30")) {
                dbLastSyncTime = " -";
            }
            reqJsonObject.put("dbLastSyncTime", dbLastSyncTime);

            reqJsonObject.put("logSyncStatusMsg", confInfo.getLogSyncStatus().toString());
            String logLastSyncTime = null;
            final long logLastSyncTimeInMills = confInfo.getLastLogsSyncedTimeInMills();
            if (logLastSyncTimeInMills != 0) {
                logLastSyncTime = simpleDateFormat.format(new Date(logLastSyncTimeInMills));
            }
            // Unlike the database time, the log time falls back to "-" only when the timestamp is
            // zero.
            if (logLastSyncTime == null) {
                logLastSyncTime = "-";
            }
            reqJsonObject.put("logLastSyncTime", logLastSyncTime);
            // For operations that set no key, i18nKey is null. org.json's put with a null value
            // removes the key, so "statusMsg" is then absent.
            reqJsonObject.put("statusMsg", i18nKey);

            final ResponseBuilder responseBuilder = new ResponseBuilder();
            // The reply is the request object itself, so every key the client sent stays in it
            // next to the added fields.
            responseBuilder.setResponse(reqJsonObject);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
        } catch (final Exception e) {
            e.printStackTrace();
            // The error reply is written only if nothing has been committed yet. This avoids a
            // second body when the failure came after output was flushed, for example inside
            // writeResponse.
            if (!resp.isCommitted()) {
                final ResponseBuilder errorBuilder = new ResponseBuilder();
                // A thrown BaseStatusCode keeps its own code, such as ACCESS_DENIED from the admin
                // check. Any other exception is reported as UNDEFINED.
                errorBuilder.setStatus(e instanceof BaseStatusCode ? (BaseStatusCode) e : BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
                elarequestHandler.writeResponse(errorBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
            }
        }
    }
}
