/*
 * Serves POST requests for correlation data. The JSON "request" parameter names a TYPE, and the
 * matching case calls correlation, activity, report or mail-server helpers, storing each result in
 * one ResponseBuilder under a fixed key. Locale, user id, time zone and the time range come from
 * the ClientRequestHandler, while ids such as RULE_ID, ACTION_ID or HISTORY_ID come from the JSON.
 * The method ends by resolving the status message for the caller's locale and writing the
 * builder's response.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.correlation;

import com.adventnet.la.TimePack;
import com.adventnet.la.webclient.util.ChartQueryUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.criteria.ScheduleCriteria;
import com.calvodex.ela.server.common.util.ServerUtil;
import com.calvodex.ela.server.correlation.auditdata.CorrCustomDataHandler;
import com.calvodex.ela.server.correlation.auditdata.CorrelationGraphData;
import com.calvodex.ela.server.correlation.auditdata.CorrelationNosqlData;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.reports.client.ReportManagementManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Servlet implementation class GetCorrelationInfo
 */
public class GetCorrelationInfo extends HttpServlet {

    private static final long serialVersionUID = -917868289924750956L;

    /**
     * Used only in the catch block, to log failed requests at SEVERE.
     */
    private static final Logger LOGGER = Logger.getLogger(GetCorrelationInfo.class.getName());

