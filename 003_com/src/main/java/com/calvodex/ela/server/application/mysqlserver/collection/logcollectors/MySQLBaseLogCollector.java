/*
 * Collects MySQL server log records for one log file and one audit entry, driven by a file parser
 * through the ExtractedResultListener callbacks. The parser calls initialProcessor first, which
 * sets the log and audit status to 12145 and resets the shared BaseLogProcessorBean. It then calls
 * processResult once per record, which adds application and host fields and passes the record to
 * report matching and RecordReader, while gathering every field name seen into columnList.
 * closeProcessor runs last: it registers any new field names for the report in FormatFields and
 * the Lucene column maps, and records status 12196 with read counts in the audit.
 * continueExecution lets the parser stop early when the application is no longer active.
 */
package com.calvodex.ela.server.application.mysqlserver.collection.logcollectors;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.RecordReader;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.application.mysqlserver.util.MySQLUtil;
import com.calvodex.ela.server.archive.store.ArchiveManager;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.io.file.parser.ExtractedResultListener;
import com.calvodex.ela.server.common.io.file.parser.FileDetailsBean;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.processors.BaseLogProcessorBean;
import com.calvodex.ela.server.importlog.report.ReportUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.elasticsearch.common.Strings;
import org.json.JSONException;

public class MySQLBaseLogCollector implements ExtractedResultListener {

    /**
     * Application ID of the MySQL server
     */
    private long appId;
    /**
     * Device ID of the MySQL server host
     */
    private long hostId;
    /**
     * LOG_ID of the log file; its status is updated at start (12145) and end (12196).
     */
    private long logId;
    /**
     * Name used as FILE_NAME for records that do not carry one, and as the audit file name at
     * start.
     */
    private String fileName;
    /**
     * Last read line count of the input log file
     */
    private Long cumulativeCount;
    /**
     * Null until some record has a TIME field; in closeProcessor it only decides whether the
     * application's last message time is updated.
     */
    private Long lastMessageTime;
    private String lastReadLine;
    /**
     * Audit row created for this run; every audit update goes through this id.
     */
    private long auditId;

    /**
     * Union of field names over all records, kept in first-seen order; closeProcessor compares it
     * against FormatFields.
     */
    private Collection<String> columnList = new LinkedHashSet<>();

    /**
     * Shared by all instances; used for the FormatFields read and write.
     */
    protected static Persistence PERSISTENCE = PersistenceDBUtil.getPersistenceLite();

    private ArchiveManager archiveManager;
    private NotificationManager notificationManager;

    /**
     * Holds import filters, apply-when conditions and the import time, all reset in
     * initialProcessor before any record arrives.
     */
    private BaseLogProcessorBean processorBean;
    private LogForwarderFilter logForwarder;

    private RecordReader recordReader;

    private String originalLogLine = null;


    private final static Logger LOGGER = Logger.getLogger(MySQLBaseLogCollector.class.getName());

    public MySQLBaseLogCollector(Long appID, Long deviceId, String fileName, Long auditId, Long lineCount, String lastReadLine, Long logId) {
        this.appId = appID;
        this.hostId = deviceId;
        this.fileName = fileName;
        this.auditId = auditId;
        this.cumulativeCount = lineCount == null ? 0 : lineCount;
        this.logId = logId;
        this.lastMessageTime = null;
        this.lastReadLine = lastReadLine;

        archiveManager = ArchiveManager.getInstance();
        notificationManager = NotificationManager.getInstance();
        logForwarder = LogForwarderFilter.getInstance();
        recordReader = new RecordReader();
        processorBean = new BaseLogProcessorBean();
    }

    @Override
    public Object initialProcessor(LogProperties logProperties) throws Exception {
        logProperties.setAppId(appId);
        // Format and report ids are looked up by the same key, so every record of this collector
        // goes to that one report.
        logProperties.setLogFormatId(FormatUtil.getFormatId("mysql_logs"));
        logProperties.setReportId(FormatUtil.getReportID("mysql_logs"));
        logProperties.setStatus(12145L);

        MySQLUtil.updateLogStatus(logId, 12145L);

        //initialize the processor bean
        processorBean.importFilters = logProperties.getImportFilters();
        processorBean.indexCount = 0L;
        processorBean.importedTime = System.currentTimeMillis();
        processorBean.reportApplyWhenConditions = ReportUtil.getApplyWhenConditions(logProperties.getReportId());
        // Cleared so columns left from an earlier use of the bean do not carry over.
        processorBean.colList.clear();

        // Only the start time and file name are set here; null arguments are passed for the
        // end-of-run values that closeProcessor fills in.
        MySQLUtil.updateAuditStatus(auditId, 12145L, System.currentTimeMillis(), null, this.fileName, null, null, null, null, null);

        return null;
    }

    @Override
    public void setPreExtractDetails(Map<String, Object> tempData, LogBuilder logBuilder, LogProperties logProperties) {
        // HOSTID is added before extraction and removed from columnList again in closeProcessor.
        tempData.put("HOSTID", this.hostId);
    }

