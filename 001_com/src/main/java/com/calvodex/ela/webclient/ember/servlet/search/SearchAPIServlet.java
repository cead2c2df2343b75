/*
 * Serves the log search API: it parses the JSON "request" parameter and branches on its OPERATION.
 * Table, graph, top/least and export operations build a SearchRequest, configure paging, field and
 * a data model on it, then ask it for results or pass its query parameters to the exporter. Other
 * operations call SearchUtil, FieldRepository, TagCriteria or the correlation handler directly and
 * merge their output into one JSONObject. That object is placed in the ResponseBuilder after the
 * switch. Exceptions are sorted by type into INVALID_PARAMETERS, SQL_PROBLEM or FAILED, and the
 * reply is written on every path.
 */
package com.calvodex.ela.webclient.ember.servlet.search;

import com.adventnet.la.fieldgen.SystemCustomPatternHandler;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.auditdata.CorrCustomDataHandler;
import com.calvodex.ela.server.search.client.SearchExportManager;
import com.calvodex.ela.server.search.datamodel.SummaryDataModel;
import com.calvodex.ela.server.search.datamodel.TableDataModel;
import com.calvodex.ela.server.search.util.SearchQuery;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;
import com.calvodex.log360.common.server.antlr.translate.client.BasicToAdvancedCriteriaConversionAPI;
import com.calvodex.log360.common.server.exception.CustomAntlrException;
import com.calvodex.log360.common.server.exception.ErrorCode;