    /**
     * Answers a JSON "request" parameter by choosing on TYPE. Each case adds named key pairs to
     * the builder. Any exception, including an unknown TYPE or a missing key, is caught below and
     * logged; a status code it carries is kept, otherwise status 7428 is reported.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req,resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        // A null value skips the switch and leads to INVALID_PARAMETERS in the outer else.
        String request =  elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request != null){

            try{
                // A malformed string throws here and is handled by the catch below.
                JSONObject requestInfo = new JSONObject(request);
                // getString throws when TYPE is absent, which the catch turns into
                // INVALID_PARAMETERS.
                String type = requestInfo.getString("TYPE");
                // Assigned only in GET_GRAPHDATA; the other cases fetch their time pack inline.
                TimePack time = null;
                // A switch on String compares with equals, so TYPE is case-sensitive; for example,
                // "collectrules" reaches the default branch.
                switch (type) {
                    case "COLLECTRULES":
                        responseBuilder.addKeyPair("RULE_LIST", CorrelationUtil.getCorrelationRuleInfo(null, elarequestHandler.getLocale(), elarequestHandler.getUserID()));
                        // This case returns two lists in one response, under RULE_LIST and
                        // ACTIVITY_LIST.
                        responseBuilder.addKeyPair("ACTIVITY_LIST", ActivityUtil.getActivityProviderInfo(null, elarequestHandler.getLocale(), elarequestHandler.getUserID()));
                        break;
                    case "COLLECTRULECATEGORIES":
                        responseBuilder.addKeyPair("RULE_CATEGORIES", CorrelationUtil.getCorrelationRuleCategories(elarequestHandler.getLocale()));
                        break;
                    case "COLLECTACTIONS":
                        responseBuilder.addKeyPair("ACTION_LIST", CorrelationUtil.getCorrelationActionList(elarequestHandler.getLocale()));
                        break;
                    case "SEARCH_ACTIONS":
                        // SEARCH_QUERY is required; without it getString throws and the request
                        // fails with INVALID_PARAMETERS.
                        responseBuilder.addKeyPair("RESULT", CorrCustomDataHandler.getActionSearchResults(requestInfo.getString("SEARCH_QUERY"), elarequestHandler.getLocale()));
                        break;
                    case "SEARCH_RULES":
                        responseBuilder.addKeyPair("RESULT", CorrCustomDataHandler.getRuleSearchResults(requestInfo.getString("SEARCH_QUERY"), elarequestHandler.getLocale(), elarequestHandler.getUserID()));
                        break;
                    case "GET_ACTION_DETAILS":
                        responseBuilder.addKeyPair("ACTION_INFO", CorrelationUtil.getActionProperties(requestInfo.getLong("ACTION_ID"), elarequestHandler.getLocale()));
                        break;
                    case "GET_TOTAL_CONDITION":
                        responseBuilder.addKeyPair("TOTALCONDITION", CorrelationUtil.getTotalCondition(elarequestHandler.getLocale()));
                        break;
                    case "CONFIGUREDACTIONS":
                        responseBuilder.addKeyPair("RULE", CorrelationUtil.getConfiguredCorrelationRule(requestInfo.getLong("RULE_ID"), elarequestHandler.getLocale(), elarequestHandler.getUserID()));
                        break;
                    case "RULE_DETAILS":
                        responseBuilder.addKeyPair("RULE_DETAILS", CorrelationUtil.getCorrelationRuleInfoJSON(requestInfo.getLong("RULE_ID"), elarequestHandler.getLocale()));
                        break;
                    case "RULE_HISTORY":
                        // optBoolean gives false when IS_ARCHIVED_DATA is absent. The archived
                        // branch also requires DOCID_ARCHIVED_TABLE_ID besides HISTORY_ID.
                        boolean isArchivedInfo = requestInfo.optBoolean("IS_ARCHIVED_DATA", false);
                        if(isArchivedInfo) {
                            responseBuilder.addKeyPair("HISTORY_DETAILS", CorrelationNosqlData.getCorrIndexTimeLineViewFromArchivedData(requestInfo.getLong("HISTORY_ID"), requestInfo.getLong("DOCID_ARCHIVED_TABLE_ID"), elarequestHandler.getTimeZone(), elarequestHandler.getLocale(), CommonUtil.getTimePack(elarequestHandler)));
                        }else {
                            responseBuilder.addKeyPair("HISTORY_DETAILS", CorrelationNosqlData.getCorrIndexTimeLineView(requestInfo.getLong("HISTORY_ID"), elarequestHandler.getTimeZone(), elarequestHandler.getLocale(), CommonUtil.getTimePack(elarequestHandler)));
                        }

                        break;
                    case "GET_GRAPHDATA":
                        time = CommonUtil.getTimePack(elarequestHandler);
                        // The span length, end minus start of the handler's time pack, is passed
                        // to analyzerForHistogram. Its result is the interval handed to the trend
                        // data call.
                        long interval = ChartQueryUtil.analyzerForHistogram(time.getEndTimeInLong() - time.getStartTimeInLong());
                        responseBuilder.addKeyPair("HISTORY_DETAILS", CorrelationGraphData.getCorrelationTrendGrpahData(requestInfo.getLong("RULE_ID"), time, interval));
                        break;
                    case "GET_OVERVIEW_GRAPH":
                        responseBuilder.addKeyPair("CORRELATION_OVERVIEW_GRAPH", CorrelationGraphData.getCorrelationOverviewGraphData(CommonUtil.getTimePack(elarequestHandler), elarequestHandler.getLocale(), elarequestHandler.getUserID()));
                        break;
                    case "GET_OVERVIEW_TABLE_DATA":
                        // The whole request object is passed on, and two keys are returned: table
                        // rows under "response" and the overall count under "totalCount".
                        responseBuilder.addKeyPair("response", CorrCustomDataHandler.getCorrelationOverviewTableData(requestInfo, CommonUtil.getTimePack(elarequestHandler), elarequestHandler.getLocale(), elarequestHandler.getUserID()));
                        responseBuilder.addKeyPair("totalCount", CorrelationUtil.getCorrelationOverviewTotalCount(CommonUtil.getTimePack(elarequestHandler), elarequestHandler.getUserID()));
                        break;
                    case "GET_ALL_COLUMNS":
                        responseBuilder.addKeyPair("COLUMN_LIST", CorrCustomDataHandler.getAllColumns(requestInfo.getLong("RULE_ID"), elarequestHandler.getLocale()));
                        break;
                    case "GET_SCHEDULE_INFO":
                        responseBuilder.addKeyPair("SCHEDULE_DETAILS", CorrelationUtil.getScheduleInfo(requestInfo.getLong("EXPORT_ID"), elarequestHandler.getLocale(), elarequestHandler.getTimeZone()));
                        break;
                    case "GET_MAILSERVER_INFO":
                        responseBuilder.addKeyPair("MAIL_SERVER_INFO", ServerUtil.getMailServerInfo());
                        responseBuilder.addKeyPair("MAIL_SERVER_INFO", ServerUtil.getMailServerInfo());
                        // Unlike GET_TOTAL_CONDITION, this call passes
                        // ScheduleCriteria.SUPPORTED_OPERATIONS as a second argument.
                        responseBuilder.addKeyPair("TOTALCONDITION", CorrelationUtil.getTotalCondition(elarequestHandler.getLocale(), ScheduleCriteria.SUPPORTED_OPERATIONS));
                        break;
                    // Returns the same two keys as GET_MAILSERVER_INFO.
                    case "GET_MAILSERVER_CORRCONDN_INFO":
                        responseBuilder.addKeyPair("MAIL_SERVER_INFO", ServerUtil.getMailServerInfo());
                        responseBuilder.addKeyPair("TOTALCONDITION", CorrelationUtil.getTotalCondition(elarequestHandler.getLocale(), ScheduleCriteria.SUPPORTED_OPERATIONS));
                        break;
                    case "GET_SCHEDULE_CRITERIA_FIELDS":
                        responseBuilder.addKeyPair("FIELDS", CorrelationUtil.getScheduleCriteriaFieldData(elarequestHandler.getLocale(), requestInfo.getLong("PROVIDER_ID")));
                        break;
                    case "GET_SEARCH_QUERY":
                        responseBuilder.addKeyPair("QUERY", CorrCustomDataHandler.getSearchQueryBasedOnRules(requestInfo, elarequestHandler.getTimeZone(), elarequestHandler.getLocale(), CommonUtil.getTimePack(elarequestHandler)));
                        break;
                    case "GET_CUSTOM_CRITERIA_FIELDS":
                        // getAllFields receives the builder as well as the request; false is
                        // passed as its third argument.
                        responseBuilder.addKeyPair("CRITERIA_FIELDS", ReportManagementManager.getAllFields(requestInfo, responseBuilder, false));
                        break;
                    // Matched only by this exact spelling, so clients must send the TYPE as
                    // written here.
                    case "GET_CUSTOM_ACTTION_INFO":
                        responseBuilder.addKeyPair("ACTION_DETAILS", CorrelationUtil.getCustomActionInfo(requestInfo.getLong("ACTION_ID")));
                        responseBuilder.addKeyPair("CRITERIA_FIELDS", ReportManagementManager.getAllFields(requestInfo, responseBuilder, false));
                        break;
                    default:
                        // Thrown inside the try, so an unknown TYPE passes through the catch,
                        // which keeps this status.
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
            }catch(Exception ex){
                LOGGER.log(Level.SEVERE, "Unable to process correlation request", ex);
                // A BaseStatusCode raised by a helper keeps its own status; any other exception
                // becomes INVALID_PARAMETERS.
                if(ex instanceof BaseStatusCode){
                    responseBuilder.setStatus((BaseStatusCode) ex);
                }else{
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                }
            }
        }
        else{
            responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode( PredefinedStatusCodes.INVALID_PARAMETERS ) );
        }
        // The status message is resolved for the caller's locale before the response is written,
        // both on success and after a caught error.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
