/*
 * Builds the parameter map for exporting a table as a PDF or CSV report. The constructor fills it
 * from the JSON request, the server locale, the brand name and localized labels. It then prepares
 * a ReportStatusUpdater with the output file path, type, report id and user id, plus a default
 * font for PDF. Callers read the map through getParameters, getRequest and getStatusUpdator, and
 * the setters and add overwrite single keys in that same map.
 */
package com.calvodex.ela.server.common.export;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.Reports.ScheduleOptions;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.sf.jasperreports.engine.design.JRDesignReportFont;

import org.json.JSONObject;

public class TableExportParams {

    public enum ReportExportFormat {

        PDF, CSV;

        /**
         * Returns the upper-case name stored under REPORT_FORMAT and JREPORTFORMAT; getFileType
         * gives the lower-case file extension.
         */
        public String getExportFormat() {

            switch (this) {
            case CSV:
                return "CSV";
            default:
                return "PDF";
            }

        }
    }

    private HashMap<String, Object> parameters = null;
    /**
     * Resolved once at class load from server.home; if that property is unset, string
     * concatenation puts the text null at the start of the path.
     */
    private static final String PDF_IMAGE_PATH = System.getProperty("server.home") + File.separator + "webapps" + File.separator + "event" + File.separator + "images" + File.separator + "pdf.jpg";
    public static final String EXPORT_FOLDER_PATH = System.getProperty("server.home") + File.separator + "server" + File.separator + "reports" + File.separator + "direct_export" + File.separator;
    public static final String SCHEDULE_EXPORT_FOLDER_PATH = System.getProperty("server.home") + File.separator + "server" + File.separator + "reports" + File.separator + "scheduled_export" + File.separator;
    public static final String REPORT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String REPORT_NAME_DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss_SSS";
    public static final String REPORT_FOLDER_FORMAT = "yyyy_MM_dd";

    /**
     * Shared by all instances; it supplies a 0 to 999 suffix so that two exports of the same
     * report in the same millisecond can get different file names.
     */
    private static final Random RANDOM = new Random();

