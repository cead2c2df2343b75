/*
 * Collects report settings, localized labels and data handlers into one ReportParameter map, fills
 * the ReportMain.jasper template with it, and writes the result as a PDF or CSV file. The
 * constructor builds the map and a ReportStatusUpdater. The setters and add methods then fill in
 * the name, time range, format, device list and data handlers. startExport reads the name and
 * format, so these should be set before it runs. The same status object is passed to every added
 * sub-report and to the ExportThreadMonitor that runs during the fill, and unscheduled requests
 * also register it by serial ID.
 */
package com.calvodex.ela.server.reports.export;

import com.adventnet.la.Reports.ExportThreadMonitor;
import com.adventnet.la.Reports.ReportExportHashImpl;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.io.file.FileUtils;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.devices.datamodel.DeviceTableExportDataModel;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.reports.export.jasper.JasperUtil;
import com.calvodex.ela.server.reports.export.jasper.ReportParameter;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.search.datamodel.SearchDataModel;
import com.zoho.za.ela.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import com.calvodex.ela.server.common.export.JRDesignReportFont;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.fill.JRAbstractLRUVirtualizer;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportExportHandler {

	private static final Logger LOGGER = Logger.getLogger(ReportExportHandler.class.getName());

	private ReportParameter reportParameter = null;
	private ReportStatusUpdater status = null;
	/**
	 * Holds only the output folder until startExport appends the file name. After the export it
	 * holds the final path, which may be the .zip archive.
	 */
	private String filelocation = null;
	/**
	 * Any value other than "csv" (in any case) takes the PDF branch in startExport.
	 */
	private String format = "pdf";
	/**
	 * Only "Search" (in any case) switches CSV output to CustomCsvExporter.
	 */
	private String exportSource = null;

	/**
	 * Assigned only inside startExport, so terminateThread depends on startExport having reached
	 * the monitor start.
	 */
	private ExportThreadMonitor threadMonitor = null;

	private Long userID ;

	/**
	 * userID is assigned before initiateReportParameter because that method looks up the user's
	 * locale with it.
	 */
	public ReportExportHandler(Long userID, Long scheduleID) {
		this.userID = userID;
		LOGGER.info("ExportHandler initiated for User : "+userID);
		if (scheduleID != null) {
			LOGGER.info("Scheduled Repport ID: "+scheduleID);
		}
		initiateReportParameter();
		initiateStatusUpdater(userID, scheduleID);
	}
	public ReportExportHandler(Long userID, Long scheduleID, String exportSource) {
		this(userID, scheduleID);
		this.exportSource = exportSource;
	}

	public void setReportName(String reportName) {
		LOGGER.info("ExportHandler Report Name: "+reportName);
		// The name goes into the parameter map, where getReportName and startExport's file name
		// read it, and into the status.
		reportParameter.put("reportName", reportName);
		status.setReportName(reportName);
	}

	public String getReportName() {
		return (String) reportParameter.get("reportName");
	}

	public void setTime(String startDate, String endDate) {
		reportParameter.put("startDate", startDate);
		reportParameter.put("endDate", endDate);
	}

	public void setCreatedDate(TimeZone timeZone) {
		SimpleDateFormat df = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		df.setTimeZone(timeZone);
		status.setCreatedDate(df.format(System.currentTimeMillis()));
	}

	public void setReportsList(String reportList) {
		reportParameter.put("reportList", reportList);
	}

	public void setHourRange(String hourRange) {
		reportParameter.put("hourRange", hourRange);
	}

	public void setSelectedDays(String selectedDays) {
		reportParameter.put("selectedDays", selectedDays);
	}

	/**
	 * Each sub-report reports progress through this handler's shared status object; isEnableStatus
	 * is passed through unchanged.
	 */
	public void addSubReport(SubReportHandler srh,boolean isEnableStatus) {
		LOGGER.info("Subreport Added : "+srh.getReportName()+" Type : "+srh.getReportType());
		srh.setStatusUpdater(status);
		srh.setEnableStatus(isEnableStatus);
		reportParameter.addDataHandler(srh);
	}
	public void addSearchDataModel(SearchDataModel searchDataModel) {
		reportParameter.addDataHandler(searchDataModel);
	}
	public void setSearchQueryParams(SearchQueryParams sqp){
		reportParameter.setSearchQueryParams(sqp);

	}
	/**
	 * Not called by the constructor, so the parameter map only holds the status after a caller
	 * invokes this.
	 */
	public void setStatusUpdater() {
		reportParameter.setStatus(status);
	}

	private void initiateReportParameter() {
		reportParameter = new ReportParameter();
		// With server.home set to /opt/app on a '/' platform, the value is
		// "/opt/app/webapps/event/", trailing separator included.
		String baseURL = System.getProperty("server.home")+File.separator+"webapps"+File.separator+"event"+File.separator;
		reportParameter.put("baseURL", baseURL);
		// All labels are resolved once, in the user's locale, at construction time; later locale
		// changes are not picked up.
		ProductBundle i18n = ProductBundle.getInstance();
		Locale locale=ResourceBundleMgr.getInstance().getUserLocale(userID);
		reportParameter.put("pdfHome_ReportName", i18n.getString(locale,"pdfHome_ReportName"));
		reportParameter.put("pdfHome_GroupName", i18n.getString(locale,"pdfHome_GroupName"));
		reportParameter.put("pdfHome_GenTime", i18n.getString(locale,"pdfHome_GenTime"));
		reportParameter.put("pdfHome_FromTime", i18n.getString(locale,"pdfHome_FromTime"));
		reportParameter.put("pdfHome_ToTime", i18n.getString(locale,"pdfHome_ToTime"));
		reportParameter.put("pdfHome_hourRange", i18n.getString(locale,"pdfHome_hourRange"));
		reportParameter.put("pdfHome_selectedDays", i18n.getString(locale,"pdfHome_selectedDays"));
		reportParameter.put("pdfHome_ReportList", i18n.getString(locale,"pdfHome_ReportList"));
		reportParameter.put("CSV_Export_Headers", CommonUtil.getSysConfiguration("CSV_Export_Headers"));
		reportParameter.put("BRAND_NAME", i18n.getRebrandingString("BrandName"));
		reportParameter.put("I18N_OF", i18n.getString(locale,"ela.tableexportparams.of"));
		reportParameter.put("pdfHome_and_more", i18n.getString(locale,"pdfHome_and_more"));

	}

	private void initiateStatusUpdater(Long userID, Long scheduleID) {
		status = new ReportStatusUpdater();
		// The report ID is fixed at 1, and the name is a placeholder until setReportName replaces
		// it.
		status.setReportID(1L);
		status.setUserID(userID);
		status.setReportName("New Report Request");
		// Only on-demand requests, those without a schedule ID, are added to the
		// ReportExportHashImpl registry under the status serial ID.
		if(scheduleID == null){
			ReportExportHashImpl.getInstance().add(status.getReportSerialID(), status);
		}
	}

	public void startExport(ExportDetails ed) throws IOException, JRException {
		if(null == reportParameter) {
			LOGGER.info("Export Parameters are not available");
			return;
		}
		String fileName =  "/reports/ReportMain.jasper";
		URL url = this.getClass().getResource(fileName);
		InputStream stream = null;
		filelocation = ed.getLocation();

		// The folder is created when missing; the result of mkdirs is not checked.
		File file = new File(filelocation);
		if (!file.exists()) {
			file.mkdirs();
		}
		// No separator is inserted, so ed.getLocation() must end with one. For example, "/exp/"
		// with valid name "Daily", suffix "123" and format "CSV" gives "/exp/Daily_123.csv".
		filelocation = filelocation +FileUtils.getValidFilename(getReportName()) + "_" + ed.getreportSuffix() + "." + format.toLowerCase();
		JRAbstractLRUVirtualizer virtualizer = null;
		JasperPrint print;
		ProductBundle i18n = ProductBundle.getInstance();
		Locale locale=ResourceBundleMgr.getInstance().getUserLocale(ed.getUserID());
		try {
			// Putting the virtualizer in the parameter map lets the fill page data through it; the
			// finally block releases it.
			virtualizer = JasperUtil.createNewJasperVitualizer();
			reportParameter.put("REPORT_VIRTUALIZER", virtualizer);
			stream = url.openStream();
			// The property is read as minutes and stored as seconds: 5 becomes 300. The default of
			// -1, or 0, sets no limit. A non-numeric value throws NumberFormatException before the
			// monitor starts.
			String timeOutStr=System.getProperty("EC_reportTimeOut", "-1");
			long timeOut = Long.parseLong(timeOutStr);
			if(timeOut > 0){
				status.setExportTimeLimit(timeOut * 60);
			}
			// The monitor is started before the fill so that it watches the whole fill.
			threadMonitor = new ExportThreadMonitor(status);
			threadMonitor.start();
			// reportParameter serves both as the parameter map and as the data source.
			print = JasperFillManager.fillReport(stream, reportParameter, reportParameter);

			// Status 1 is recorded first when no start time has been set yet, so status 2 always
			// follows it.
			if (status.getStartedTime()==0) {
				status.updateReportStatus(1);	
			}
			status.updateReportStatus(2);

			status.setFillcompleted(true);

			String pdfFont = null;
			String pdfEncoding = null;
			JRExporter exporter = null;
			// A null password means the output is neither encrypted nor zipped.
			String exportPassword=Utils.getExportPasswordForUser(status.getUserID());
			if("csv".equalsIgnoreCase(format)) {
				if("Search".equalsIgnoreCase(exportSource)) {
					LOGGER.fine("Using CustomCsvExporter");
					exporter = new CustomCsvExporter();	
				} else {
					LOGGER.fine("Using JRCsvExporter");
					exporter = new JRCsvExporter();	
				}

				// A null or blank localized encoding falls back to UTF-8.
				String encoding = i18n.getString(locale,"csv.encoding");
				if(encoding == null || encoding.trim().equals("")){
					encoding = "UTF-8";
				}
				exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, encoding);
			} else {
				exporter = new JRPdfExporter();
				// A missing resource is only printed, leaving pdfFont null so that the fallback
				// below applies.
				try {
					pdfFont = i18n.getString(locale,"pdf.font");
					pdfEncoding = i18n.getString(locale,"pdf.encoding");
				}catch(MissingResourceException ee) {
					ee.printStackTrace();
				}
				// The fallback applies only when the font is null; a found font keeps whatever
				// encoding was looked up, even null.
				if(pdfFont == null) {
					pdfFont = "Helvetica";
					pdfEncoding = "CP1252";
				}
				JRDesignReportFont font = new JRDesignReportFont();
				font.setPdfEncoding(pdfEncoding);
				font.setPdfFontName(pdfFont);
				print.setDefaultStyle(font);
				// The same password serves as both owner and user password.
				if(exportPassword != null) {
					exporter.setParameter(JRPdfExporterParameter.OWNER_PASSWORD, exportPassword);
					exporter.setParameter(JRPdfExporterParameter.USER_PASSWORD, exportPassword);
					exporter.setParameter(JRPdfExporterParameter.IS_ENCRYPTED, Boolean.TRUE);
				} 
			}
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, filelocation);
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			exporter.exportReport();
			// Zipping happens only for an unscheduled CSV export with a password. Cutting 4
			// characters removes ".csv", so "/exp/Daily_123.csv" becomes "/exp/Daily_123.zip".
			if(ed.getscheduleID() == null && exportPassword != null && "csv".equalsIgnoreCase(format)) {
				String targetFile = filelocation.substring(0, filelocation.length()-4);
				targetFile += ".zip";
				FileHandler.compressFiles(new String[]{filelocation},
						FileHandler.CompressType.ZIP,
						targetFile, 
						exportPassword);
				// The unprotected CSV is deleted, so only the password-protected archive remains
				// and becomes the reported path.
				FileHandler.deleteFile(filelocation);
				filelocation = targetFile;
			}
			// Reached only when the fill and export succeed; on an exception the status is never
			// marked completed.
			status.setFilePath(filelocation);
			status.setCompleted(true);
		} finally {
			// Runs whether or not the fill or export throws, so the template stream is closed and
			// the virtualizer released on every exit from the try.
			if(stream != null) {
				stream.close();
			}
			JasperUtil.cleanupVitrualizer(virtualizer);
		}
	}

	public String getFileLocation() {
		return filelocation;
	}

	/**
	 * The format is stored as given, put in the map in upper case, and lower-cased only in the
	 * file extension.
	 */
	public void setReportFormat(String format) {
		this.format = format;
		status.setFileType(format);
		reportParameter.put("FORMAT", format.toUpperCase());
		if("csv".equalsIgnoreCase(format)){
			// IGNORE_PAGINATION makes the fill produce one continuous page, so CSV rows are not
			// split into page blocks.
			reportParameter.put("IS_IGNORE_PAGINATION", true);
		}
	}

	public String getFromat() {
		return format;	
	}

	public ReportStatusUpdater getStatus() {
		return status;
	}

	public boolean isEmptyReport() {
		return status.isEmptyReport();
	}

	public void addDataModal(DeviceTableExportDataModel dataModel){
		reportParameter.addDataHandler(dataModel);
	}


	public void terminateThread(){
		threadMonitor.finalizeExportThread();
	}
	/**
	 * Nothing is stored unless both keys are present. Names are joined with ", " in the order the
	 * lookup maps return them.
	 */
	public void setDeviceList(JSONObject deviceList)throws JSONException,DataAccessException{		
		if(deviceList.has("selectedDevices") && deviceList.has("selectedGroups")){
			Long[] deviceIds  = JSONUtil.toLongArray(deviceList.getJSONArray("selectedDevices"));
			Long[] deviceGroupIds  = JSONUtil.toLongArray(deviceList.getJSONArray("selectedGroups"));
			
			StringBuilder deviceGroupNames = new StringBuilder();
			StringBuilder deviceNames = new StringBuilder();
			
			if(deviceIds.length !=0){
				Map<Long,String> deviceNameMap = DeviceUtil.getDeviceNamesFromDeviceIDs(deviceIds,"DNS_NAME");
				Set<Entry<Long,String>> deviceNameMapEntry = deviceNameMap.entrySet();
				for(Entry<Long,String> entry:deviceNameMapEntry){
					if(deviceNames.length() == 0){
						deviceNames.append(entry.getValue());
					}else{
						deviceNames.append(", ").append(entry.getValue());
					}
				}
			}
			if(deviceGroupIds.length != 0){
				Map<Long,String> deviceGroupMap = DeviceGroupUtil.getGroupName(deviceGroupIds);
				Set<Entry<Long,String>> deviceGroupMapEntry = deviceGroupMap.entrySet();
				for(Entry<Long,String> entry:deviceGroupMapEntry){
					if(deviceGroupNames.length() == 0){
						deviceGroupNames.append(entry.getValue());
					}else{
						deviceGroupNames.append(", ").append(entry.getValue());
					}
				}
			}
			// Each empty side becomes "-". With no groups and devices "a" and "b", the value is "-
			// / a, b".
			reportParameter.put("host_group_pdf",(deviceGroupNames.toString().equals("")? "-" : deviceGroupNames.toString()) + " / "+ (deviceNames.toString().equals("")? "-" : deviceNames.toString()));
		}
	}
	public static class CustomCsvExporter extends JRCsvExporter {
		// Wraps values containing a comma, quote or line break in quotes, doubling inner quotes
		protected String prepareText( String source ) {
			// For example, say "hi" becomes "say ""hi""" wrapped in quotes, while plain text is
			// returned unchanged.
			if( !source.contains("\"") && !source.contains(",") && !source.contains("\n") && !source.contains("\r") ) {
				return source;
			} else {
				return "\"" + source.replace("\"", "\"\"") + "\"";
			}
		}
	}

}
