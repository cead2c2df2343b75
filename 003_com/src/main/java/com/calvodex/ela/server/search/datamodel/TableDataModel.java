/*
 * Serves table-style search results in two ways. getClientData checks archive drive space, forms a
 * query from the criteria, runs it (scrolling through whole pages when the offset is large) and
 * normalizes the hits into client JSON. getExportData instead hands Jasper a scrolling
 * TableSearchDataSource, the search_table template and header parameters. getLog splits a
 * "|"-joined id and resolves that one log. The format, log types and user ID given at construction
 * are read only on the export path.
 */
package com.calvodex.ela.server.search.datamodel;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.search.jasper.TableSearchDataSource;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class TableDataModel implements SearchDataModel
{
	private static final Logger LOGGER = Logger.getLogger(TableDataModel.class.getName());
	private String[] selectedLogTypes;
	private String format;
	private Long userID;

	/**
	 * Leaves format, log types and user ID null, which getClientData and getLog never read.
	 */
	public TableDataModel()
	{}
	
	public TableDataModel(String[] selectedLogTypes, String format, Long userID)
	{
		this.selectedLogTypes=selectedLogTypes;
		this.format=format;
		this.userID=userID;
	}
	
	/**
	 * Page size for every scroll request, both here and for each export batch.
	 */
	private static final int ES_MAX_COUNT = 5000;
	private static final String JASPER_XML = "/reports/search_table.jasper";
	@Override
	public JSONObject getClientData(SearchQueryParams sqp) throws Exception 
	{	
		String formedQuery = null;
		// Fails with NO_DRIVE_SPACE before any query is formed when the "logs_" space check fails
		// for the requested time range.
		if(!ArchiveManager.isFreeSpaceAvailable(sqp.getStartTime(),sqp.getEndTime(),"logs_"))
		{
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NO_DRIVE_SPACE);
		}
		try 
		{
			// A JSONException is logged and rethrown, so no query runs without a formed query.
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);

		} 
		catch (JSONException e) 
		{
			LOGGER.log(Level.INFO, "Exception at get client data", e);
			throw e;
		}
		LOGGER.info("FORMED_QUERY:::: "+formedQuery);
		int start = sqp.getStartLimit();
		SearchResponse response= null;
		String reportName;
		// Criteria mentioning HOSTTYPE are prefixed to the title to name the report passed with
		// each query; the same rule is repeated in getExportDataSource and TableSearchDataSource.
		if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
			reportName = sqp.getCriteria() + " " + sqp.getTitle();
		} else {
			reportName = sqp.getTitle();
		}
		if(start > ES_MAX_COUNT)
		{
			// Large offsets are reached by scrolling over whole pages of ES_MAX_COUNT hits
			int iterations = (start / ES_MAX_COUNT);
			// For start 12345, iterations is 2 and start becomes 2345: a scroll opens at offset
			// 2345 with page size 5000, two more scroll pages are fetched, and only the last page
			// is normalized. The caller's limit is not used on this path.
			start = start % ES_MAX_COUNT;
			response = ReportsQueryExecutor.executeQueryWithScroll(formedQuery , null, sqp.getStartTime(),sqp.getEndTime(), start , ES_MAX_COUNT,sqp.getSessionID(),sqp.getIsCancellable(), reportName);
			for(int i=0;i<iterations && response != null;i++)
			{
				String scrollID = response.getScrollId();
				response =  ReportsQueryExecutor.executeQueryWithScroll(scrollID,sqp.getSessionID(),sqp.getIsCancellable(), reportName);
				if(response == null)
				{
					// A null page ends the loop, so its scroll is cleared here and
					// normalizeResponse receives null.
					ReportsQueryExecutor.clearScroll(scrollID);
				}
			}
			if(response != null)
			{
				// No further pages are read, so the open scroll is released.
				ReportsQueryExecutor.clearScroll(response.getScrollId());
			}
		}
		else
		{
			// Offsets up to 5000 use a single query with the caller's own start and limit.
			response = ReportsQueryExecutor.executeQuery(formedQuery,sqp.getStartTime(),sqp.getEndTime(),sqp.getStartLimit(), sqp.getLimit(),sqp.getSessionID(),sqp.getIsCancellable(), reportName);
		}
		JSONObject requiredJson = SearchUtil.normalizeResponse(sqp, response, sqp.getTimeZone(), null, false);
		return requiredJson;
	}
	
	@Override
	public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status)
	{
		JasperResponseDetails jrd = new JasperResponseDetails();
		ReportDataSource reportDataSource = getExportDataSource(sqp);
		// The data source must already hold its first response, because setStatusUpdater reads its
		// hit count.
		reportDataSource.setStatusUpdater(status);
		jrd.setReportDS(reportDataSource);
		jrd.setReportJasperXML(JASPER_XML);
		jrd.setReportParam(getExportParams(sqp,status));
		return jrd;
	}
	
	private ReportDataSource getExportDataSource(SearchQueryParams sqp)
	{
		// Returned as a plain ReportDataSource when forming or running the query throws; the
		// exception is only logged and the export goes on with it.
		ReportDataSource reportDataSource = new ReportDataSource();
		try
		{
			String formedQuery = null;
			try 
			{
				formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);

			} 
			catch (JSONException e) 
			{
				LOGGER.log(Level.INFO, "Exception at export data source", e);
				throw e;
			}
			LOGGER.info("FORMED_QUERY:::: "+formedQuery);
			int start = sqp.getStartLimit();
			String reportName;
			if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
				reportName = sqp.getCriteria() + " " + sqp.getTitle();
			} else {
				reportName = sqp.getTitle();
			}
			// Export always opens a scroll from the requested start; the data source then owns
			// this scroll and clears it when it stops.
			SearchResponse searchResponse = ReportsQueryExecutor.executeQueryWithScroll(formedQuery , null, sqp.getStartTime(),sqp.getEndTime(), start , ES_MAX_COUNT,sqp.getSessionID(),sqp.getIsCancellable(), reportName);
			reportDataSource = new TableSearchDataSource(searchResponse, format,selectedLogTypes,sqp,userID);
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.INFO, "Exception at export data source", ex);
		}
		return reportDataSource;
	}
	
	private HashMap<String,String> getExportParams(SearchQueryParams sqp,ReportStatusUpdater status)
	{
		HashMap<String,String> exportParams = new HashMap<String, String>();
		ProductBundle i18n = ProductBundle.getInstance();
		if("PDF".equals(format))
		{
			// Only PDF output gets the extra header column label.
			exportParams.put("header1","Message");
		}
		exportParams.put("title", "Search Results");
		// The file type comes from the status updater, not from the model's format field.
		exportParams.put("FORMAT", status.getFileType().toUpperCase());
		exportParams.put("pdf_NoData", i18n.getString("pdf_NoData"));
		exportParams.put("pdf_To", i18n.getString("pdf_To"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Start and end dates are printed in the request's time zone.
		dateFormat.setTimeZone(sqp.getTimeZone());
		exportParams.put("startDate", dateFormat.format(sqp.getStartTime()));
		exportParams.put("endDate", dateFormat.format(sqp.getEndTime()));
		return exportParams;
	}
	
	public JSONObject getLog(String id, String time, TimeZone timeZone) throws JSONException,DataAccessException
	{
		// The id must contain "|"; without it idIndex[1] throws ArrayIndexOutOfBoundsException.
		String[] idIndex = id.split("\\|");
		SearchResponse response = ReportsQueryExecutor.resolveLogs(idIndex[0],idIndex[1]);
		JSONObject requiredJson = SearchUtil.normalizeResponse(null, response, timeZone, null, true);
		return requiredJson;
	}
}
