/*
 * Builds a report file from a compiled Jasper main report. Callers create the handler, set the
 * name, times and format, add search or subreport data handlers, and then call startExport. One
 * ReportParameter serves as both the fill parameter map and the row source. One
 * ReportStatusUpdater is shared with every added subreport, so progress and the final file path
 * can be read through getStatus. startExport fills the report and exports it as CSV or PDF into
 * the given directory; a CSV with an export password, exported outside a schedule, is replaced by
 * a zip made with that password.
 */
package com.calvodex.ela.server.reports.export;

import com.adventnet.la.Reports.ReportExportHashImpl;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.io.file.FileUtils;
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
import java.util.MissingResourceException;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.engine.fill.JRAbstractLRUVirtualizer;

import org.json.JSONException;

public class ReportExportHandler {
    private static final Logger LOGGER = Logger.getLogger(ReportExportHandler.class.getName());
    private ReportParameter reportParameter = null;
    private ReportStatusUpdater status = null;
    /**
     * Null until startExport runs; it then holds the output path, and it becomes the zip path if
     * the CSV is zipped.
     */
    private String filelocation = null;
    /**
     * Any value other than csv (in any case) produces a PDF. The lowercased value becomes the file
     * extension.
     */
    private String format = "pdf";
    /**
     * Only the value Search (in any case) switches CSV export to CustomCsvExporter; null falls
     * through to JRCsvExporter.
     */
    private String exportSource = null;

    public ReportExportHandler(Long userID, Long scheduleID) {
        LOGGER.info("ExportHandler initiated for User : " + userID);
        if (scheduleID != null) {
            LOGGER.info("Scheduled Repport ID: " + scheduleID);
        }
        // The parameters are built before the status updater. A null scheduleID registers the
        // status in ReportExportHashImpl under its serial ID; scheduled runs are not registered.
        initiateReportParameter();
        initiateStatusUpdater(userID, scheduleID);
    }

    public ReportExportHandler(Long userID, Long scheduleID, String exportSource) {
        this(userID, scheduleID);
        // This is set after the two-argument constructor has run, and it is read only by
        // startExport.
        this.exportSource = exportSource;
    }

    // Set Report Name
    public void setReportName(String reportName) {
        LOGGER.info("ExportHandler Report Name: " + reportName);
        // The name goes into the fill parameters and also replaces the status placeholder;
        // startExport builds the output file name from it through getReportName.
        reportParameter.put("reportName", reportName);
        status.setReportName(reportName);
    }

    public String getReportName() {
        return (String) reportParameter.get("reportName");
    }

    // Set startTime EndTime
    public void setTime(String startDate, String endDate) {
        // Both dates are stored as the given strings, unparsed, for the report to read as
        // parameters.
        reportParameter.put("startDate", startDate);
        reportParameter.put("endDate", endDate);
    }

    // Pass Report List
    public void setReportsList(String reportList) {
        reportParameter.put("reportList", reportList);
    }

    // Add the subreports add here
    public void addSubReport(SubReportHandler srh, boolean isEnableStatus) {
        LOGGER.info("Subreport Added : " + srh.getReportName() + " Type : " + srh.getReportType());
        // The subreport shares this handler's status updater. ReportParameter hands out handlers
        // in the order they were added, so call order sets the section order.
        srh.setStatusUpdater(status);
        srh.setEnableStatus(isEnableStatus);
        reportParameter.addDataHandler(srh);
    }

    // Add Search
    public void addSearchDataModel(SearchDataModel searchDataModel) {
        // Search models join the same queue as subreports, so they are filled in the order of the
        // add calls.
        reportParameter.addDataHandler(searchDataModel);
    }

    // Set Search query params
    public void setSearchQueryParams(SearchQueryParams sqp) {
        reportParameter.setSearchQueryParams(sqp);
    }

    public void setStatusUpdater() {
        // A SearchDataModel receives the status only after this call; before it, ReportParameter
        // passes a null status to getExportData.
        reportParameter.setStatus(status);
    }

