/*
 * Serves the data rows of one report's table. execute reads REPORTID and the paging values, fills
 * in DEVICES from ALLOWED_GROUPS when it is needed, and lets a SubReportHandler build the report.
 * It then copies the total count and the reshaped rows into the response builder. A zero count
 * also attaches the report's troubleshooting link.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.EmberTableModel;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsDataTableModel implements EmberTableModel
{
	private static final Logger LOGGER = Logger.getLogger(ReportsDataTableModel.class.getName());

	@Override
	public void execute(ClientRequestHandler elarequestHandler, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws IOException {
		try
		{
			Long reportId = reqJsonObject.getLong("REPORTID");

			// A DEVICES value sent by the caller wins. It is derived only when absent and
			// ALLOWED_GROUPS is present, and ALLOWED_GROUPS must hold a Java Set for the cast to
			// work.
			if(!reqJsonObject.has("DEVICES")) {
				if(reqJsonObject.has("ALLOWED_GROUPS")){
					reqJsonObject.put("DEVICES", ReportsUtil.getReportDevices(reportId, (Set)reqJsonObject.get("ALLOWED_GROUPS")));
				}
			}
			SubReportHandler sbh = ReportsUtil.getReportHandler(elarequestHandler.getUserID(), elarequestHandler.getTimeZone(), reqJsonObject, false, elarequestHandler.getSession().getId());
			// LIMIT defaults to 10. STARTFROM is 1-based in the request and becomes a 0-based
			// offset, so STARTFROM 11 gives offset 10, the second page of 10.
			sbh.setLimit(reqJsonObject.optInt("LIMIT", 10));
			sbh.setStartLimit(reqJsonObject.optInt("STARTFROM", 1) - 1);
			JSONObject response = sbh.getClientReport();
			
			if(response.has("COUNT")){
				responseBuilder.setTotalCount(response.getLong("COUNT"));
				// Only an empty result looks up the troubleshooting link, which costs one extra
				// query.
				if(response.getLong("COUNT") == 0) {
					responseBuilder.setCustomTBShootingLink(getTBShootingLinkForReportID(reportId));
				}
			}
			
			if(response.has("ROWS")){
				responseBuilder.setResponse(customizeSearchResults(response.getJSONArray("ROWS")));
			}
		}
		catch (CancellationException e) {
			LOGGER.log(Level.INFO, e.getMessage());
		}
		catch (Exception exp) {
			// Any other failure, such as a missing REPORTID, marks the response as invalid
			// parameters.
			exp.printStackTrace();
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
	}

	/**
	 * Turns each row from an array of cell objects into one object keyed by cell ID, keeping each
	 * cell whole. For example, [{ID:5,..},{ID:7,..}] becomes {ReportsTableData_5:{..},
	 * ReportsTableData_7:{..}}. If two cells share an ID, the later cell replaces the earlier one.
	 */
	protected JSONArray customizeSearchResults(JSONArray resultJsonArray) throws JSONException, BaseStatusCode {
		JSONArray newRows = new JSONArray();
		for(int i=0; i<resultJsonArray.length(); i++){
			JSONArray oldRow = (JSONArray)resultJsonArray.get(i);
			JSONObject newRow = new JSONObject();
			for(int j=0; j<oldRow.length(); j++){
				JSONObject data = (JSONObject) oldRow.get(j);
				Object field = data.get("ID");
				newRow.put("ReportsTableData_"+field, data);
			}
			newRows.put(newRow);
		}
		return newRows;
	}
	
	/**
	 * Returns the URL of the URLMapping row that the report's TB_SHOOTING_LINK points to. It
	 * returns an empty string when the report has no link or the mapped URL is null.
	 */
	private String getTBShootingLinkForReportID(Long reportID) throws DataAccessException {
		SelectQueryImpl selectQuery = new SelectQueryImpl(Table.getTable("EventLogReports"));
		// LEFT_JOIN keeps the report row even when no URLMapping row matches.
		selectQuery.addJoin(new Join(Table.getTable("EventLogReports"), Table.getTable("URLMapping"), new String[] {"TB_SHOOTING_LINK"}, new String[] {"URL_ID"}, Join.LEFT_JOIN));
		selectQuery.addSelectColumn(Column.getColumn("EventLogReports", "*"));
		selectQuery.addSelectColumn(Column.getColumn("URLMapping", "*"));
		selectQuery.setCriteria(new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
		DataObject reportDO = PersistenceDBUtil.getPersistence().get(selectQuery);
		Row reportRow = reportDO.getFirstRow("EventLogReports");
		String url = "";
		if(reportRow.get("TB_SHOOTING_LINK") != null) {
			Row urlRow = reportDO.getRow("URLMapping", new Criteria(Column.getColumn("URLMapping", "URL_ID"), (Long) reportRow.get("TB_SHOOTING_LINK"), QueryConstants.EQUAL));
			url = urlRow.get("URL") == null ? "" : (String) urlRow.get("URL");
		}
		return url;
	}
	
	
}