    @Override
    public void processResult(Map<String, Object> extractedFields, LogBuilder logBuilder, LogProperties logProperties) {
        try {
            String logLine = (String) extractedFields.get("RAWLOG");

            // Report id is mapped to a format id and then to its format name, which becomes
            // HOSTTYPE.
            String hostType = FormatUtil.getFormatName(FormatUtil.getFormatId(logProperties.getReportId()));

            // A FILE_NAME already set by the parser is kept; the collector's file name is only a
            // fallback.
            if (!extractedFields.containsKey("FILE_NAME")) {
                extractedFields.put("FILE_NAME", fileName);
            }

            /* Add the necessary log fields to the extracted fields */
            extractedFields.put("APPID", appId);
            extractedFields.put("HOSTNAME", logProperties.getLinkedDeviceName());
            extractedFields.put("HOSTTYPE", hostType);
            extractedFields.put("FORMATID", logProperties.getReportId());
            extractedFields.put("IMPORTED_TIME", processorBean.importedTime);
            // Removes ISO-style timestamps of the form
            // digits-digits-digitsTdigits:digits:digits[.fraction]Z from MESSAGE. Only the stamp
            // itself is removed; text after it is kept. RAWLOG keeps the untouched line.
            extractedFields.put("MESSAGE", logLine.replaceAll("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d+\\.?\\d*Z", ""));
            extractedFields.put("RAWLOG", logLine);
            extractedFields.put("IndexAll", "true");

            // Report matching runs after the fields above are added, so the conditions loaded in
            // initialProcessor can use them.
            this.processorBean.computeMatchingReports(extractedFields, this.processorBean);
            this.recordReader.processLogs((Hashtable) extractedFields);

            // The last record carrying TIME wins; records without it leave the earlier value.
            if (extractedFields.get("TIME") != null) {
                this.lastMessageTime = (Long) extractedFields.get("TIME");
            }
            columnList.addAll(extractedFields.keySet());
        } catch (JSONException | DataAccessException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean closeProcessor(ArrayList<FileDetailsBean> fileDetailsBean, LogProperties logProperties) throws Exception {

        // The last entry describes the most recently read file; an empty list throws here before
        // anything is written.
        FileDetailsBean lastFileDetailsBean = fileDetailsBean.get(fileDetailsBean.size() - 1);
        // Bookkeeping fields are dropped so they are never registered as report columns.
        columnList.removeAll(Arrays.asList("APPID", "HOSTID", "DATE_STRING", "PARSER_KEY", "IMPORTED_TIME", "FILE_NAME", "SKIP_OTHER_PRIMARY_RULES", "INDEX_NAME"));

        Criteria criteria = new Criteria(Column.getColumn("FormatFields", "FORMATID"), logProperties.getReportId(), QueryConstants.EQUAL);

        DataObject formatFields = PERSISTENCE.get("FormatFields", criteria);
        List<String> colList = new ArrayList<String>();
        if (!formatFields.isEmpty()) {
            Iterator formatFieldsIterator = formatFields.getRows("FormatFields");

            while (formatFieldsIterator.hasNext()) {
                Row formatFieldRow = (Row) formatFieldsIterator.next();
                String fieldName = (String) formatFieldRow.get("FIELDNAME");
                if (!Strings.isNullOrEmpty(fieldName)) {
                    colList.add(fieldName);
                }
            }
        }
        // Example: existing fields [A, B] and seen [A, C] give newCols [C].
        List<String> newCols = this.columnList.stream().filter(p -> !colList.contains(p)).collect(Collectors.toList());

        if (newCols.size() > 0) {
            newCols.forEach(field -> {
                try {
                    Row row = new Row("FormatFields");
                    row.set("FORMATID", logProperties.getReportId());
                    row.set("FIELDNAME", field);
                    formatFields.addRow(row);
                } catch (DataAccessException ex) {
                    ex.printStackTrace();
                }
            });
            // All new rows are added to the fetched DataObject and written in one update.
            PERSISTENCE.update(formatFields);
        }

        // New columns come first; distinct removes overlaps, so with the example above the list is
        // [C, A, B].
        List<String> list = Stream.concat(newCols.stream(), colList.stream()).distinct().collect(Collectors.toList());
        LuceneUtil.addAppToColsMap(String.valueOf(logProperties.getReportId()), list);
        LuceneUtil.addViewColsMap(String.valueOf(logProperties.getReportId()), list);

        MySQLUtil.updateLogStatus(logId, 12196L);

        long lastReadCount;
        Long currentTime = System.currentTimeMillis();
        // A rotated file is counted from its start; otherwise the earlier cumulative count is
        // subtracted, e.g. 150 lines now minus 100 before gives 50 read this run.
        if (logProperties.isFileRotated()) {
            lastReadCount = lastFileDetailsBean.getLineCount();
        } else {
            lastReadCount = lastFileDetailsBean.getLineCount() - cumulativeCount;
        }

        // Saves end time, counts, last line, header and byte offset so the next run can resume
        // from them; a null read size is saved as 0.
        MySQLUtil.updateAuditStatus(auditId,
                12196L,
                null,
                currentTime,
                lastFileDetailsBean.getFileName(),
                lastReadCount,
                lastFileDetailsBean.getLineCount(),
                lastFileDetailsBean.getLastLine(),
                logProperties.getHeaderLine(),
                logProperties.getAlreadyReadSize() != null ? logProperties.getAlreadyReadSize() : 0);

        /* Update Last Message Time   */
        if (lastMessageTime != null) {
            // The value written is currentTime; lastMessageTime is used only as the condition.
            ApplicationUtil.updateLastMessageTime(appId, currentTime.toString());
        }

        return true;
    }

    @Override
    public boolean continueExecution() {
        //check status of the application
        return ApplicationStatusHolder.getInstance().getApplicationStatus(this.appId);
    }
}
