/*
 * Builds the parameter map for one table export in PDF or CSV. The constructor reads a JSON
 * request and fills the map with formatted dates, labels for the report locale, optional alert
 * counts and filter lines, the user id, PDF font settings, and a ReportStatusUpdater. It also
 * works out the output file path for that updater and creates the dated folder for it. The setters
 * and add overwrite entries afterwards, getParameters hands out the same map, and getRequest and
 * getStatusUpdator read typed entries back.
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
import java.util.TimeZone;

import com.calvodex.ela.server.common.export.JRDesignReportFont;

import org.json.JSONException;
import org.json.JSONObject;

public class TableExportParams
{
    /**
     * Created only in the constructor, so the addAlert methods and every setter work on this one
     * map; getParameters returns it directly, so a caller's changes show up here.
     */
    private HashMap<String, Object> parameters = null;
    /**
     * Read once when the class loads; if server.home is unset, string joining makes the path start
     * with the text "null".
     */
    private static final String PDF_IMAGE_PATH = System.getProperty("server.home") + File.separator + "webapps" + File.separator + "event" + File.separator + "images" + File.separator + "pdf.jpg";
    public static final String EXPORT_FOLDER_PATH = System.getProperty("server.home") + File.separator + "server" + File.separator + "reports" + File.separator + "direct_export" + File.separator;
    public static final String SCHEDULE_EXPORT_FOLDER_PATH = System.getProperty("server.home") + File.separator + "server" + File.separator + "reports" + File.separator + "scheduled_export" + File.separator;
    /**
     * The constructor formats dates with DateFormatUtil's display pattern, kept in a local of the
     * same name, and not with this constant.
     */
    public static final String REPORT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String REPORT_NAME_DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss_SSS";
    public static final String REPORT_FOLDER_FORMAT = "yyyy_MM_dd";
    /**
     * Gives each file name a suffix from 0 to 999 so that exports started in the same millisecond
     * rarely share a name.
     */
    private static final Random RANDOM = new Random();

    /**
     * Any value other than CSV maps to "PDF" here and to the "pdf" extension in getFileType.
     */
    public enum ReportExportFormat
    {
        PDF,
        CSV;

        public String getExportFormat()
        {
            switch (this)
            {
                case CSV:
                    return "CSV";
                default:
                    return "PDF";
            }
        }
    }

    /**
     * The filter object's keys are the translated titles themselves, so each lookup uses the label
     * for the current locale. Each title found adds a line of the form "<title> - value". If only
     * status and technicians are set, the text is "<status> - x\n<technicians> - y\n".
     */
    public void addAlertFilterParameters(JSONObject request, ProductBundle instance, Locale locale) throws JSONException{
        JSONObject filterData = request.optJSONObject("EXPORT_FILTER_DATA");
        if(filterData!=null && filterData.length()>0){
            StringBuilder sb = new StringBuilder();
            String Severity = instance.getString(locale,"ads.alert.title.severity");
            String status = instance.getString(locale,"ads.alert.title.status");
            String technician = instance.getString(locale,"ads.alert.title.technicians");
            String profiles = instance.getString(locale,"ads.alert.title.profiles");
            String severityvalue = filterData.optString(Severity,null);
            String statusvalue = filterData.optString(status,null);
            String technicianvalue =  filterData.optString(technician,null);
            String profilesvalue =  filterData.optString(profiles,null);
            sb.append(severityvalue!=null?Severity+" - "+severityvalue+"\n":"");
            sb.append(statusvalue!=null?status+" - "+statusvalue+"\n":"");
            sb.append(technicianvalue!=null?technician+" - "+technicianvalue+"\n":"");
            sb.append(profilesvalue!=null?profiles+" - "+profilesvalue:"");
            // FILTER_VALUES is null when no title matched, but the filter-data label is still
            // stored whenever the filter object is not empty.
            parameters.put(TableExportConstants.FILTER_VALUES,sb.length()>0?sb.toString():null);
            parameters.put(TableExportConstants.I18N_FILTER_DATA,instance.getString(locale,"ela.tableexportparams.filterdata"));
        }
    }

    /**
     * Once the widget object is present, all four keys High, Medium, Low and All must be present
     * too, or getString throws a JSONException that the constructor wraps.
     */
    public void addAlertWidgetParameters(JSONObject request, ProductBundle instance, Locale locale) throws JSONException{
        JSONObject widgetCount = request.optJSONObject("EXPORT_WIDGET_DATA");
        if(widgetCount != null){
            parameters.put(TableExportConstants.CRITICAL_ALERTS,widgetCount.getString("High"));
            parameters.put(TableExportConstants.TROUBLE_ALERTS,widgetCount.getString("Medium"));
            parameters.put(TableExportConstants.ATTENTION_ALERTS,widgetCount.getString("Low"));
            parameters.put(TableExportConstants.ALL_ALERTS,widgetCount.getString("All"));
            parameters.put(TableExportConstants.I18N_CRITICAL_ALERTS, instance.getString(locale, "ela.tableexportparams.criticalalerts"));
            parameters.put(TableExportConstants.I18N_TROUBLE_ALERTS, instance.getString(locale, "ela.tableexportparams.troublealerts"));
            parameters.put(TableExportConstants.I18N_ATTENTION_ALERTS, instance.getString(locale, "ela.tableexportparams.attentionalerts"));
            parameters.put(TableExportConstants.I18N_ALL_ALERTS, instance.getString(locale, "ela.tableexportparams.allalerts"));
        }
    }

    /**
     * Any exception is printed and rethrown, so a request without DATE or JSREPORTUSERID, or with
     * a TIME_ZONE that is no TimeZone object, reaches the caller as a failure.
     */
    public TableExportParams(String reportName, ReportExportFormat format, JSONObject request)
    {
        // The rest of this method needs a request with a DATE object and JSREPORTUSERID, and an
        // optional TIME_ZONE.
        ProductBundle instance;
        try
        {
            String REPORT_DATE_FORMAT = DateFormatUtil.getDisplayDateformat();
            SimpleDateFormat exportFormat = new SimpleDateFormat(REPORT_DATE_FORMAT);
            Object timeZoneObj = request.opt("TIME_ZONE");
            if (timeZoneObj != null)
            {
                // TIME_ZONE must be a java.util.TimeZone object placed into the JSON, not a zone
                // id string; without it the formatter uses the JVM default zone.
                exportFormat.setTimeZone((TimeZone) timeZoneObj);
            }
            // The map has to exist before the two addAlert calls below, because they write into
            // it.
            parameters = new HashMap<>();
            instance=ProductBundle.getInstance();
            Locale locale = instance.getServerBundle().getLocale();
            // A null or empty server locale falls back to en_US, and every label below is read for
            // that locale.
            if(locale == null || locale.toString().length() == 0){
                locale = new Locale("en","US");
            }
            parameters.put(TableExportConstants.REPORT_LOCALE, locale);
            addAlertWidgetParameters(request,instance,locale);
            addAlertFilterParameters(request,instance,locale);
            JSONObject date = request.getJSONObject("DATE");
            parameters.put(TableExportConstants.REPORT_NAME, reportName);
            parameters.put(TableExportConstants.REPORT_FORMAT, format.getExportFormat());
            parameters.put(TableExportConstants.TABLE_REPORT_REQUEST, request);
            parameters.put(TableExportConstants.PDF_IMAGE_URL, PDF_IMAGE_PATH);
            parameters.put(TableExportConstants.BRAND_NAME,instance.getRebrandingString("BrandName"));
            parameters.put(TableExportConstants.PDF_IMAGE_URL,TableExportParams.PDF_IMAGE_PATH);
            // startTime and endTime are epoch milliseconds, and getLong throws if either is
            // missing.
            parameters.put(TableExportConstants.REPORT_CONTENT_START_DATE, exportFormat.format(new Date(date.getLong("startTime"))));
            parameters.put(TableExportConstants.REPORT_CONTENT_END_DATE, exportFormat.format(new Date(date.getLong("endTime"))));
            // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the
            // current time needs no Date wrapper.
            parameters.put(TableExportConstants.REPORT_GENERTATED_TIME, exportFormat.format(System.currentTimeMillis()));
            parameters.put(TableExportConstants.REPORT_CONTENT_LIST, request.optString("REPORT_CONTENT_LIST", null));
            if(request.has("dateFormat"))
            {
                parameters.put("dateFormat", request.optString("dateFormat", null));
            }

            parameters.put(TableExportConstants.I18N_REPORT_NAME, instance.getString(locale, "ela.tableexportparams.reportname"));
            parameters.put(TableExportConstants.I18N_GROUP_NAME, instance.getString(locale, "ela.tableexportparams.groupname"));
            parameters.put(TableExportConstants.I18N_REPORT_GENERATED_TIME, instance.getString(locale, "ela.tableexportparams.reportgeneratedtime"));
            parameters.put(TableExportConstants.I18N_CONTENT_FROM, instance.getString(locale, "ela.tableexportparams.from"));
            parameters.put(TableExportConstants.I18N_CONTENT_TO, instance.getString(locale, "ela.tableexportparams.to"));
            parameters.put(TableExportConstants.I18N_REPORT_CONTENTS_LIST, instance.getString(locale, "ela.tableexportparams.reportcontentslist"));
            parameters.put(TableExportConstants.I18N_OF, instance.getString(locale, "ela.tableexportparams.of"));

            parameters.put(TableExportConstants.REPORT_USER_ID, request.getLong("JSREPORTUSERID"));
            parameters.put(TableExportConstants.EXPORT_FORMAT, format.getExportFormat());

            ReportStatusUpdater statusUpdater = new ReportStatusUpdater();
            LocalDateTime dateTime = LocalDateTime.now();
            ScheduleOptions opInstance = ScheduleOptions.getInstance();
            ScheduleOptions.ScheduleNotif notifOption = opInstance.getNotifOption();
            // For a scheduled export, the configured common directory is used only when the
            // notification option is FILE or MAILANDFILE and the directory is not null; otherwise
            // the scheduled folder is used. Direct exports always go to the direct-export folder.
            String customDir = opInstance.getCommonDir();
            // scheduled exports use the configured common directory when the notification writes files
            String basePath = request.optBoolean("IS_SCHEDULED", false) ?
                (notifOption != ScheduleOptions.ScheduleNotif.FILE && notifOption != ScheduleOptions.ScheduleNotif.MAILANDFILE) || customDir == null ? TableExportParams.SCHEDULE_EXPORT_FOLDER_PATH : customDir
                : TableExportParams.EXPORT_FOLDER_PATH;
            // The folder is the base path, a separator, the day as yyyy_MM_dd and a separator;
            // mkdirs creates any missing parents.
            StringBuilder builder = new StringBuilder(basePath).append(File.separator)
                    .append(dateTime.format(DateTimeFormatter.ofPattern(TableExportParams.REPORT_FOLDER_FORMAT))).append(File.separator);
            new File(builder.toString()).mkdirs();

            // The file name strips unsupported characters from the report name, joins its
            // whitespace runs with underscores, and adds a millisecond timestamp, a random number
            // and the extension. For example, "Top Users" as PDF gives
            // "Top_Users_<timestamp>_42.pdf" inside the dated folder.
            statusUpdater.setFilePath(
                    builder.append(String.join("_", statusUpdater.skipUnsupportedChars(reportName).split("\\s+")))
                            .append("_")
                            .append(dateTime.format(DateTimeFormatter.ofPattern(TableExportParams.REPORT_NAME_DATE_FORMAT)))
                            .append("_")
                            .append(TableExportParams.RANDOM.nextInt(1000))
                            .append(".")
                            .append(this.getFileType(format))
                            .toString());

            statusUpdater.setFileType(this.getFileType(format));
            statusUpdater.setReportName(reportName);
            // The report id comes from the request together with the server locale, which
            // ResourceBundleMgr supplies here rather than the report locale above.
            TableUniqueIdentifier tableUniqueIdentifier = new TableUniqueIdentifier(request, ResourceBundleMgr.getInstance().getServerLocale());
            statusUpdater.setReportID(tableUniqueIdentifier.getUniqueId());
            statusUpdater.setUserID(request.getLong("JSREPORTUSERID"));

            // Only PDF exports get a REPORT_FONT entry; CSV parameters have none.
            if (format == ReportExportFormat.PDF)
            {
                String pdfFont = null;
                String pdfEncoding = null;
                try {
                    pdfFont = ProductBundle.getInstance().getString("pdf.font");
                    pdfEncoding = ProductBundle.getInstance().getString("pdf.encoding");
                } catch(Exception ee){
                    ee.printStackTrace();
                }
                // Helvetica with CP1252 is used when the font lookup failed or returned null. If a
                // font was found but no encoding was, the encoding stays null.
                if(pdfFont == null) {
                    pdfFont = "Helvetica";
                    pdfEncoding = "CP1252";
                }
                JRDesignReportFont font = new JRDesignReportFont();
                font.setPdfEncoding(pdfEncoding);
                font.setPdfFontName(pdfFont);
                parameters.put(TableExportConstants.REPORT_FONT, font);
            }

            // The updater is stored last, and getStatusUpdator reads it back from this key.
            parameters.put(TableExportConstants.REPORT_UPDATER, statusUpdater);
        }
        catch (Exception e)
        {
            // Any failure above leaves no object, because the exception is rethrown wrapped in a
            // RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Gives the lower-case file extension used both in the file path and as the updater's file
     * type.
     */
    private String getFileType(ReportExportFormat format)
    {
        switch (format)
        {
            case CSV:
                return "csv";
            default:
                return "pdf";
        }
    }

    public void setReportName(String reportName)
    {
        parameters.put(TableExportConstants.REPORT_NAME, reportName);
    }

    /**
     * Stores the enum constant itself, whereas the constructor stores getExportFormat's string
     * under the same key.
     */
    public void setReportForamt(ReportExportFormat format)
    {
        parameters.put(TableExportConstants.REPORT_FORMAT, format);
    }

    /**
     * Takes any object, but getRequest casts this entry to JSONObject, so any other type makes
     * that call throw ClassCastException.
     */
    public void setTableRequest(Object requestHandler)
    {
        parameters.put(TableExportConstants.TABLE_REPORT_REQUEST, requestHandler);
    }

    public void setPdfImagePath(String pdfImagePath)
    {
        parameters.put(TableExportConstants.PDF_IMAGE_URL, pdfImagePath);
    }

    public void setDeviceGroupName(String groupName)
    {
        parameters.put(TableExportConstants.REPORT_DEVICE_GROUP, groupName);
    }

    public void setStartDate(String startDate)
    {
        parameters.put(TableExportConstants.REPORT_CONTENT_START_DATE, startDate);
    }

    public void setEndDate(String endDate)
    {
        parameters.put(TableExportConstants.REPORT_CONTENT_END_DATE, endDate);
    }

    public void setGeneratedTime(String generatedTime)
    {
        parameters.put(TableExportConstants.REPORT_GENERTATED_TIME, generatedTime);
    }

    public void setContentList(String contentList)
    {
        parameters.put(TableExportConstants.REPORT_CONTENT_LIST, contentList);
    }

    public void setSingleRowTemplate(String singleRowTemplate)
    {
        parameters.put(TableExportConstants.SINGLE_ROW_TEMPLATE, singleRowTemplate);
    }

    public void setBrandName(String brandName) {
        parameters.put(TableExportConstants.BRAND_NAME, brandName);
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, Object> getParameters()
    {
        return parameters;
    }

    public JSONObject getRequest()
    {
        return (JSONObject) parameters.get(TableExportConstants.TABLE_REPORT_REQUEST);
    }

    public ReportStatusUpdater getStatusUpdator()
    {
        return (ReportStatusUpdater) parameters.get(TableExportConstants.REPORT_UPDATER);
    }

    /**
     * Accepts any key and replaces whatever the constructor or a setter stored under it.
     */
    public void add(String key, Object value)
    {
        parameters.put(key, value);
    }

    public Object get(String key)
    {
        return parameters.get(key);
    }

    public void setDynamicallyGenerated(Boolean isDynamicallyGenerated)
    {
        parameters.put(TableExportConstants.IS_DYNAMICALLY_GENERATED, isDynamicallyGenerated);
    }
}
