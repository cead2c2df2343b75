/*
 * Starts table exports to PDF or CSV and reports on the ones in progress. PDF exports take their
 * parameters straight from the request. CSV exports first collect the exportable columns, generate
 * a compiled template for them, copy it to a uniquely named temporary file and pass that file's
 * URL as DYNAMIC_TEMPLATE. Both paths end in startExport, which wraps the params with the shared
 * wrapper template and a format-specific exporter, queues the job and registers its status updater
 * in the shared export map keyed by report serial ID. The listing, cancel and clear methods read
 * or change that map per user, passing isAdmin through.
 */
package com.calvodex.ela.server.common.export.utils;

import com.adventnet.la.Reports.ReportExportData;
import com.adventnet.la.Reports.ReportExportHashImpl;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.Reports.ReportsExQueueImpl;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.export.TableExportParams;
import com.calvodex.ela.server.common.export.callbacks.ScheduleCallBack;
import com.calvodex.ela.server.common.export.generators.MultiColumnJRXMLGenerator;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.zoho.za.ela.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableExportUtil
{
    /**
     * Classpath resource used as the outer template for every export; the report content arrives
     * through the params.
     */
    private static final String TABLE_WRAPPER_LOCATION = "/reports/TableExportWrapper.jasper";
    
    public static final Long CORRELATION_REPORT = -501l;
    
    public static void exportToPDF(String reportName, JSONObject request) throws BaseStatusCode {
    	startExportDirect(reportName, TableExportParams.ReportExportFormat.PDF, request);
	}
    
    public static void exportToCSV(String reportName, JSONObject request) throws BaseStatusCode {
    	startExportDynamic(reportName, TableExportParams.ReportExportFormat.CSV, request);
    }
    
    /**
     * Builds one JSON summary per tracked export the user can see. Progress fields appear only
     * once the start time is nonzero, and FILE_PATH only after completion. A record whose JSON
     * fails is printed and left out, and the rest are still returned.
     */
    public static JSONArray getCurrentExportProcesses(Long userID, int limit, boolean isAdmin)
    {
    	JSONArray array = new JSONArray();
    	
    	Map<Long, ReportStatusUpdater> reportData = ReportExportHashImpl.getInstance().getReportsData(userID, limit, isAdmin);
    	reportData.values().forEach(statusUpdater -> {
    		try
			{
				JSONObject obj  = new JSONObject();
				obj.put("REPORT_ID", statusUpdater.getReportSerialID());
				obj.put("REPORT_NAME", statusUpdater.getReportName());
				obj.put("REPORT_TYPE", statusUpdater.getFileType().toLowerCase());
				obj.put("CREATED_DATE", statusUpdater.getCreatedDate());
				obj.put("TOTAL_ENTRIES", statusUpdater.getTotalEntries());
				if (statusUpdater.getStartedTime() != 0)
	        	{
	    			obj.put("EXPORTED_ENTRIES", statusUpdater.getCompletedEntries());
	        		obj.put("IS_STARTED", true);
	        		obj.put("TIME_REMAINING", getTimeRemaining(statusUpdater));
	        		obj.put("PERCENTAGE_COMPLETED", getPercentageCompleted(statusUpdater));
				}				    			
				if (statusUpdater.isCompleted())
				{
					obj.put("IS_COMPLETED", true);
					obj.put("FILE_PATH", statusUpdater.getFilePath());
				}		
				if (statusUpdater.isForceStop())
				{
					obj.put("FORCE_STOPPED", true);
				}
				
				array.put(obj);
			}
			catch (JSONException exp)
			{
				exp.printStackTrace();
			}            
        });
    	return array;
    }
    
    public static void clearEntry(Long reportID, Long userID, boolean isAdmin)
    {
    	ReportExportHashImpl.getInstance().remove(reportID, userID, isAdmin);
    }
    
    public static void cancelExport(Long reportID, Long userID, boolean isAdmin)
    {
    	ReportStatusUpdater statusUpdater = ReportExportHashImpl.getInstance().get(reportID, userID, isAdmin);
    	if (statusUpdater != null)
    	{
    		// Only raises the force-stop flag on the shared status updater; an unknown report ID
    		// is ignored.
    		statusUpdater.setForceStop(true);
    	}
    }
    
    public static void clearAllEntries(Long userID, boolean isAdmin)
    {
    	ReportExportHashImpl.getInstance().removeAll(userID, isAdmin);
    }
	
	/**
	 * Any failure while building params or queueing reaches callers as the UNDEFINED status code,
	 * with the cause only printed.
	 */
	private static void startExportDirect(String reportName, TableExportParams.ReportExportFormat format, JSONObject request)  throws BaseStatusCode
	{
		try
		{
			TableExportParams params = new TableExportParams(reportName, format, request);
			startExport(params, format);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
		}
	}
	
	private static void startExportDynamic(String reportName, TableExportParams.ReportExportFormat format, JSONObject request) throws BaseStatusCode
	{
    	try
    	{
    		TableUniqueIdentifier identifier = new TableUniqueIdentifier(request, ResourceBundleMgr.getInstance().getServerLocale());
            JSONArray columns = new JSONArray();
            
            // Column definitions supplied in the request take precedence over the ones looked up
            // for the table identifier.
            if (!request.has("PREDEFINED_COLUMN_DEFINITION"))
            {
            	columns = ClientTableStructure.getColumnDefinition(identifier);
            }
            else
            {
            	columns = request.getJSONArray("PREDEFINED_COLUMN_DEFINITION");
            }
            
            JSONArray exportableColumns = new JSONArray();
            for (int i = 0; i < columns.length(); i++)
            {
                JSONObject obj = columns.getJSONObject(i);
                // Only columns with IS_EXPORTABLE true go into the template; null entries and
                // columns without the flag are skipped.
                if (obj != null && obj.optBoolean("IS_EXPORTABLE", false))
                {
                	exportableColumns.put(obj);
                }
            }
            
            // Strips every character other than letters, digits and underscore from the report
            // name, so Daily Report-1 becomes DailyReport1.
            String jasperFile = MultiColumnJRXMLGenerator.generateJRXML(identifier, reportName.replaceAll("[^a-zA-Z0-9_]", ""), exportableColumns);
            File jasperCompiled = new File(jasperFile);
            new File(MultiColumnJRXMLGenerator.EXPORT_FOLDER_TEMP_PATH).mkdirs();
            
            // System.nanoTime in the name gives each export its own template copy, and the copy is
            // scheduled for deletion when the JVM exits.
            File tempFile = new File(MultiColumnJRXMLGenerator.EXPORT_FOLDER_TEMP_PATH + System.nanoTime() + ".jasper");
            tempFile.deleteOnExit();
            
            FileUtils.copyFile(jasperCompiled, tempFile);
            URL dynamicTemplate = tempFile.toURI().toURL();
            
            TableExportParams params = new TableExportParams(reportName, format, request);
            params.setDynamicallyGenerated(true);
            params.add("DYNAMIC_TEMPLATE", dynamicTemplate);
            // Sets IS_IGNORE_PAGINATION so the dynamic template is filled as one unpaged report.
            params.add("IS_IGNORE_PAGINATION", true);
            
            startExport(params, format);
    	}
    	catch (Exception exp)
    	{
    		exp.printStackTrace();
    		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED);
    	}
	}
	
	/**
	 * The job is queued first and then registered under its report serial ID, the key that
	 * clearEntry, cancelExport and the listing all use.
	 */
	private static void startExport(TableExportParams params, TableExportParams.ReportExportFormat format)
	{
		ReportExportData exportData = getExportData(params, format);
    	exportData.setCallBack(new ScheduleCallBack(params));
    	ReportsExQueueImpl.getInstance().put(exportData);
		ReportExportHashImpl.getInstance().add(params.getStatusUpdator().getReportSerialID(), params.getStatusUpdator());
	}
	
	private static ReportExportData getExportData(TableExportParams params, TableExportParams.ReportExportFormat format)
	{		
		URL wrapperURL = TableExportUtil.class.getResource(TABLE_WRAPPER_LOCATION);
		ReportExportData exportData = new ReportExportData();
		exportData.setJasPertemplate(wrapperURL);
		exportData.setParams(params.getParameters());
		// JSREPORTUSERID must be a Long in the params; the per-user password is used only by the
		// PDF exporter.
		exportData.setExporter(getExporter(format, Utils.getExportPasswordForUser((Long) params.get("JSREPORTUSERID"))));
		return exportData;
	}
	
	private static JRExporter getExporter(TableExportParams.ReportExportFormat format, String exportPassword)
	{
		JRExporter exporter = null;
		switch(format)
		{
			case CSV:
				exporter = new JRCsvExporter();
				String csvExport = ProductBundle.getInstance().getString("csv.encoding");
		
				// Falls back to UTF-8 when the csv.encoding bundle entry is null or blank.
				if (csvExport == null || csvExport.trim().equals(""))
				{
					csvExport = "UTF-8";
				}
				exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, csvExport);
				break;

			case PDF:
			// Every format other than CSV, PDF included, gets a PDF exporter; when a password
			// exists the file is encrypted with that same value as owner and user password.
			default:
				exporter = new JRPdfExporter();
				exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
				if(exportPassword!=null) {
					exporter.setParameter(JRPdfExporterParameter.OWNER_PASSWORD, exportPassword);
					exporter.setParameter(JRPdfExporterParameter.USER_PASSWORD, exportPassword);
					exporter.setParameter(JRPdfExporterParameter.IS_ENCRYPTED, Boolean.TRUE);
				}
		}
		
		return exporter;
	}
	
	/**
	 * Estimates remaining milliseconds as the average time per exported entry times the entries
	 * left: 20000 ms for 400 of 1000 entries gives 50 ms each, times 600, so 30000 ms. Integer
	 * division truncates the per-entry average.
	 */
	private static long getTimeRemaining(ReportStatusUpdater statusUpdater)
	{
		long timeTaken = System.currentTimeMillis() - statusUpdater.getStartedTime();
		long exportedCount = statusUpdater.getCompletedEntries();
		long totalEntries = statusUpdater.getTotalEntries();
		
		if (exportedCount == 0)
		{
			return timeTaken * (totalEntries - exportedCount);
		}
		return (timeTaken / exportedCount) * (totalEntries - exportedCount);
	}
	
	/**
	 * Rounds down to a whole percent, so 333 of 1000 gives 33.0; a total of zero counts as 100.
	 */
	private static double getPercentageCompleted(ReportStatusUpdater statusUpdater)
	{
		long exportedCount = statusUpdater.getCompletedEntries();
		long totalEntries = statusUpdater.getTotalEntries();
		
		if (totalEntries == 0)
		{
			return 100d;
		}
		return Math.floor(((double) exportedCount / totalEntries) * 100);
	}
	
	/**
	 * Renames startTime and endTime to startDate and endDate when both exist; otherwise the DATE
	 * object is returned as it is. Throws JSONException when DATE is absent.
	 */
	public static JSONObject getADSExportDateParams(JSONObject exportDetails) throws JSONException {
		JSONObject dateJSON = exportDetails.getJSONObject("DATE");
		if(dateJSON.has("startTime") && dateJSON.has("endTime"))
		{
			JSONObject date = new JSONObject();
			date.put("startDate", dateJSON.getLong("startTime"));
			date.put("endDate", dateJSON.getLong("endTime"));
			return date;
		}
		return dateJSON;
	}
}