    /**
     * Every exception is printed and rethrown, so a partly filled object never reaches the
     * caller. The request needs EXPORT_START_DATE and EXPORT_END_DATE as Long epoch milliseconds,
     * plus REPORT_CONTENT_LIST and JSREPORTUSERID.
     */
    public TableExportParams(String reportName, ReportExportFormat format, JSONObject request) {
        try {
            // This local shadows the REPORT_DATE_FORMAT constant, so the start and end dates use
            // the display format from DateFormatUtil.
            String REPORT_DATE_FORMAT = DateFormatUtil.getDisplayDateformat();
            parameters = new HashMap<String, Object>();
            ProductBundle instance = ProductBundle.getInstance();
            Locale locale = instance.getServerBundle().getLocale();
            // An absent or empty server locale falls back to en_US, so the label lookups below
            // always have a locale.
            if (locale == null || locale.toString().length() == 0) {
                locale = new Locale("en", "US");
            }
            parameters.put("REPORT_LOCALE", locale);
            parameters.put("REPORT_NAME", reportName);
            parameters.put("REPORT_FORMAT", format.getExportFormat());
            parameters.put("TABLE_REPORT_REQUEST", request);
            parameters.put("PDF_IMAGE_URL", PDF_IMAGE_PATH);
            parameters.put("BRAND_NAME", instance.getRebrandingString("BrandName"));
            parameters.put("PDF_IMAGE_URL", PDF_IMAGE_PATH);
            // request.get returns Object and the (long) cast unboxes it through Long, so the value
            // must be a Long; any other type throws ClassCastException, which the catch turns into
            // a RuntimeException.
            parameters.put("REPORT_CONTENT_START_DATE", new SimpleDateFormat(REPORT_DATE_FORMAT).format(new Date((long) request.get("EXPORT_START_DATE"))));
            parameters.put("REPORT_CONTENT_END_DATE", new SimpleDateFormat(REPORT_DATE_FORMAT).format(new Date((long) request.get("EXPORT_END_DATE"))));
            // getString and getLong throw JSONException for a missing key, so REPORT_CONTENT_LIST
            // and JSREPORTUSERID are required, while dateFormat is copied only when present.
            parameters.put("REPORT_CONTENT_LIST", request.getString("REPORT_CONTENT_LIST"));
            if(request.has("dateFormat")) {
            	parameters.put("dateFormat", request.getString("dateFormat"));
            }
            parameters.put("I18N_REPORT_NAME", instance.getString(locale, "ela.tableexportparams.reportname"));
            parameters.put("I18N_GROUP_NAME", instance.getString(locale, "ela.tableexportparams.groupname"));
            parameters.put("I18N_REPORT_GENERATED_TIME", instance.getString(locale, "ela.tableexportparams.reportgeneratedtime"));
            parameters.put("I18N_CONTENT_FROM", instance.getString(locale, "ela.tableexportparams.from"));
            parameters.put("I18N_CONTENT_TO", instance.getString(locale, "ela.tableexportparams.to"));
            parameters.put("I18N_REPORT_CONTENTS_LIST", instance.getString(locale, "ela.tableexportparams.reportcontentslist"));
            parameters.put("I18N_OF", instance.getString(locale, "ela.tableexportparams.of"));
            parameters.put("JSREPORTUSERID", request.getLong("JSREPORTUSERID"));
            parameters.put("JREPORTFORMAT", format.getExportFormat());

            ReportStatusUpdater statusUpdater = new ReportStatusUpdater();

            LocalDateTime dateTime = LocalDateTime.now();

            ScheduleOptions opInstance = ScheduleOptions.getInstance();
            ScheduleOptions.ScheduleNotif notifOption = opInstance.getNotifOption();
            String customDir = opInstance.getCommonDir();
            // Scheduled exports use the configured common folder only when notification is FILE or
            // MAILANDFILE and that folder is set, and SCHEDULE_EXPORT_FOLDER_PATH otherwise; all
            // other exports use EXPORT_FOLDER_PATH.
            String basePath = request.optBoolean("IS_SCHEDULED", false)
                ? ((notifOption == ScheduleOptions.ScheduleNotif.FILE || notifOption == ScheduleOptions.ScheduleNotif.MAILANDFILE)
                && customDir != null) ? customDir : SCHEDULE_EXPORT_FOLDER_PATH
                : EXPORT_FOLDER_PATH;
            // Adds a subfolder named for the current day by REPORT_FOLDER_FORMAT; the builder is
            // reused below, so the file name is appended to this folder path.
            StringBuilder builder = new StringBuilder(basePath).append(File.separator)
                .append(dateTime.format(DateTimeFormatter.ofPattern(REPORT_FOLDER_FORMAT))).append(File.separator);
            // The boolean result of mkdirs is ignored, so an existing folder and a failed creation
            // both pass without notice here.
            new File(builder.toString()).mkdirs();

            // The name is the report name after skipUnsupportedChars, with each whitespace run
            // turned into one underscore, followed by the timestamp to milliseconds, the random
            // number and the extension. For example, if skipUnsupportedChars keeps Top Hosts as
            // is, it becomes Top_Hosts_<timestamp>_42.pdf.
            statusUpdater.setFilePath(
                    builder.append(String.join("_", statusUpdater.skipUnsupportedChars(reportName).split("\\s+"))).append("_").append(dateTime.format(DateTimeFormatter.ofPattern(REPORT_NAME_DATE_FORMAT))).append("_").append(RANDOM.nextInt(1000)).append(".").append(getFileType(format)).toString());
            statusUpdater.setFileType(getFileType(format));
            statusUpdater.setReportName(reportName);
            // The id built from the request and the server locale becomes the report id on the
            // status updater.
            TableUniqueIdentifier tableUniqueIdentifier = new TableUniqueIdentifier(request, ResourceBundleMgr.getInstance().getServerLocale());
            statusUpdater.setReportID(tableUniqueIdentifier.getUniqueId());
            statusUpdater.setUserID(request.getLong("JSREPORTUSERID"));
            if (format == ReportExportFormat.PDF) {
                String pdfFont = null;
                String pdfEncoding = null;
                // A failed lookup is printed and leaves its value null.
                try {
                    pdfFont = ProductBundle.getInstance().getString("pdf.font");
                    pdfEncoding = ProductBundle.getInstance().getString("pdf.encoding");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // Only a null font triggers the defaults, which then set the font and the encoding
                // together.
                if (pdfFont == null) {
                    pdfFont = "Helvetica";
                    pdfEncoding = "CP1252";
                }
                JRDesignReportFont font = new JRDesignReportFont();
                font.setPdfEncoding(pdfEncoding);
                font.setPdfFontName(pdfFont);
                parameters.put("JFONTDEFAULT", font);
            }
            parameters.put("STATUSUPDATER", statusUpdater);

        } catch (Exception e) { //NOPMD
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private String getFileType(ReportExportFormat format) {
        switch (format) {
            case CSV:
                return "csv";

            default:
                return "pdf";
        }
    }

    public void setReportName(String reportName) {
        this.parameters.put("REPORT_NAME", reportName);
    }

    public void setReportForamt(ReportExportFormat format) {
        // Stores the enum constant itself, whereas the constructor stores the string from
        // getExportFormat.
        this.parameters.put("REPORT_FORMAT", format);
    }

    public void setTableRequest(Object requestHandler) {
        this.parameters.put("TABLE_REPORT_REQUEST", requestHandler);
    }

    public void setPdfImagePath(String pdfImagePath) {
        this.parameters.put("PDF_IMAGE_URL", pdfImagePath);
    }

    public void setDeviceGroupName(String groupName) {
        this.parameters.put("REPORT_DEVICE_GROUP", groupName);
    }

    public void setStartDate(String startDate) {
        this.parameters.put("REPORT_CONTENT_START_DATE", startDate);
    }

    public void setEndDate(String endDate) {
        this.parameters.put("REPORT_CONTENT_END_DATE", endDate);
    }

    public void setGeneratedTime(String generatedTime) {
        this.parameters.put("REPORT_GENERTATED_TIME", generatedTime);
    }

    public void setContentList(String contentList) {
        this.parameters.put("REPORT_CONTENT_LIST", contentList);
    }

    public void setSingleRowTemplate(String singleRowTemplate) {
        this.parameters.put("SINGLE_ROW_TEMPLATE", singleRowTemplate);
    }

    public void setBrandName(String brandName) {
        this.parameters.put("BRAND_NAME", brandName);
    }

    /**
     * Returns the live map, so changes a caller makes are seen by getRequest, get and the other
     * readers here.
     */
    public HashMap<String, Object> getParameters() {
        return this.parameters;
    }

    public JSONObject getRequest() {
        // The cast throws ClassCastException if setTableRequest stored something other than a
        // JSONObject.
        return (JSONObject) this.parameters.get("TABLE_REPORT_REQUEST");
    }

    public ReportStatusUpdater getStatusUpdator() {
        return (ReportStatusUpdater) this.parameters.get("STATUSUPDATER");
    }

    public void add(String key, Object value) {
        this.parameters.put(key, value);
    }

    /**
     * Returns null for an absent key.
     */
    public Object get(String key) {
        return this.parameters.get(key);
    }
	public void setDynamicallyGenerated(Boolean isDynamicallyGenerated) {
        // IS_DYNAMICALLY_GENERATED is absent from the map until this is called.
        parameters.put("IS_DYNAMICALLY_GENERATED", isDynamicallyGenerated);
	}
}