import java.io.IOException;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAPIServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(SearchAPIServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			// Starts empty, so operations that only add keys build on it. An unknown OPERATION, an
			// export, or a correlation query leaves it as {}, and it is still set as the response.
			JSONObject response = new JSONObject();
			
			JSONObject request = new JSONObject(elaRequestHandler.getRequestParameter("request"));
			Long userId = elaRequestHandler.getUserID();
			// The role string is used only by the TAG operation.
			String userType = elaRequestHandler.getUserRole().getRoleString();
			String operation = request.getString("OPERATION");
			SearchRequest searchRequest;
			switch (operation) {
				case "GET_TABLE_DATA":
					searchRequest = new SearchRequest(request, req, elaRequestHandler);
					// Defaults to 10 rows when LIMIT is absent.
					searchRequest.setLimit(request.optInt("LIMIT", 10));
					// FROM is 1-based while the start limit is 0-based. For example, FROM 21 with
					// LIMIT 10 gives start 20 and 10 rows, and an absent FROM gives start 0.
					searchRequest.setStartLimit(request.optInt("FROM", 1) - 1);
					// Table data and export both attach the user's custom-type field map. Graph
					// and top/least searches do not.
					searchRequest.setCustomTypeVsFieldsMap(SearchUtil.getCustomTypeVsFieldsMap(userId));
					searchRequest.setSearchDataModel(new TableDataModel());
					response = searchRequest.getResponse();
					break;
				case "GET_GRAPH_DATA":
					searchRequest = new SearchRequest(request, req, elaRequestHandler);
					searchRequest.setSearchDataModel(new SummaryDataModel("GRAPH"));
					response = searchRequest.getResponse();
					break;
				case "GET_LOG_TYPES_AND_FIELDS":
					JSONArray advancedCriteriaFields =FieldRepository.get_instance().getAllCustomPatternFields(true);
					// Starts from the user's log types and fields, then adds the format-ID map,
					// saved searches, rows per page, custom pattern fields and field details under
					// fixed keys.
					response = SearchUtil.getLogTypesAndFields(userId);
					response.put("formatIdVsTypeNameMap", new JSONObject(SystemCustomPatternHandler.getInstance().getIdVsLogTypeNameMap()));
					response.put("savedSearchList", SearchUtil.getSavedSearchList(userId));
					response.put("rowsPerPage", SearchUtil.getRowsPerPage());
					response.put("advancedCriteriaFields", advancedCriteriaFields);
					response.put("fieldDetails", SearchUtil.getFieldDetails());
					break;
				case "SAVE_LOG_TYPE_FIELDS":
					// Two modes. With an explicit SELECTED_FIELDS string, the result of
					// updateSelColumns is the reply. Otherwise the fields saved under SEARCH_NAME
					// are applied and fresh log types returned. If that saved search has no
					// fields, the reply stays {}.
					if (request.has("SELECTED_FIELDS")) {
						response = FieldRepository.updateSelColumns(userId, request.getString("SELECTED_FIELDS"));
					} else {
						String selectedFields = SearchUtil.getSavedFieldsLists(userId, request.getString("SEARCH_NAME"));
						if (selectedFields != null) {
							FieldRepository.updateSelColumns(userId, selectedFields);
							response = SearchUtil.getLogTypesAndFields(userId);
						}
					}
					break;
				case "GET_TOP_LEAST":
					searchRequest = new SearchRequest(request, req, elaRequestHandler);
					// This reads VIEWFIELD, while the export branch reads VIEW_FIELD.
					searchRequest.setField(request.getString("VIEWFIELD"));
					searchRequest.setSearchDataModel(new SummaryDataModel("TOP_LEAST"));
					response = searchRequest.getResponse();
					break;
				case "TAG":
					response = TagCriteria.getInstance().handleRequest(request, userType, userId);
					break;
				case "GET_EXPORT_DATA":
					String zone = request.getString("TIMEZONE");
					// TimeZone.getTimeZone returns GMT for an unrecognized ID instead of failing,
					// so a bad TIMEZONE still exports.
					TimeZone timeZone = TimeZone.getTimeZone(zone);
					SearchExportManager manager = new SearchExportManager();
					searchRequest = new SearchRequest(request, req, elaRequestHandler);
					searchRequest.setCustomTypeVsFieldsMap(SearchUtil.getCustomTypeVsFieldsMap(userId));
					// EXPORTTYPE is required for every export, and a missing key gives
					// INVALID_PARAMETERS. A view field is set only for TOPANDLEAST exports.
					if(request.getString("EXPORTTYPE").equals("TOPANDLEAST")){
						searchRequest.setField(request.getString("VIEW_FIELD"));
					}
					// The export uses the query parameters built by SearchRequest and adds nothing
					// to response.
					manager.exportReport(request, userId, timeZone, searchRequest.getSearchQueryParams());
					break;
				case "GET_CORRELATION_SEARCH_QUERY":
					JSONObject requestInfo = new JSONObject();
					requestInfo.put("RULE_ID", request.getLong("RULE_ID")); 
					requestInfo.put("HISTORY_ID", request.getLong("HISTORY_ID"));
					// The query is added to the builder as a separate key, while response stays {}
					// and is still set below.
					responseBuilder.addKeyPair("QUERY", CorrCustomDataHandler.getSearchQueryBasedOnRules(requestInfo, elaRequestHandler.getTimeZone(), elaRequestHandler.getLocale(), CommonUtil.getTimePack(elaRequestHandler)));
					break;
				case "GET_MY_REPORTS_SEARCH_QUERY":
					// get().toString() accepts REPORT_ID as either a JSON number or a string.
					JSONObject savedSearchDetails = SearchUtil.loadReportProfile(request.get("REPORT_ID").toString());
					// Without selectCols, the reply is {} plus savedSearchDetails, with no log
					// types or fields.
					if (savedSearchDetails.has("selectCols")) {
						FieldRepository.updateSelColumns(userId, savedSearchDetails.getString("selectCols"));
						response = SearchUtil.getLogTypesAndFields(userId);
					}
					response.put("savedSearchDetails", savedSearchDetails);
					break;
				case "SAVE_SEARCH":
					SearchUtil.saveSearch(request.getJSONObject("INPUTS"), userId);
					response.put("savedSearchList", SearchUtil.getSavedSearchList(userId));
					break;
				case "DELETE_SEARCH":
					SearchUtil.deleteSearch(request, userId);
					response.put("savedSearchList", SearchUtil.getSavedSearchList(userId));
					break;
				case "EXTRACT_FIELD":
					response = new TableDataModel().getLog(request.getString("LOG_ID"), request.getString("TIME"), elaRequestHandler.getTimeZone());
					break;
				case "REDIRECT_TO_REPORT":
					// A basic query has its tags replaced and is converted to advanced criteria.
					// Conversion errors arrive as CustomAntlrException.
					if(request.optBoolean("IS_BASIC_QUERY", false)){
						String criteria = request.optString("BASIC_QUERY", "");
						criteria = SearchQuery.checkAndReplaceTags(criteria);
						response = BasicToAdvancedCriteriaConversionAPI.convert(criteria);
					}
					// DEVICE_CRITERIA is required whether or not a basic query was sent, and it is
					// added to whichever response object was built above.
					JSONObject deviceCriteria = request.getJSONObject("DEVICE_CRITERIA");
					SearchUtil.setSelectedDeviceCriteria(deviceCriteria);
					response.put("deviceCriteria", deviceCriteria);
					break;

				case "GET_HOST_ID":
					Long hostId = SearchUtil.getHostID(request.getString("HOSTNAME"));
					response.put("hostId", hostId);
					break;
			}
			// Reached only when no exception was thrown.
			responseBuilder.setResponse(response);
		}
		catch(BaseStatusCode e) {
			LOGGER.log(Level.INFO,"Exception at search api servlet", e);
			responseBuilder.setStatus(e);
		}
		catch(CustomAntlrException e){
			LOGGER.log(Level.INFO, "Exception at search api servlet", e);
			// Error code A101 maps to INVALID_PARAMETERS, and every other parser error code maps
			// to FAILED.
			if(e.getErrorCode() == ErrorCode.A101){
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
			else{
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
			}
		}
		catch(JSONException e){
			LOGGER.log(Level.INFO, "JSONException at search api servlet", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		catch(DataAccessException exp) {
			LOGGER.log(Level.INFO, "DataAccessException at search api servlet", exp);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
		}
		catch(Exception e){
			LOGGER.log(Level.INFO, "Exception at search api servlet", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
		}
		// Runs after success and after every caught exception, resolving the status message in the
		// client's locale.
		elaRequestHandler.writeResponse((responseBuilder).resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
	}
}