    //initiate report parameters
    private void initiateReportParameter() {
        reportParameter = new ReportParameter();

        // With server.home set to /opt/s on Unix, this gives /opt/s/webapps/event/.
        String baseURL = System.getProperty("server.home")
                + File.separator + "webapps"
                + File.separator + "event"
                + File.separator;

        reportParameter.put("baseURL", baseURL);
        ProductBundle i18n = ProductBundle.getInstance();
        // Labels are copied under their own key names so the report template can read them as
        // parameters.
        reportParameter.put("pdfHome_ReportName", i18n.getString("pdfHome_ReportName"));
        reportParameter.put("pdfHome_GroupName", i18n.getString("pdfHome_GroupName"));
        reportParameter.put("pdfHome_GenTime", i18n.getString("pdfHome_GenTime"));
        reportParameter.put("pdfHome_FromTime", i18n.getString("pdfHome_FromTime"));
        reportParameter.put("pdfHome_ToTime", i18n.getString("pdfHome_ToTime"));
        reportParameter.put("pdfHome_ReportList", i18n.getString("pdfHome_ReportList"));
        reportParameter.put("CSV_Export_Headers", CommonUtil.getSysConfiguration("CSV_Export_Headers"));
        reportParameter.put("BRAND_NAME", i18n.getRebrandingString("BrandName"));
        reportParameter.put("I18N_OF", i18n.getString("ela.tableexportparams.of"));
    }

    private void initiateStatusUpdater(Long userID, Long scheduleID) {
        status = new ReportStatusUpdater();
        // The report ID is fixed at 1, and the name is a placeholder until setReportName replaces
        // it.
        status.setReportID(1L);
        status.setUserID(userID);
        status.setReportName("New Report Request");

        if (scheduleID == null) {
            ReportExportHashImpl.getInstance().add(status.getReportSerialID(), status);
        }
    }


