/*
 * Answers read-oriented report queries. It parses the JSON "request" parameter and routes its
 * OPERATION to ReportsManager, WorkingHourManager or DashboardUtils, which fill the shared
 * ResponseBuilder and return an int status. Before dispatching, it computes the user's allowed
 * groups, sets the thread locale for Log360 requests, and can clear the session's cached search
 * queries. After a successful dispatch it echoes the client's UNIQUE_REQUEST_ID, so concurrent
 * replies can be matched. A CancellationException is only logged, while other failures are mapped
 * to predefined statuses. The response is written on every path.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.adventnet.la.i18n.LocaleThreadLocal;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.reports.client.ReportsManager;
import com.calvodex.ela.server.settings.client.WorkingHourManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;
import com.zoho.za.commons.controller.ESQueryController;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ReportsServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if (request != null) {
			try {
				// Left unchanged when OPERATION matches no case, and then converted by
				// getBaseStatusCode like any returned status.
				int status = 7426;
				// Computed for every request, although only the device-list and summary-report
				// calls use it. A BaseStatusCode thrown here is caught below.
				Set<Long> allowedGroups = CommonUtil.getAllowedGroups(elarequestHandler, null);
				if(elarequestHandler.isLog360Request()){
					Locale locale = elarequestHandler.getLocale();
					// Stores the client locale on the thread, so downstream code that reads
					// LocaleThreadLocal formats for this user.
					LocaleThreadLocal.set(locale);
				}
				JSONObject reqJsonObject = new JSONObject(request);
				// The has() guard avoids a JSONException when the key is absent. A present but
				// non-boolean value still throws and yields INVALID_PARAMETERS. Cached queries are
				// cleared by session ID, with the current time in milliseconds passed along.
				if(reqJsonObject.has("CLEAR_QUERY")&&(reqJsonObject.getBoolean("CLEAR_QUERY"))){
					ESQueryController.getInstance().clearQueryMap(req.getSession().getId(), new Date().getTime());
				}
				// Missing OPERATION throws JSONException, which gives INVALID_PARAMETERS.
				String operation = reqJsonObject.getString("OPERATION");
				switch (operation) {
					case "GET_REPORT_MODULES":
						status = ReportsManager.getReportModules(reqJsonObject, responseBuilder,
        						elarequestHandler.getUserID(), elarequestHandler.getSession(), false);
						break;
					case "GET_REPORT_GROUPS":
						status = ReportsManager.getReportGroups(reqJsonObject,responseBuilder);
						break;
					case "GET_REPORT_LEFTTREE":
						status= ReportsManager.getReportLeftTree(reqJsonObject,responseBuilder,elarequestHandler.getUserID(), false);
						break;
					case "GET_REPORT_DEVICELIST":
						status= ReportsManager.getReportDeviceList(elarequestHandler.getUserID(),reqJsonObject,responseBuilder,allowedGroups);
						break;
					case "GET_REPORT_VIEWS":
						status= ReportsManager.getReportViews(reqJsonObject,responseBuilder,null);
						break;
					case "GET_REPORT":
						// GET_REPORT and GET_TOP_REPORT call getSummaryReport with identical
						// arguments, so any difference between them must come from fields inside
						// reqJsonObject.
						status = ReportsManager.getSummaryReport(elarequestHandler.getUserID(), elarequestHandler.getTimeZone(), reqJsonObject, responseBuilder, elarequestHandler.getSession(), allowedGroups, elarequestHandler.isLog360Request());
						break;
					case "GET_SELECTED_REPORT_DETAILS":
						status =ReportsManager.getSelectedReportsDetails(reqJsonObject, responseBuilder);
						break;
					case "GET_WORKINHOUR_DETAILS":
						status =WorkingHourManager.getWorkingHourDetails(reqJsonObject, responseBuilder);
						break;
					case "GET_TOP_REPORT":		
						status=ReportsManager.getSummaryReport(elarequestHandler.getUserID(), elarequestHandler.getTimeZone(), reqJsonObject, responseBuilder, elarequestHandler.getSession(), allowedGroups, elarequestHandler.isLog360Request());				
						break;
					case "GET_TOPLEAST":		
						// Receives only the session ID string, not the session object passed to
						// the summary calls.
						status=ReportsManager.getTopAndLeast(elarequestHandler.getUserID(), elarequestHandler.getTimeZone(), reqJsonObject, responseBuilder, elarequestHandler.getSession().getId());				
						break;
					case "GET_ALL_REPORT_FORMATS":
						status =ReportsManager.getAllReportFormats(reqJsonObject, responseBuilder);
						break;
					case "GET_PREDEFINED_REPORT_MODULES":
						status =ReportsManager.getPredefinedReportModules(reqJsonObject, responseBuilder);
						break;
					case "GET_REPORT_GROUPS_REPORTS":
						status =ReportsManager.getReportGroupsReports(elarequestHandler.getUserID(), reqJsonObject, responseBuilder);
						break;
					case "GET_REPORT_LOGFORMATS_AND_FIELDS":
						status =ReportsManager.getReportFields(reqJsonObject, responseBuilder);
						break;
					case "GET_FILTER_FIELDS":
						status =ReportsManager.getFilterFields(reqJsonObject, responseBuilder);
						break;
					case "GET_VIEW_FIELDS":
						status =ReportsManager.getViewFields(reqJsonObject, responseBuilder);
						break;
					case "SAVE_REPORT_FIELDS":
						status =ReportsManager.saveReportFields(reqJsonObject, responseBuilder);
						break;
					case "GET_MODULES_LINK":
						status =ReportsManager.getmoduleslink(reqJsonObject, responseBuilder);
						break;
					case "GET_REPORTID":
						status =ReportsManager.getReportID(reqJsonObject, responseBuilder);
						break;
					case "GET_PIN_TO_DASHBOARD_DETAILS":
						// Builds a combined reply instead of letting one manager fill the builder.
						// Tabs come from DashboardUtils, and getReportViews fills the local res
						// object, which GET_REPORT_VIEWS passes as null.
						JSONArray tabs = DashboardUtils.getDashBoardTabDetails(elarequestHandler.getUserID());
						JSONObject response = new JSONObject();	
						response.put("TABS", tabs);
						JSONObject res = new JSONObject();
						status=ReportsManager.getReportViews(reqJsonObject, responseBuilder, res);
						response.put("VIEW_DETAILS", res);
						// The builder's response becomes, for example,
						// {"TABS":[...],"VIEW_DETAILS":{...}}, and the status still comes from
						// getReportViews.
						responseBuilder.setResponse(response);
						break;
				}
				// Only reached if the dispatched call did not throw.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
				// The ID is echoed only on this success path. If the value is not numeric, getLong
				// throws JSONException and the reply turns into INVALID_PARAMETERS after the
				// status was already set.
				if (reqJsonObject.has("UNIQUE_REQUEST_ID")) {
					responseBuilder.addKeyPair("UNIQUE_REQUEST_ID",
							reqJsonObject.getLong("UNIQUE_REQUEST_ID"));
				}
			}
			catch(BaseStatusCode e){
	  			responseBuilder.setStatus(e);
	  		}
		  	catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		  	} 
		  	catch(CancellationException e) {
		  		LOGGER.log(Level.INFO, e.getMessage());
		  	} 
		  	catch (Exception e) {
		  		// Unlike search failures elsewhere, every other exception here is reported as
		  		// SQL_PROBLEM.
		  		e.printStackTrace();
		  		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
		  	}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Runs for every outcome, including the missing-parameter branch.
		elarequestHandler.writeResponse((responseBuilder).resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
