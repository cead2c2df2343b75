/*
 * Serves activity (session) data as JSON for POST requests. It parses the "request" parameter,
 * dispatches on its TYPE field, and stores each result in a ResponseBuilder under a fixed key.
 * Most types pick a DataLoader by PROVIDER_ID through DataLoaderController. Raw logs use the
 * default loader, and graph, profile, rule and column requests go to static helpers. One TimePack
 * built from the request is shared by every branch that needs a time range, and the response is
 * written once, after the switch.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.session;

import com.adventnet.la.TimePack;
import com.adventnet.la.webclient.util.ChartQueryUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.session.auditdata.ActivityCustomDataHandler;
import com.calvodex.ela.server.correlation.session.auditdata.ActivityGraphData;
import com.calvodex.ela.server.correlation.session.auditdata.ActivityNoSqlGraphData;
import com.calvodex.ela.server.correlation.session.constants.ActivityFieldConstants;
import com.calvodex.ela.server.correlation.session.dataloader.DataLoader;
import com.calvodex.ela.server.correlation.session.dataloader.DataLoaderController;
import com.calvodex.ela.server.correlation.session.dataloader.DefaultDataLoader;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivityInfo extends HttpServlet 
{
	
	private static final long serialVersionUID = 382168756491285956L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		// A null parameter skips parsing and goes straight to the INVALID_PARAMETERS branch at the
		// end, while an empty or malformed string fails in the JSONObject constructor and lands in
		// the catch.
		String request = elaRequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if( request != null )
		{
			try	
			{
				JSONObject requestInfo = new JSONObject(request);
				String type = requestInfo.getString("TYPE");/*No I18N*/
				// Built once before dispatch for every TYPE, even those that never use it, so a
				// failure here rejects the whole request.
				TimePack timePack = CommonUtil.getTimePack(elaRequestHandler);
				switch( type )
				{
					case "GET_ACTIVITY_HISTORY_INFO":/*No I18N*/
						// Switch cases share one scope, so loader declared here is reused by later
						// cases, yet each case must assign it again because Java does not treat it
						// as set across case labels.
						DataLoader loader = DataLoaderController.getLoader(requestInfo.getLong("PROVIDER_ID"));/*No I18N*/
						responseBuilder.addKeyPair("SESSION_HISTORY",  loader.getActivityHistoryInfo(requestInfo, elaRequestHandler.getLocale(), timePack));/*No I18N*/
						break;
					case "GET_ACTIVITY_HISTORY_DATA": /*No I18N*/
						loader = DataLoaderController.getLoader(requestInfo.getLong("PROVIDER_ID"));/*No I18N*/
						HttpServletRequest servletRequest = elaRequestHandler.getRequest();
						responseBuilder.addKeyPair("SESSION_HISTORY", loader.getActivityHistory(requestInfo, servletRequest.getServerName(), servletRequest.getServerPort(), timePack));/*No I18N*/
						break;
					case "GET_ACTIVITY_STATUS_UPDATE":
						loader = DataLoaderController.getLoader(requestInfo.getLong("PROVIDER_ID"));/*No I18N*/
						responseBuilder.addKeyPair("SESSION_STATUS", loader.getDynamicStatusInfo(requestInfo.getJSONObject("REQUEST_FIELDS").getLong("HISTORY_ID"), timePack));/*No I18N*/
						break;
					case "GET_ACTIVITY_HISTORY_QUERY":
						loader = DataLoaderController.getLoader(requestInfo.getLong("PROVIDER_ID"));/*No I18N*/
						servletRequest = elaRequestHandler.getRequest();
						responseBuilder.addKeyPair("LINK_INFO", loader.getSearchViewLink(requestInfo, servletRequest.getServerName(), servletRequest.getServerPort(), timePack));/*No I18N*/
						break;
					case "GET_RAW_LOG_DATA":
						JSONObject requestFields = requestInfo.getJSONObject("REQUEST_FIELDS");/*No I18N*/
						// Raw log lookup ignores PROVIDER_ID and always uses the default loader,
						// keyed by TIME and DOCID from REQUEST_FIELDS.
						responseBuilder.addKeyPair("LOG_DETAILS", DefaultDataLoader.get().getLogData(requestFields.getLong("TIME"), requestFields.getString("DOCID"), elaRequestHandler.getLocale(), timePack));/*No I18N*/
						break;
					case "GET_ACTIVITY_STATUS":/*No I18N*/
					  loader = DataLoaderController.getLoader(requestInfo.getLong("PROVIDER_ID"));
						JSONArray histArray = requestInfo.getJSONObject("REQUEST_FIELDS").getJSONArray("HISTORY_ID");/*No I18N*/
						// HISTORY_ID must be a JSON array; its decomposed form is cast to Long[]
						// and wrapped as a fixed-size list view, and any cast or parse failure
						// surfaces as INVALID_PARAMETERS through the catch below.
						Long[] historyList = (Long[]) ActivityUtil.decomposeJSONArray(histArray);
						responseBuilder.addKeyPair("HISTORY_STATUS", loader.getCurrentActivityStatus(Arrays.asList(historyList), timePack));/*No I18N*/
						break;
					case "GET_GRAPH_DATA":
						long interval = ChartQueryUtil.analyzerForHistogram(timePack.getEndTimeInLong() - timePack.getStartTimeInLong());
						Long providerID = requestInfo.getLong("PROVIDER_ID");
						JSONObject result;
						// Branch order sets priority: an AGGREGATION holding FIELD wins even when
						// EXTRA_PARAMS.IS_FILTERING is true, filtering applies only without it,
						// and a plain trend graph is the fallback; for example
						// {AGGREGATION:{FIELD:...}, EXTRA_PARAMS:{IS_FILTERING:true}} takes this
						// first branch and never uses the interval computed above.
						if(requestInfo.has("AGGREGATION") && requestInfo.getJSONObject("AGGREGATION").has("FIELD"))
						{
							JSONObject aggregation = requestInfo.getJSONObject("AGGREGATION");
							Integer aggField = aggregation.getInt("FIELD"); 
							String aggFieldName = ActivityFieldConstants.getResolvedField(ActivityFieldConstants.get(aggField)); 
							result = ActivityNoSqlGraphData.getActivityTrendGraphData(providerID, aggFieldName, timePack);
						}
						else if( requestInfo.has("EXTRA_PARAMS") && requestInfo.getJSONObject("EXTRA_PARAMS").optBoolean("IS_FILTERING", false) )
						{
							// optBoolean defaults to false, so a missing IS_FILTERING falls
							// through to the plain graph; when filtering, UUID is required and
							// only the interval, not the time range, is passed on.
							result = ActivityNoSqlGraphData.getFilterBasedGraphData(requestInfo.getJSONObject("EXTRA_PARAMS").getString("UUID"), interval); // No Internationalization
						}
						else
						{
							result = ActivityGraphData.getActivityTrendGraphData(providerID, timePack, interval);
						}
						responseBuilder.addKeyPair("HISTORY_DETAILS", result);
						break;
					case "COLLECT_ACTIVITY_PROFILES":/*No I18N*/
						responseBuilder.addKeyPair("PROFILES", ActivityUtil.getActivityProfiles(elaRequestHandler.getLocale()));/*No I18N*/
						break;
					case "CONFIGURED_RULES":/*No I18N*/
						responseBuilder.addKeyPair("PROVIDER_DATA", ActivityUtil.getConfiguredActivityProvider(requestInfo.getLong("PROVIDER_ID"), elaRequestHandler.getLocale(), elaRequestHandler.getUserID()));/*No I18N*/
						break;
					case "GET_ALL_COLUMNS":/*No I18N*/
						responseBuilder.addKeyPair("COLUMN_LIST", ActivityCustomDataHandler.getAllColumns(requestInfo.getLong("PROVIDER_ID"), elaRequestHandler.getLocale()));/*No I18N*/
						break;
					default:
						throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);/*No I18N*/
				}
			
			}
			catch( Exception ex )
			{
				// Every exception from parsing, dispatch or the data layer, including an unknown
				// TYPE, maps to this one status and is not logged.
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS) );/*No I18N*/
			}
		}
		else
		{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode( PredefinedStatusCodes.INVALID_PARAMETERS ));/*No I18N*/
		}
		
		elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
	}
}
