/*
 * Exports the run history of one correlation rule from an Elasticsearch-backed table into a file,
 * and for scheduled runs prepares the notification mail. init names the export after the rule
 * given by RULE_ID and fixes the output file name. The table hooks then build the adapter, add
 * four history fields, sort on HISTORY_END_TIME and limit rows to the rule, the history document
 * type and the export window. Rows pass through a customizing step that falls back to the raw rows
 * on failure. completeModuleExport either updates a tracker count for manual exports or fills the
 * mail fields before handing over to the parent class.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.export.correlation;

import com.adventnet.la.TimePack;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ads.fw.common.table.adapter.ClientTableDataAdapter;
import com.calvodex.ads.fw.common.table.request.handler.BaseClientTableRequestHandler;
import com.calvodex.ads.fw.onpremise.export.ExportHistory;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.correlation.auditdata.CorrCustomDataHandler;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.webclient.ember.servlet.data.table.adstableexport.ClientTableESExportData;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableESDataAdapter;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableIndexDataAdapter;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.request.handler.ClientTableESRequestHandler;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrelationTableESExportData extends ClientTableESExportData {

    private static final Logger LOGGER = Logger.getLogger(CorrelationTableESExportData.class.getName());

    @Override
    public void init(Long exportId, JSONObject exportDetails) throws Exception {
        // The rule name is looked up once and written both into the export details and into the
        // export history record, so both carry the same name.
        String ruleName = CorrelationUtil.getRuleName(exportDetails.getLong("RULE_ID"));
        exportDetails.put("EXPORT_NAME",ruleName);
        ExportHistory.getInstance().get(exportId).setExportName(ruleName);
        exportDetails.put("DATE", TableExportUtil.getADSExportDateParams(exportDetails));
        // EXPORT_NAME and DATE are put into the details before the parent init runs, so the parent
        // sees them; the file name below is built only after super.init has run.
        super.init(exportId, exportDetails);
        String outputFileName = getExportFileName() + "." + getType();
        // Example: export file name "RuleA" with type csv gives "RuleA.csv", and with a password
        // it becomes "RuleA.zip". replace acts on every ".csv" in the string.
        if("csv".equals(getType()) && isPasswordProtected()){
            outputFileName = outputFileName.replace(".csv", ".zip");
        }
        setOutFileName(outputFileName);
    }

    public JSONObject getIndexParams() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Only pdf exports get main page parameters: the rule name, the start and end of the
        // window and the current time, all formatted with the export's date format and locale.
        if("pdf".equalsIgnoreCase(getType())) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(getDateFormat(), getLocale());
            jsonObject = getMainPageParams(CorrelationUtil.getRuleName(getExportDetails().getLong("RULE_ID")), dateFormatter.format(new Date(getStartTime())), dateFormatter.format(new Date(getEndTime())), dateFormatter.format(new Date(System.currentTimeMillis())));
        }
        ProductBundle bundle = ProductBundle.getInstance();
        // Adds a row to tableValues that pairs the localized report-list label with the
        // correlation report label.
        jsonObject.getJSONArray("tableValues").put(new JSONObject().put(bundle.getString(getLocale(), "pdfHome_ReportList"), bundle.getString(getLocale(), "ela.tableexportparams.reportcontentslist.correlation")));
        return jsonObject;
    }

    /**
     * Uses the same bundle key as the report contents entry in getIndexParams, so the title and
     * the contents list show the same text.
     */
    public String getTitle() {
        ProductBundle bundle = ProductBundle.getInstance();
        return bundle.getString(getLocale(), "ela.tableexportparams.reportcontentslist.correlation");
    }

    @Override
    public ClientTableDataAdapter loadAdapter(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler) throws BaseStatusCode {
        // The adapter uses the JVM default time zone together with the export's locale and date
        // format.
        ClientTableESDataAdapter tableDataAdapter = new ClientTableESDataAdapter(tableRequestHandler.getTableIdentifier(), getLocale(), TimeZone.getDefault(), getDateFormat());
        tableDataAdapter.setStartTime(getStartTime());
        tableDataAdapter.setEndTime(getEndTime());
        // Free space is checked for the export window with the "corr_" prefix, and status code
        // 5001 is thrown before any adapter is returned.
        if(!ArchiveManager.isFreeSpaceAvailable(getStartTime(), getEndTime(), "corr_")){
            throw BaseStatusCode.getBaseStatusCode(5001);
        }
        return tableDataAdapter;
    }

    @Override
    public void selectColumnsForTable(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter) throws BaseStatusCode, JSONException {
        // The casts require the ES request handler and index adapter and throw ClassCastException
        // for other types. The four CorrRuleSuccessHistory fields are added before setFields
        // receives the pseudo_columns list.
        Map<String, ArrayList<FieldInfo<String>>> allColumns = ((ClientTableESRequestHandler) tableRequestHandler).getAllNOSQLColumns();
        ((ClientTableIndexDataAdapter) tableDataAdapter).addField(new FieldInfo().setFieldKey("HISTORY_ID").setFieldType("CorrRuleSuccessHistory"));
        ((ClientTableIndexDataAdapter) tableDataAdapter).addField(new FieldInfo().setFieldKey("CORRELATION_SUCCESS_RULES").setFieldType("CorrRuleSuccessHistory"));
        ((ClientTableIndexDataAdapter) tableDataAdapter).addField(new FieldInfo().setFieldKey("HISTORY_START_TIME").setFieldType("CorrRuleSuccessHistory"));
        ((ClientTableIndexDataAdapter) tableDataAdapter).addField(new FieldInfo().setFieldKey("HISTORY_END_TIME").setFieldType("CorrRuleSuccessHistory"));
        ((ClientTableIndexDataAdapter) tableDataAdapter).setFields(allColumns.get("pseudo_columns"));
    }

    @Override
    public void addSortColumnsForTable(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter) throws BaseStatusCode, JSONException {
        ((ClientTableESDataAdapter) tableDataAdapter).addSort("HISTORY_END_TIME", false);
    }

    @Override
    public void addCriteriaForTable(ClientRequestHandler requestHandler, BaseClientTableRequestHandler tableRequestHandler, ClientTableDataAdapter tableDataAdapter, ResponseBuilder responseBuilder) throws JSONException, BaseStatusCode {
        // RULE_ID is read from the table request here, while the other methods read it from the
        // export details.
        Long ruleID = tableRequestHandler.getLong("RULE_ID");
        ClientTableESDataAdapter adapter = (ClientTableESDataAdapter) tableDataAdapter;
        adapter.addCriteria("RULE_ID", ruleID, ClientTableIndexDataAdapter.SearchCondition.EQUAL);
        adapter.addCriteria("DOC_TYPE", "CorrRuleSuccessHistory", ClientTableIndexDataAdapter.SearchCondition.EQUAL);
        // A terms aggregation named by_RULE_ID groups the results on RULE_ID.
        adapter.addAggregation(AggregationBuilders.terms("by_RULE_ID").field("RULE_ID"));
        // An entry is kept only if it lies wholly inside the window: start at or after the export
        // start and end at or before the export end. With a window of 10:00 to 12:00, an entry
        // running from 9:55 to 10:05 is left out.
        RangeQueryBuilder startTimeRange = QueryBuilders.rangeQuery("HISTORY_START_TIME").gte(getStartTime());
        RangeQueryBuilder endTimeRange = QueryBuilders.rangeQuery("HISTORY_END_TIME").lte(getEndTime());
        // must adds both ranges to the existing criteria, so they hold together with the RULE_ID
        // and DOC_TYPE conditions.
        adapter.setCriteria(adapter.getCriteria().must(startTimeRange).must(endTimeRange));
    }

    @Override
    public JSONArray customizeSearchResults(JSONArray resultJsonArray) {
        try {
            // Any exception from customizing returns the uncustomized rows, so the export goes on
            // with raw data.
            return CorrCustomDataHandler.customizeTableResults(getExportDetails().getLong("RULE_ID"), resultJsonArray, 5, getTimePack());
        } catch (Exception ex) {
            return resultJsonArray;
        }
    }

    public TimePack getTimePack() {
        // Start and end become calendar date strings and are paired with the JVM default time
        // zone.
        TimePack timePack = new TimePack(DateFormatUtil.getCalendarDateString(new Date(getStartTime())), DateFormatUtil.getCalendarDateString(new Date(getEndTime())), TimeZone.getDefault());
        return timePack;
    }

    @Override
    public boolean completeModuleExport() {
        try {
            //If it is a normal export, update the module export tracker and finish the export
            if (isScheduled == false) {
                String category = "Correlation";
                String operation = "Export_" + getType();
                String displayName = CorrelationUtil.getRuleName(getExportDetails().getLong("RULE_ID"));
                CorrelationUtil.updateCorrelationExportScheduleMETrackerCount(category, displayName, operation);
                return true;
            }
            JSONObject exportDetails = getExportDetails();
            JSONObject scheduleExportData = exportDetails.getJSONObject("SCHEDULE_EXPORT_DATA");
            // With no EMAIL_ADDRESS, the mail fields are left unset but the parent completion
            // still runs.
            String toEmailAddress = scheduleExportData.optString("EMAIL_ADDRESS", null);
            if(toEmailAddress != null) {
                boolean isEmptyReport = getTotalEntries()==0;
                // The mail is skipped only when the SKIP_EMPTY_REPORT system property is "true"
                // (in any case) and the export has zero entries; the parent completion still runs.
                if("true".equalsIgnoreCase(System.getProperty("SKIP_EMPTY_REPORT","false")) && isEmptyReport){
                    LOGGER.log(Level.INFO, "Mail Skipped for Empty Reports");
                }
                else {
                    // ADDITIONAL_MESSAGE is stored before getMailBody is called on the same
                    // scheduleExportData.
                    String correlationMailBody = CorrelationUtil.getCorrelationMailBody(exportDetails.optString("EXPORT_NAME", null));
                    scheduleExportData.put("ADDITIONAL_MESSAGE", correlationMailBody);
                    scheduleExportData.put("EMAIL_MESSAGE", getMailBody(scheduleExportData, isEmptyReport));
                    scheduleExportData.put("IS_EMPTY_REPORT",isEmptyReport);
                    exportDetails.put("SCHEDULE_EXPORT_DATA", scheduleExportData);
                    setExportDetails(exportDetails);
                }
            }
            return super.completeModuleExport();
        }
        catch (Exception ex) {
            // Any failure is printed and true is returned, so the export still counts as complete.
            ex.printStackTrace();
            return true;
        }
    }
}
