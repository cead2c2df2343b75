/*
 * Feeds Jasper rows from an open scroll one batch at a time. The constructor turns the first
 * response into tableData; next() walks index through those rows and counts each exported entry on
 * the status updater. When a batch runs out, getNextSet fetches the next scroll page until
 * printedEntries reaches limit (system property EC_pdfDirect, default 20000) or a page is empty or
 * missing. The scroll is then cleared. Progress is only reported once setStatusUpdater has run,
 * which also adds this search's hits, capped at limit, to the total.
 */
package com.calvodex.ela.server.search.jasper;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ads.fw.util.JSONUtil;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.search.util.SearchUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;

import org.elasticsearch.action.search.SearchResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class TableSearchDataSource extends ReportDataSource
{
	private static final Logger LOGGER = Logger.getLogger(TableSearchDataSource.class.getName());
	/**
	 * Set when the limit is reached, a page is missing or empty, or conversion fails; once set, no
	 * further scroll request is made.
	 */
	private boolean isCompleted = false;
	private SearchResponse response;
	private final String format;
	private final String[] selectedLogTypes;
	private Long limit = 0L; 
	/**
	 * Rows loaded so far across all batches, checked against limit before each new page.
	 */
	private Long printedEntries = 0L;
	private final SearchQueryParams sqp;
	private Long userId;
	private boolean isCsvHeaderRow = false;

	public TableSearchDataSource(SearchResponse response, String format, String[] selectedLogTypes, SearchQueryParams sqp,Long userId)
	{
		this.response=response;
		this.selectedLogTypes=selectedLogTypes;
		this.format = format;
		this.sqp = sqp;
		this.userId = userId;
		// getProperty with a default returns a String here; a non-numeric value makes the
		// constructor throw NumberFormatException.
		Object maxCount = System.getProperty("EC_pdfDirect","20000");
		if(maxCount instanceof String)
		{
			limit = Long.parseLong((String)maxCount);
		}
		// The first page is converted at once so rows are ready before the first next().
		getExportReport();
	}
	@Override
	public boolean next() 
			throws JRException 
	{	
		// A forced stop releases the scroll and ends the report at once.
		if(status != null && status.isForceStop()){
			if(response != null)
			{
				ReportsQueryExecutor.clearScroll(response.getScrollId());
			}
			return false;
		}
		index++;
		if(index < tableData.size())
		{	
			// the CSV header row is no exported entry
			if(status != null && !isCsvHeaderRow)
			{
				status.incrementCompletedEntries();
			}
			isCsvHeaderRow = false;
			return true;
		}
		return getNextSet();
	}
	
	private boolean getNextSet()
	{
		// Checked against rows already loaded: for a non-CSV export with 5000-hit pages, after the
		// fourth page printedEntries is 20000 and no fifth page is requested.
		if(printedEntries >= limit)
		{
			isCompleted = true;
		}
		if(!isCompleted)
		{
			index = 0;
			String scrollID = response.getScrollId();
			String reportName;
			if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
				reportName = sqp.getCriteria() + " " + sqp.getTitle();
			} else {
				reportName = sqp.getTitle();
			}
			response =  ReportsQueryExecutor.executeQueryWithScroll(scrollID,sqp.getSessionID(),sqp.getIsCancellable(), reportName);
			if(response !=null)
			{
				getExportReport();
			}
			else
			{
				// A missing page ends the export after releasing the previous scroll id.
				ReportsQueryExecutor.clearScroll(scrollID);
				isCompleted = true;
			}
			if(!isCompleted)
			{
				// row 0 of the new batch is the current row and is an exported entry
				if(status != null)
				{
					status.incrementCompletedEntries();
				}
				return true;
			}
		}
		// Every path that reaches here returns false, so the scroll is released.
		if(response != null)
		{
			ReportsQueryExecutor.clearScroll(response.getScrollId());
		}
		return false;
	}
	
	private void getExportReport()
	{
		// Reset first, so a failed conversion leaves an empty batch.
		tableData = new ArrayList<ArrayList>();
		// These settings let normalizeResponse build the EXPORT_DATA rows for this batch.
		JSONObject exportObj = new JSONObject();
		try 
		{
			exportObj.put("format", format);
			exportObj.put("selectedLogTypes", selectedLogTypes);
			exportObj.put("printedEntries", printedEntries);
			exportObj.put("limit", limit);
			exportObj.put("userId", userId);
			JSONObject jObj  = SearchUtil.normalizeResponse(sqp, response, sqp.getTimeZone(), exportObj, false);
			if(jObj.has("EXPORT_DATA"))
			{
				JSONArray jsonArray = jObj.getJSONArray("EXPORT_DATA");
				ArrayList<ArrayList> arrayLists = new ArrayList<ArrayList>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					arrayLists.add((ArrayList) JSONUtil.convertJSONArrayToList((JSONArray) jsonArray.opt(i)));
				}
				tableData = arrayLists;
				// CSV: only the first batch keeps its header row, which is not counted as an entry
				if(format.equals("CSV") && tableData.size() != 0)
				{
					if(this.printedEntries  != 0)
					{
						tableData.remove(0);
					}
					else
					{
						// First batch with a header and 5000 rows: printedEntries goes to -1, then
						// +5001, giving 5000.
						this.printedEntries--;
						isCsvHeaderRow = true;
					}
				}
				this.printedEntries += tableData.size();
				// An empty batch ends the export.
				if(tableData.size() == 0)
				{
					isCompleted = true;
				}
			}
			else
			{
				isCompleted = true;
			}
		} 
		catch (Exception e) {
			LOGGER.log(Level.INFO, "Exception at getExportReport", e);
			isCompleted = true;
		}
	}
	
	@Override
	public void setStatusUpdater(ReportStatusUpdater status) {
		this.status = status;
		status.updateReportStatus(1);
		Long total = status.getTotalEntries();
		Long thisTotalHits = response.getHits().totalHits();
		// Hits beyond limit are never exported, so the total is capped at limit.
		if(thisTotalHits > limit){
			thisTotalHits = limit;
		}
		// A current total of exactly 1 is replaced; any other is added to, e.g. 3000 plus 20000
		// capped hits gives 23000.
		if(total!=1l)
		status.setTotalEntries(total+thisTotalHits);
		else
		status.setTotalEntries(thisTotalHits);
	}
}
