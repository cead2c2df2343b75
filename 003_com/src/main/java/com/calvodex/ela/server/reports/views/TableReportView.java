/*
 * Turns log search results into table reports, both as JSON for the on-screen view and as data,
 * template and parameters for export. For the view, criteria become a query that is run directly
 * or, for offsets past 20000, by scrolling forward in pages of that size. The resulting hits
 * become COLUMN and ROWS arrays capped at the requested limit. For export, a scroll opened at the
 * start offset feeds a table data source, and a compiled template is chosen by file type and
 * column count. Header parameters and the template use the same field filter, so header numbers
 * line up with template columns.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.export.jasper.TableReportDataSource;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.dae.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.lucene.search.Query;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightField;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableReportView implements ReportView {

	private static final Logger LOGGER = Logger.getLogger(TableReportView.class.getName());
	/**
	 * Serves both as the offset threshold for switching to scrolling and as the page size of each
	 * scroll request.
	 */
	public static final int ES_MAXCOUNT = 20000;

	@Override
	public JSONObject getClientReport(SearchQueryParams sqp) {
		String formedQuery = null;
		try {
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
		} catch (JSONException e) {
			throw new IllegalStateException("Unable to form the report query", e);
		}
		LOGGER.info("FORMED_QUERY:::: " + formedQuery);
		SearchResponse response = null;
		int start = sqp.getStartLimit();
		int limit = sqp.getLimit();

		String reportName;
		// When the criteria mention HOSTTYPE, the criteria text is prefixed to the title so the
		// executed query is labelled with its host filter.
		if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
			reportName = sqp.getCriteria() + " " + sqp.getTitle();
		} else {
			reportName = sqp.getTitle();
		}

		// An offset of exactly 20000 still takes the direct branch; only larger offsets scroll.
		if (start > ES_MAXCOUNT) {
			int iterations = 0;
			// Whole pages to skip and the offset within the remaining page, e.g. start 45000 gives
			// 2 iterations and a remainder of 5000, which is passed to the first scroll call.
			iterations = start / ES_MAXCOUNT;
			start = start % ES_MAXCOUNT;
			response = ReportsQueryExecutor.executeQueryWithScroll(formedQuery, null, sqp.getStartTime(), sqp.getEndTime(), start,
					ES_MAXCOUNT, sqp.getSessionID(), sqp.getIsCancellable(), reportName);
			// Each pass fetches the next page with the previous page's scroll id; a null page
			// stops the loop early and leaves response null.
			for (int i = 0; i < iterations && response != null; i++) {
				String scrollID = response.getScrollId();
				response = ReportsQueryExecutor.executeQueryWithScroll(scrollID, sqp.getSessionID(), sqp.getIsCancellable(), reportName);
				if (response == null) {
					ReportsQueryExecutor.clearScroll(scrollID);
					break;
				}
			}
			// The last page still held releases its scroll context here; after a null page the loop
			// released the page before it.
			if (null != response) {
				ReportsQueryExecutor.clearScroll(response.getScrollId());
			}
		} else {
			// The original start and limit are passed unchanged here because the offset is within
			// the direct search range.
			response = ReportsQueryExecutor.executeQuery(formedQuery, null, sqp.getStartTime(), sqp.getEndTime(), sqp.getStartLimit(),
					sqp.getLimit(), sqp.getSessionID(), sqp.getIsCancellable(), reportName);
		}

		// The limit caps how many hits become rows, independent of how many the search returned.
		return getClientReport(response, sqp.getFields(), limit, sqp.isWindowsQuery(), sqp.getTimeZone(), sqp.getCriteria());
	}

	@Override
	public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status, boolean isEnableStatus) {
		JasperResponseDetails jrd = new JasperResponseDetails();
		// The file type must be on the params before the data source is built, since
		// getExportReport hands the same params object to the data source.
		sqp.setFileType(status.getFileType());
		ReportDataSource rds = getExportReport(sqp);
		// The status updater is attached only when status tracking is enabled; otherwise the data
		// source runs without progress updates.
		if (isEnableStatus) {
			rds.setStatusUpdater(status);
		}
		jrd.setReportDS(rds);
		jrd.setReportJasperXML(getJasperXML(sqp.getFields(), status));
		jrd.setReportParam(getParams(sqp, status));
		return jrd;
	}

	/**
	 * Returns an empty object when the response is null. If an exception occurs partway, the
	 * object is returned as filled so far, possibly with COUNT and COLUMN but no ROWS.
	 */
	private JSONObject getClientReport(SearchResponse response, FieldDetails fields, int limit, boolean isWindows, TimeZone timeZone, String criteria) {

		Map<String,String> criteriaMap = null;
		
		// A criteria parse failure is only logged; criteriaMap stays null and highlighting then
		// depends solely on the search engine's highlight fields.
		try 
		{
			if (criteria != null && criteria.length() != 0) 
			{
				Query query = LogSearchUtils.formatLogSearchQuery(criteria);

				criteriaMap = Utils.getCriteriaMapFromQuery(query);
			}
		} 
		catch (Exception e) 
		{
			LOGGER.severe("Exception while generating CriteriaMap " + e.getMessage());
		}
		
		JSONObject data = new JSONObject();
		try {
			ProductBundle i18n = ProductBundle.getInstance();
			if (response != null) {
				SearchHits shs = response.getHits();
				Iterator<?> it = shs.iterator();
				List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();

				List<ReportsFieldInfo<?>> viewFields = new ArrayList<ReportsFieldInfo<?>>();
				// A null row field list leaves no columns, so each row holds at most the UUID
				// cell.
				if (fieldsList != null) {
					for (int fieldNo = 0; fieldNo < fieldsList.size(); fieldNo++) {
						ReportsFieldInfo<?> field = fieldsList.get(fieldNo);
						if (field.isViewField()) {
							viewFields.add(field);
						}
					}
				}
				// COUNT is the total hit count reported by the search, not the number of rows
				// emitted below.
				data.put("COUNT", shs.getTotalHits());
				JSONArray columns = new JSONArray();
				JSONObject eachcolumn = null;
				JSONObject eachdata = null;
				for (int i = 0; i < viewFields.size(); i++) {
					eachcolumn = new JSONObject();
					eachcolumn.put("FIELD", viewFields.get(i).getFieldKey());
					eachcolumn.put("KEY", i18n.getString(viewFields.get(i).getDisplayName()));
					columns.put(eachcolumn);
				}
				data.put("COLUMN", columns);
				SearchHit sh;
				int count = 0;
				JSONObject idData;
				String field;
				Map<String, HighlightField> highlightSearch;
				JSONArray rows = new JSONArray();
				while (it.hasNext()) {
					sh = (SearchHit) it.next();
					Map<?, ?> source = sh.getSource();
					highlightSearch = sh.getHighlightFields();
					JSONArray eachrow = new JSONArray();
					// A hidden UUID cell of the form index###id is placed first in the row when
					// both the index and a non-empty id are present.
					if(sh.getId() != null && !sh.getId().isEmpty() && sh.getIndex() != null) {
						idData = new JSONObject();
						idData.put("FIELD", "UUID");
						idData.put("ID", "UUID");
						idData.put("KEY", "UUID");
						idData.put("VALUE", (sh.getIndex()+"###"+sh.getId()));
						eachrow.put(idData);
					}
					for (int i = 0; i < viewFields.size(); i++) {
						eachdata = new JSONObject();
						String key = (String) viewFields.get(i).getFieldKey();
						field = key;
						// The message text is stored in the source under MSGFIELD. Lookup tries
						// the mapped name first, then the original key, and falls back to "-".
						if (field.equals("MESSAGE")) {
							field = "MSGFIELD";
						}
						
						eachdata.put("FIELD", viewFields.get(i).getFieldKey());
						eachdata.put("ID", viewFields.get(i).getFieldID());
						eachdata.put("KEY", i18n.getString(viewFields.get(i).getDisplayName()));
						
						if (source.containsKey(field)) {
							eachdata.put("VALUE", viewFields.get(i).covertData(source.get(field), isWindows, timeZone));
						} else if (source.containsKey(key)) {
							eachdata.put("VALUE", viewFields.get(i).covertData(source.get(key), isWindows, timeZone));
						} else {
							eachdata.put("VALUE", "-");
						}
						
						// HOSTID and message cells are never flagged. Others are flagged when the
						// engine highlighted that field, or when the criteria hold a value for it
						// that shouldHighlight matches against the converted cell value.
						if (!field.equals("HOSTID") && !field.equals("MSGFIELD") && (highlightSearch.containsKey(field) || (criteriaMap != null && criteriaMap.get(field) != null && SearchUtil.shouldHighlight(eachdata.optString("VALUE", null), criteriaMap.get(field))))) {
							eachdata.put("HIGHLIGHT", true);
						}
						
						eachrow.put(eachdata);
					}
					rows.put(eachrow);
					// The count is checked after the row is added, so with limit 50 and 120 hits
					// exactly 50 rows are returned.
					if (++count >= limit) {
						break;
					}
				}
				data.put("ROWS", rows);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private HashMap<String, String> getParams(SearchQueryParams sqp, ReportStatusUpdater status) {
		HashMap<String, String> param = new HashMap<String, String>();
		List<ReportsFieldInfo<?>> fieldsList = sqp.getFields().getRowFieldList();

		List<ReportsFieldInfo<?>> viewFields = new ArrayList<ReportsFieldInfo<?>>();
		for (int fieldNo = 0; fieldNo < fieldsList.size(); fieldNo++) {
			ReportsFieldInfo<?> field = fieldsList.get(fieldNo);
			// Uses the same view-and-not-excluded filter as getJasperXML, so headerN matches
			// column N of the chosen template.
			if (field.isViewField() && !field.isExcludedInExport()) {
				// For pdf, a column displayed as MESSAGE is moved to the front, making it header1;
				// getJasperXML picks the matching 15-column message template in that case.
				if ("MESSAGE".equalsIgnoreCase(field.getDisplayName()) && "pdf".equalsIgnoreCase(status.getFileType())) {
					viewFields.add(0, field);
				} else {
					viewFields.add(field);
				}
			}
		}

		ProductBundle i18n = ProductBundle.getInstance();
		// Headers are translated in the requesting user's locale instead of the default used by
		// the on-screen view.
		Locale locale = ResourceBundleMgr.getInstance().getUserLocale(sqp.getUserID());
		for (int i = 0; i < viewFields.size(); i++) {
			param.put("header" + (i + 1), i18n.getString(locale, viewFields.get(i).getDisplayName()));
		}
		param.put("title", sqp.getTitle());
		param.put("FORMAT", status.getFileType().toUpperCase());

		// The empty-report text changes when there is not enough drive space to unarchive logs for
		// the requested period.
		if (ArchiveManager.isFreeSpaceAvailable(sqp.getStartTime(), sqp.getEndTime(), "logs_")) {
			param.put("pdf_NoData", i18n.getString(locale, "pdf_NoData"));
		} else {
			param.put("pdf_NoData", "No Drive Space available for unarchiving from");
		}
		param.put("pdf_To", i18n.getString(locale, "pdf_To"));

		// Dates use the request's time zone when one is given and the JVM default otherwise.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		if (sqp.getTimeZone() != null) {
			dateFormat.setTimeZone(sqp.getTimeZone());
		}
		param.put("startDate", dateFormat.format(sqp.getStartTime()));
		param.put("endDate", dateFormat.format(sqp.getEndTime()));

		return param;
	}

	private String getJasperXML(FieldDetails fields, ReportStatusUpdater status) {

		List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();
		List<ReportsFieldInfo<?>> viewFields = new ArrayList<ReportsFieldInfo<?>>();
		String jasperXML = null;
		// Lowercased here so the csv comparison below matches regardless of how the status reports
		// the type.
		String fileType = status.getFileType().toLowerCase();
		for (int fieldNo = 0; fieldNo < fieldsList.size(); fieldNo++) {
			ReportsFieldInfo<?> field = fieldsList.get(fieldNo);
			if (field.isViewField() && !field.isExcludedInExport()) {
				if ("MESSAGE".equalsIgnoreCase(field.getDisplayName()) && "pdf".equalsIgnoreCase(fileType)) {
					jasperXML = "/reports/preReport15_table.jasper";
				}
				viewFields.add(field);
			}
		}

		// CSV with 8 or more columns always uses the extra-columns template, overriding any
		// earlier choice.
		if (fileType.equals("csv") && viewFields.size() >= 8) {
			jasperXML = "/reports/PreReports_Extra_Columns_csv.jasper";
		}

		if (jasperXML == null) {
			// Otherwise the template is named by column count, e.g. 5 columns for pdf without a
			// message column gives /reports/preReport5_table.jasper.
			jasperXML = "/reports/preReport" + viewFields.size() + "_table.jasper";
		}

		LOGGER.info("GETTING XML: " + jasperXML);
		return jasperXML;
	}

	private ReportDataSource getExportReport(SearchQueryParams sqp) {

		String formedQuery = null;
		try {
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
		} catch (JSONException e) {
			throw new IllegalStateException("Unable to form the export query", e);
		}

		String reportName;
		if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
			reportName = sqp.getCriteria() + " " + sqp.getTitle();
		} else {
			reportName = sqp.getTitle();
		}

		LOGGER.info("FORMED_QUERY:::: " + formedQuery);
		int start = sqp.getStartLimit();

		// Export always scrolls from the requested start with 20000-hit pages, whatever the
		// offset; the first page's response goes to the data source.
		SearchResponse response = ReportsQueryExecutor.executeQueryWithScroll(formedQuery, null, sqp.getStartTime(), sqp.getEndTime(), start,
				ES_MAXCOUNT, sqp.getSessionID(), sqp.getIsCancellable(), reportName);
		ReportDataSource trds = new TableReportDataSource(response, sqp);
		return trds;
	}
}