    public void startExport(ExportDetails ed) throws JSONException, IOException {
        //Check whether Report Parameters are available to start export
        if (reportParameter == null) {
            LOGGER.info("Export Parameters are not available");
            return;
        }

        String fileName = "/reports/ReportMain.jasper";
        // The main template comes from the classpath. If it is absent, url is null, openStream
        // fails inside the try, and no file is written.
        URL url = this.getClass().getResource(fileName);
        InputStream stream = null;

        //Check Destination Directory Available else create newone
        filelocation = ed.getLocation();
        File file = new File(filelocation);
        if (!file.exists()) {
            file.mkdirs();
        }

        // For a location of /exp/ and suffix 7 with format PDF, the path is /exp/ plus the name
        // after FileUtils.getValidFilename, plus _7.pdf.
        filelocation = filelocation + FileUtils.getValidFilename(getReportName()) + "_" + ed.getreportSuffix() + "." + format.toLowerCase();
        JRAbstractLRUVirtualizer virtualizer = null;
        ProductBundle i18n = ProductBundle.getInstance();

        try {
            virtualizer = JasperUtil.createNewJasperVitualizer();
            // The virtualizer goes into the map before the fill so the engine can use it; finally
            // releases it even when the fill fails.
            reportParameter.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
            stream = url.openStream();
            // The same object is passed as the parameter map and as the data source. Each next()
            // moves to the next data handler, whose SUB_* fields feed one subreport row.
            JasperPrint print = JasperFillManager.fillReport(stream, reportParameter, reportParameter);

            // Status 1 is set only if no start time is recorded yet, because
            // ReportDataSource.setStatusUpdater may already have set it. Status 2 follows once the
            // fill is done.
            if (status.getStartedTime() == 0) {
                //File Generation is started
                status.updateReportStatus(1);
            }

            status.updateReportStatus(2);
            status.setFillcompleted(true);

            //Create export based on format
            String pdfFont = null;
            String pdfEncoding = null;
            JRExporter exporter = null;
             // This is looked up for both formats: PDF uses it for encryption, and CSV uses it for
             // the zip step after export.
             String exportPassword = Utils.getExportPasswordForUser(status.getUserID());
            if ("csv".equalsIgnoreCase(format)) {
                if ("Search".equalsIgnoreCase(exportSource)) {
                    LOGGER.fine("Using CustomCsvExporter");
                    exporter = new CustomCsvExporter();
                } else {
                    LOGGER.fine("Using JRCsvExporter");
                    exporter = new JRCsvExporter();
                }
                String csvExport = i18n.getString("csv.encoding");
                if (csvExport == null || csvExport.trim().equals("")) {
                    csvExport = "UTF-8";
                }
                // A null or blank csv.encoding falls back to UTF-8.
                exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, csvExport);
            } else {
                exporter = new JRPdfExporter();
                
                //load fonts and set to report print
                try {
                    pdfFont = i18n.getString("pdf.font");
                    pdfEncoding = i18n.getString("pdf.encoding");
                } catch (MissingResourceException ee) {
                	ee.printStackTrace();
                }
                if(pdfFont == null){
                    pdfFont = "Helvetica";
                    pdfEncoding = "CP1252";
                }

                JRDesignReportFont font = new JRDesignReportFont();
                font.setPdfEncoding(pdfEncoding);
                font.setPdfFontName(pdfFont);
                // The font is set on the filled print, so it acts as the default for the PDF
                // export step.
                print.setDefaultFont(font);
                     
                 if (exportPassword != null) {
                    // The same password is used as owner and user password, so it is needed to
                    // open the PDF.
                    exporter.setParameter(JRPdfExporterParameter.OWNER_PASSWORD, exportPassword);
                    exporter.setParameter(JRPdfExporterParameter.USER_PASSWORD, exportPassword); 
                    exporter.setParameter(JRPdfExporterParameter.IS_ENCRYPTED, Boolean.TRUE);
                }
            }

            //Set params and generate report
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, filelocation);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
            exporter.exportReport();
             // Zipping happens only for on-demand CSV exports that have a password. Scheduled
             // exports keep the plain CSV.
             if(ed.getscheduleID() == null && exportPassword != null && "csv".equalsIgnoreCase(format)){
                // This drops the four-character .csv extension, so /exp/a_7.csv becomes
                // /exp/a_7.zip.
                String targetFile = filelocation.substring(0,filelocation.length()-4);
                targetFile += ".zip";
                String[] files = new String[1];
                files[0] = filelocation;
                FileHandler.compressFiles(files, FileHandler.CompressType.ZIP, targetFile, exportPassword);
                // The plain CSV is removed and filelocation switches to the zip, so both
                // getFileLocation and the status report the zip.
                FileHandler.deleteFile(filelocation);
                filelocation = targetFile;
            }
            // The path and completion are recorded only when every step above succeeded.
            status.setFilePath(filelocation);
            status.setCompleted(true);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (stream != null) {
                stream.close();
            }
            JasperUtil.cleanupVitrualizer(virtualizer);
        }
    }

    public String getFileLocation() {
        return filelocation;
    }

    public void setReportFormat(String format) {
        // This must run before startExport, because format picks the exporter and the extension.
        // It also relies on status and reportParameter, which the constructor created.
        this.format = format;
        status.setFileType(format);
        // Stored uppercase, so csv becomes CSV for the template.
        reportParameter.put("FORMAT", format.toUpperCase());
        // CSV exports are generated without pagination
        if ("csv".equalsIgnoreCase(format)) {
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
        // This delegates to the shared status; that status is what the added data sources update.
        return status.isEmptyReport();
    }

    /**
     * @Description Can be used to customize CSV Exporter output
     */
    public static class CustomCsvExporter extends JRCsvExporter {
        /**
         * Wraps values that contain a comma, double quote or line break in double quotes, so a,b
         * becomes "a,b". Double quotes inside the value are doubled.
         */
        @Override
        protected String prepareText(String source) {
            // A lone carriage return also triggers quoting. Values without these characters are
            // returned unchanged, so abc stays abc.
            if(source.contains("\"") || source.contains(",") || source.contains("\n") || source.contains("\r")) {
                source = "\"" + source.replace("\"", "\"\"") + "\"";
            }
            return source;
        }
    }

}
