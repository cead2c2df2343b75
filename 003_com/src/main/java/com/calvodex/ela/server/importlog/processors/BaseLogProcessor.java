/*
 * Imports log files for a configured source: it takes queued LogProperties, parses each line of
 * the file into a field table, hands each record to report matching and a RecordReader, and writes
 * progress and the final status to the import audit and configuration tables. process drops a
 * source whose import is already running, carries the latest audit values into LogProperties and
 * adds a fresh audit row. It then runs processNewSource for the requested file and, when dynamic
 * patterns are set, for each other matching file. processNewSource loops over the lines, calling
 * updateCount about once per percentage point; that call both stores progress and decides from the
 * configured status whether the loop goes on, and closeProcess finally flushes indexers, registers
 * new field names, closes the builder and stores the state held in the shared LogProperties.
 */
package com.calvodex.ela.server.importlog.processors;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.RecordReader;
import com.adventnet.sa.server.nf.NotificationManager;
import com.google.common.base.Strings;
import com.calvodex.ads.fw.common.util.WhitelistedReflectionHandler;
import com.calvodex.ela.server.archive.load.ArchiveLoadManager;
import com.calvodex.ela.server.archive.store.ArchiveManager;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.io.file.parser.ExtractedResultListener;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.ImportLogAuditDetails;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.parser.field.extractor.BaseFieldExtractor;
import com.calvodex.ela.server.importlog.report.ReportUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.itsf.common.settings.customparser.util.ClpApi;
import com.zoho.za.dae.elastic.LogIndexer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.math.NumberUtils;

public class BaseLogProcessor extends ConcurrentQueueProcessor<LogProperties> {

    private static final Logger LOGGER = Logger.getLogger(BaseLogProcessor.class.getName());

    /**
     * Audit rows, format fields and progress go through this lite persistence, while
     * checkCurrentRunningStatus reads the configuration through
     * PersistenceDBUtil.getPersistence().
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();

    public BaseLogProcessor(ConcurrentQueue<LogProperties> processorQueue) throws IllegalArgumentException {
        super(processorQueue);
    }

    @Override
    public void process(LogProperties logProperties) {
        try {

            // Returning here writes no audit row and changes no status, so a request for a source
            // that is mid-import is dropped, not queued.
            if (checkCurrentRunningStatus(logProperties)) {
                return;
            }

            // The stored header, line count, record marker and read size go into LogProperties
            // before any file is opened; the previous line count is later subtracted from the
            // builder's count to get the lines read in this run.
            ImportLogAuditDetails importLogAuditDetails =
                    ImportLogAuditDetails.getLatestAuditDetails(logProperties.getSourceId());

            logProperties.setHeaderLine(importLogAuditDetails.getHeaderRow());
            logProperties.setLineCount(importLogAuditDetails.getLineCount());
            logProperties.setRecordMarker(importLogAuditDetails.getRecordMarker());
            logProperties.setAlreadyReadSize(importLogAuditDetails.getAlreadyReadSize());

            // updateCount writes progress into the source's audit row with the highest AUDIT_ID,
            // and this NOT_STARTED row is added before processing for that purpose.
            DataObject dataObject = PERSISTENCELITE.constructDataObject();
            Row importLogAuditRow = new Row("ELAImportLogAudit");
            importLogAuditRow.set("SOURCE_ID", logProperties.getSourceId());
            importLogAuditRow.set("FILE_NAME", logProperties.getFileName());
            importLogAuditRow.set("STATUS", PredefinedStatusCodes.IMPORT_NOT_STARTED);
            dataObject.addRow(importLogAuditRow);
            PERSISTENCELITE.add(dataObject);

            processNewSource(logProperties);

            // The pattern branch runs only when the bean is non-null and holds at least one
            // dynamic pattern; otherwise only the requested file is imported.
            PatternDetailsBean patternDetailsBean = logProperties.getDynamicPatternDetails();

            //for dynamic pattern
            if (patternDetailsBean != null
                    && patternDetailsBean.getDynamicPatterns() != null &&
                    patternDetailsBean.getDynamicPatterns().size() > 0) {

                // One ImportFile is reused for every extra file; only its file name changes and it
                // is set back into logProperties before each audit row is written.
                ImportFile importFile = new ImportFile(logProperties.getCompleteFilePath(),
                        logProperties.getFileSourceType());

                ArrayList<DynamicPattern> dynamicPatterns = patternDetailsBean.getDynamicPatterns();
                List<String> newFileList = PatternUtils.getNewFileList(dynamicPatterns, logProperties);

                boolean isWeekDayPattern = PatternUtils.isWeekDayPattern(dynamicPatterns);

                // If sorting the weekday list throws, the unsorted list is kept, so a bad name
                // only affects the order, not whether files are imported.
                if (isWeekDayPattern) {
                    List<String> tempList = newFileList;
                    try {
                        newFileList =
                                PatternUtils.sortFileListForWeekDayPattern(newFileList);
                    } catch (Exception e) {
                        newFileList = tempList;
                    }
                }

                // The requested file was already processed above; List.remove(Object) drops only
                // its first occurrence from the list.
                newFileList.remove(logProperties.getFileName());

                // Each extra file repeats the sequence of the first one: reset, point at the file,
                // add a NOT_STARTED audit row, then processNewSource.
                for (String newFileName : newFileList) {
                    logProperties.resetAuditDetails();
                    importFile.setFilename(newFileName);
                    logProperties.setImportFile(importFile);
                    dataObject = PERSISTENCELITE.constructDataObject();
                    importLogAuditRow = new Row("ELAImportLogAudit");
                    importLogAuditRow.set("SOURCE_ID", logProperties.getSourceId());
                    importLogAuditRow.set("FILE_NAME", logProperties.getFileName());
                    importLogAuditRow.set("STATUS", PredefinedStatusCodes.IMPORT_NOT_STARTED);
                    dataObject.addRow(importLogAuditRow);
                    PERSISTENCELITE.add(dataObject);
                    processNewSource(logProperties);
                }
            }
        } catch (Exception e) {
            // Any exception that leaves the loop, including the SQL_PROBLEM status code thrown
            // from processNewSource's finally block, marks the import failed and skips the
            // remaining pattern files.
            logProperties.setStatus(PredefinedStatusCodes.IMPORT_FAILED);
            ImportUtils.updateImportStatus(logProperties, null);
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this processor instance; returns true only when a configuration row exists
     * for the source and its IMPORT_STATUS is IN_PROGRESS or INITIAL_PROCESSING, and false when no
     * row is found.
     */
    private synchronized boolean checkCurrentRunningStatus(LogProperties logProperties) throws DataAccessException {
        Long sourceId = logProperties.getSourceId();
        Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
        DataObject configDataObject = PersistenceDBUtil.getPersistence().get("ELAImportLogConfigurations", criteria);
        if (!configDataObject.isEmpty()) {
            Long status = (Long) configDataObject.getFirstValue("ELAImportLogConfigurations", "IMPORT_STATUS");
            if (status == PredefinedStatusCodes.IMPORT_IN_PROGRESS || status == PredefinedStatusCodes.IMPORT_INITIAL_PROCESSING) {
                LOGGER.info("IMPLOG : Already importing.. Skipping this import");
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the status from INITIAL_PROCESSING to IN_PROGRESS and then to SUCCESS, FAILED or
     * FORMAT_MISMATCH, writing each step through ImportUtils. importOutside is set only when the
     * archive loader takes the builder, and then the finally block skips closeProcess.
     */
    private void processNewSource(LogProperties logProperties) throws BaseStatusCode, IOException {
        LogBuilder logBuilder = null;
        boolean importOutside = false;
        BaseLogProcessorBean baseLogProcessorBean = new BaseLogProcessorBean();

        try {
            logProperties.setStatus(PredefinedStatusCodes.IMPORT_INITIAL_PROCESSING);
            ImportUtils.updateDb(logProperties);
            // The extension test ignores case, so "Security.EVTX" counts as an event log; this
            // flag later sets HOSTTYPE to Windows and ISEVT.
            boolean isEvt = logProperties.getFileName().toLowerCase().endsWith(".evtx") || logProperties.getFileName().toLowerCase().endsWith(".evt");
            LOGGER.info("IMPLOG : New Import Processing started for " + logProperties.getCompleteFilePath());
            logBuilder = new LogBuilder(logProperties);
            boolean isOpen = logBuilder.open();
            // The application id is created or looked up for the device and report id and stored
            // before parsing, since every record carries it as APPID.
            Long appId = ApplicationUtil.addAndGetAppId(logProperties.getAttachedDeviceId(), Long.valueOf(logProperties.getReportId()), true);
            logProperties.setAppId(appId);
            ImportUtils.updateAppId(logProperties);
            boolean isUserDefined = FormatUtil.isUserDefined(logProperties.getLogFormatId());

            String formatDesc = FormatUtil.getFormatDesc(logProperties.getLogFormatId());
            String formatName = FormatUtil.getFormatName(logProperties.getLogFormatId());

            // When the format names a custom iterator, index 0 and index 1 of the returned pair go
            // to the whitelisted reflection handler as the class and the method. The object is
            // built with (LogProperties, LogBuilder) and the method is called with no arguments;
            // otherwise the builder's own iterator is used.
            String[] iteratorClass = ImportUtils.getIterator(logProperties.getLogFormatId());

            Iterator<?> iterator;
            WhitelistedReflectionHandler dynamicClass = new WhitelistedReflectionHandler();

            if (iteratorClass != null) {
                dynamicClass.forName(iteratorClass[0], "com.calvodex.ela.server.importlog.LogBuilder");
                Class[] intArgsClass = new Class[]{LogProperties.class, LogBuilder.class};
                Constructor constructor = dynamicClass.getConstructor(intArgsClass);
                Object[] intArgs = new Object[]{logProperties, logBuilder};
                Object object = null;
                object = constructor.newInstance(intArgs);
                Method dynamicConMethod = dynamicClass.getDeclaredMethod(iteratorClass[1], "iterator");
                iterator = (Iterator) dynamicConMethod.invoke(object);
            } else {
                iterator = logBuilder.iterator();
            }

            // The timer starts after the builder is opened and the iterator is built, so
            // TIME_TAKEN covers only the checks, parsing and closing that follow.
            long start = System.currentTimeMillis();

            // A negative format id or a builder that failed to open ends the run as FAILED before
            // any line is read.
            if (logProperties.getLogFormatId() < 0 || !isOpen) {
                logProperties.setStatus(PredefinedStatusCodes.IMPORT_FAILED);
                closeProcess(logBuilder, logProperties, baseLogProcessorBean);
                return;
            } else if (formatName.equals("eventlog_archive")) {
                ArchiveLoadManager.get_instance().importArchive(logBuilder);
                importOutside = true;
                return;
            }

            // One timestamp is taken per file and stored as IMPORTED_TIME on every record of that
            // file.
            Long importedTime = System.currentTimeMillis();

            baseLogProcessorBean.importedTime = importedTime;
            baseLogProcessorBean.isThrowAway = logProperties.isThrowAway();

            BaseFieldExtractor fieldExtractor = ExtractedResultListener.getFieldExtractor(logProperties.getLogFormatId(), logBuilder);
            fieldExtractor.setTimeZone(logProperties.getTimeZone());

            LOGGER.info("IMPLOG : " + logProperties.getCompleteFilePath() + " Import Started");
            // IN_PROGRESS and the total file size are stored before the loop, so from here
            // checkCurrentRunningStatus rejects new requests for this source.
            logProperties.setStatus(PredefinedStatusCodes.IMPORT_IN_PROGRESS);
            logProperties.setSize(logBuilder.getTotalFileSize());
            baseLogProcessorBean.importFilters = logProperties.getImportFilters();
            ImportUtils.updateDb(logProperties);

            // During the loop totalParsedSize holds a percentage and after it a byte count;
            // completePercentage keeps the percentage at which progress was last written.
            logProperties.setTotalParsedSize(0D);

            Double completePercentage = 0D;

            baseLogProcessorBean.indexCount = 0L;
            baseLogProcessorBean.reportApplyWhenConditions = ReportUtil.getApplyWhenConditions(logProperties.getReportId());
            // closeProcess reads colList to register field names, so it is emptied before this
            // file's lines are read.
            baseLogProcessorBean.colList.clear();
            // The query is built once and run on each progress write.
            SelectQuery selectCountQuery = getCountQuery(logProperties);
            RecordReader recordReader = new RecordReader();
            String deviceName = null;
            // A device name is looked up only for a positive attached device id.
            if (logProperties.getAttachedDeviceId() > 0) {
                deviceName = (String) DeviceUtil.getDeviceDetailsDO(logProperties.getAttachedDeviceId()).getFirstValue("Hosts", "HOST_NAME");
            }
            String appKey = deviceName != null ? deviceName + "_" + formatName : formatName;
            ArchiveManager.getInstance();
            LogForwarderFilter.getInstance();
            NotificationManager.getInstance();

            boolean isRunning = true;
            String logLine = null;
            Hashtable<String, Object> extractedFields = new Hashtable<>();
            // The loop ends when the iterator runs out or when updateCount reports that the
            // configured status is disabled, success, failed, paused or cancelled, or that the
            // status could not be read.
            while (iterator.hasNext() && isRunning) {
                logLine = iterator.next().toString();
                // The same Hashtable is reused for every line, so clearing it keeps fields from
                // the previous line out of this record. Hashtable rejects null values, so each
                // value put below must be non-null.
                extractedFields.clear();

                // For user-defined formats the common patterns run first and can set SKIP_THIS_LOG
                // to "1"; the flag is checked again after extraction because the extractor can set
                // it too.
                if (isUserDefined) {
                    ClpApi.applyAllCommonPatterns(logLine, extractedFields);
                }
                if (extractedFields.containsKey("SKIP_THIS_LOG") && extractedFields.get("SKIP_THIS_LOG").equals("1")) {
                    continue;
                }

                extractedFields.put("HOSTID", logProperties.getAttachedDeviceId());
                extractedFields.put("APPID", logProperties.getAppId());
                extractedFields.put("IndexAll", "true");
                if (isEvt || formatName.equals("win_archive")) {
                    extractedFields.put("HOSTTYPE", "Windows");
                    extractedFields.put("ISEVT", true);
                } else {
                    extractedFields.put("HOSTTYPE", formatDesc);
                }
                extractedFields.put("HOSTNAME", logProperties.getAttachedDeviceName());
                extractedFields.put("FORMATID", logProperties.getReportId());
                // RAWLOG keeps the line as stored, while MESSAGE is only input for the extractor
                // and is removed right after extraction.
                extractedFields.put("RAWLOG", logLine);
                extractedFields.put("MESSAGE", logLine);

                fieldExtractor.extractFields(extractedFields, logLine);

                extractedFields.remove("MESSAGE");
                if (extractedFields.containsKey("SKIP_THIS_LOG") && extractedFields.get("SKIP_THIS_LOG").equals("1")) {
                    continue;
                }
                // A record without a parsed TIME gets the current time, so it is stamped with the
                // import moment.
                if (!extractedFields.containsKey("TIME")) {
                    extractedFields.put("TIME", System.currentTimeMillis());
                }

                extractedFields.put("IMPORTED_TIME", importedTime);
                // Report matching sees HOSTID only for the listed formats; it is put back after
                // matching because the RecordReader always gets it.
                if (!(formatName.equals("ibm_as400") || formatName.equals("sys_archive") || formatName.equals("win_archive") || formatName.equals("syslog") || formatName.equals("mysql_logs"))) {
                    extractedFields.remove("HOSTID");
                }

                boolean indexStatus = false;
                // Both branches call the same matcher; a throw-away import differs only by the
                // IS_THROWAWAY flag on the record.
                if (logProperties.isThrowAway()) {
                    extractedFields.put("IS_THROWAWAY", true);
                    indexStatus = baseLogProcessorBean.computeMatchingReports(extractedFields, baseLogProcessorBean);
                } else {
                    indexStatus = baseLogProcessorBean.computeMatchingReports(extractedFields, baseLogProcessorBean);
                }

                extractedFields.put("HOSTID", logProperties.getAttachedDeviceId());
                recordReader.processLogs(extractedFields);

                if (indexStatus) {
                    if (extractedFields.containsKey("TIME")) {
                        // The log time follows only matched records; a TIME value that is not a
                        // number becomes 0 through NumberUtils.toLong.
                        logProperties.setLogTime(NumberUtils.toLong(String.valueOf(extractedFields.get("TIME"))));
                    }
                }

                // Percentage of bytes consumed: 250 of 1000 bytes gives 25.0. Progress is written
                // only when it moves by more than one point, so from 23.5 a value of 25.0 writes,
                // while 24.2 does not. A zero total size gives NaN or Infinity, which never passes
                // the test, so no progress is written.
                Double totalParsedPercentage = (1D * logBuilder.getTotalProcessedSize() / (logBuilder.getTotalFileSize())) * 100;
                logProperties.setTotalParsedSize(totalParsedPercentage);
                if (Math.abs(totalParsedPercentage - completePercentage) > 1 && totalParsedPercentage <= 100) {
                    completePercentage = totalParsedPercentage;
                    isRunning = updateCount(logProperties, selectCountQuery);
                }
            }
            // Without a builder marker the last line read becomes the marker, which stays null if
            // the file had no lines.
            if (logBuilder.getRecordMarker() != null) {
                logProperties.setRecordMarker(logBuilder.getRecordMarker());
            } else {
                logProperties.setRecordMarker(logLine);
            }

            Long endInMillis = (System.currentTimeMillis() - start);
            // From here totalParsedSize holds bytes processed rather than a percentage.
            logProperties.setTotalParsedSize((1D * logBuilder.getTotalProcessedSize()));
            logProperties.setStatus(PredefinedStatusCodes.IMPORT_SUCCESS);
            logProperties.setLastImport(System.currentTimeMillis());
            logProperties.setTimeTaken(endInMillis);
            logProperties.setHeaderLine(fieldExtractor.getHeaderLine());
            // With a stored count of 1000 and the builder now at 1500 lines, 500 lines were read
            // in this run; with no stored count, all 1500 count.
            logProperties.setCurrentLineCount(logProperties.getLineCount() == null ? logBuilder.getLineCount() : (logBuilder.getLineCount() - logProperties.getLineCount()));
            logProperties.setLineCount(logBuilder.getLineCount());
            LOGGER.info("IMPLOG : " + logProperties.getCompleteFilePath() + " Import Finished in(" + baseLogProcessorBean.indexCount + " logs indexed out of " + logBuilder.getLineCount() + " lines) :" + (endInMillis / 1000.0) + " sec");

        } catch (BaseStatusCode be) {
            // A format mismatch keeps its own status, and any other status code becomes
            // IMPORT_FAILED; the code's display text is passed on as the status message.
            if (be.getOrgStatusCode() == PredefinedStatusCodes.FORMAT_MISMATCH) {
                logProperties.setStatus(PredefinedStatusCodes.FORMAT_MISMATCH);
            } else {
                logProperties.setStatus(PredefinedStatusCodes.IMPORT_FAILED);
            }
            be.printStackTrace();
            String customMsg = be.getDisplayText();
            ImportUtils.updateImportStatus(logProperties, customMsg);
        } catch (Throwable e) {
            // Throwable also catches errors such as failures from the reflective iterator, so the
            // run still ends as IMPORT_FAILED.
            logProperties.setStatus(PredefinedStatusCodes.IMPORT_FAILED);
            e.printStackTrace();
            ImportUtils.updateImportStatus(logProperties, null);
        } finally {
            // closeProcess runs on every path except the archive hand-off; a database failure
            // there surfaces to process as an SQL_PROBLEM status code.
            if (!importOutside) {
                try {
                    closeProcess(logBuilder, logProperties, baseLogProcessorBean);
                } catch (DataAccessException e) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
                }
            }
        }
    }

    private synchronized SelectQuery getCountQuery(LogProperties logProperties) {
        // Audit rows of the source, newest first, joined with its import configuration
        SelectQuery selectCountQuery = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        selectCountQuery.addJoin(
                new Join("ELAImportSourceConfigurations", "ELAImportLogAudit",
                        new String[]{"SOURCE_ID"},
                        new String[]{"SOURCE_ID"}, Join.LEFT_JOIN));
        selectCountQuery.addJoin(
                new Join("ELAImportSourceConfigurations", "ELAImportLogConfigurations",
                        new String[]{"SOURCE_ID"},
                        new String[]{"SOURCE_ID"}, Join.INNER_JOIN));
        selectCountQuery.addSelectColumn(Column.getColumn("ELAImportSourceConfigurations", "*"));
        selectCountQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "*"));
        selectCountQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "*"));

        // Sorting AUDIT_ID in descending order puts the newest audit row first, which is the row
        // updateCount edits.
        SortColumn sortColumn = new SortColumn(Column.getColumn("ELAImportLogAudit", "AUDIT_ID"), false);

        selectCountQuery.addSortColumn(sortColumn);

        Criteria criteria = new Criteria(Column.getColumn("ELAImportLogAudit",
                "SOURCE_ID"),
                logProperties.getSourceId(), QueryConstants.EQUAL);

        selectCountQuery.setCriteria(criteria);
        return selectCountQuery;
    }

    /**
     * Synchronized like the other helpers; flushes both indexers before field names and status are
     * stored.
     */
    private synchronized void closeProcess(LogBuilder logBuilder, LogProperties logProperties, BaseLogProcessorBean baseLogProcessorBean) throws
            DataAccessException, IOException {
        LogIndexer.flush();
        LogIndexingAPI.getInstance().fflush();
        // Field registration runs only for a positive report id; the builder is still closed and
        // the state stored in every case.
        if (logProperties.getReportId() > 0) {
            // Keys used only inside the import are dropped so they are never stored as format
            // fields.
            baseLogProcessorBean.colList.removeAll(Arrays.asList("APPID", "HOSTID", "IndexAll", "DATE_STRING", "PARSER_KEY", "IMPORTED_TIME",
                    "IS_THROWAWAY", "ISEVT", "SKIP_OTHER_PRIMARY_RULES"));
            Criteria formatIdCriteria = new Criteria(Column.getColumn("FormatFields", "FORMATID"), logProperties.getReportId(), QueryConstants.EQUAL);
            DataObject formatFields = PERSISTENCELITE.get("FormatFields", formatIdCriteria);
            List<String> colList = new ArrayList<>();

            // Stored field names are collected, skipping null or empty names.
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
            // Only names not yet stored become new rows, and the update runs only if there are
            // any. With collected [USER, SRC] and stored [USER], one SRC row is added.
            List<String> newCol = baseLogProcessorBean.colList.stream()
                    .filter(p -> !colList.contains(p))
                    .collect(Collectors.toList());
            newCol.forEach(fieldName -> {
                try {
                    Row row = new Row("FormatFields");
                    row.set("FORMATID", logProperties.getReportId());
                    row.set("FIELDNAME", fieldName);
                    formatFields.addRow(row);
                } catch (DataAccessException e) {
                    e.printStackTrace();
                }
            });
            if (newCol.size() > 0) {
                PERSISTENCELITE.update(formatFields);
            }
            // The merged list keeps the order of first appearance, collected names first and then
            // stored ones; with the example above it is [USER, SRC].
            List<String> list = Stream.concat(baseLogProcessorBean.colList.stream(), colList.stream()).distinct().collect(Collectors.toList());

            LuceneUtil.addAppToColsMap(String.valueOf(logProperties.getReportId()),list);

            LuceneUtil.addViewColsMap(String.valueOf(logProperties.getReportId()), list);

        }
        // The builder can be null when processNewSource failed before building it.
        if (logBuilder != null) {
            logBuilder.close();
        }

        // The last status set on logProperties, whether success or failure, is stored here.
        ImportUtils.updateDb(logProperties);
    }

    /**
     * Writes the parsed size, the timing (only when a last import time exists and the time taken
     * is not negative) and the line counts (only when a line count exists) into the newest audit
     * row. It then reads the configured IMPORT_STATUS; false is returned for a stopped status, an
     * empty result or any exception, and that ends the caller's loop.
     */
    private synchronized boolean updateCount(LogProperties logProperty, SelectQuery selectQuery) {
        boolean isRunning = false;
        try {
            DataObject dataObject = PERSISTENCELITE.get(selectQuery);
            if (!dataObject.isEmpty()) {
                Iterator importLogAuditDetailsIterator = dataObject.getRows("ELAImportLogAudit");
                if (importLogAuditDetailsIterator.hasNext()) {
                    Row importLogAuditDetailsRow = (Row) importLogAuditDetailsIterator.next();
                    importLogAuditDetailsRow.set("CONTENT_SIZE", logProperty.getTotalParsedSize());
                    if (logProperty.getLastImport() != null && logProperty.getTimeTaken() >= 0) {
                        importLogAuditDetailsRow.set("START_TIME", (logProperty.getLastImport() - logProperty.getTimeTaken()));
                        importLogAuditDetailsRow.set("END_TIME", logProperty.getLastImport());
                        importLogAuditDetailsRow.set("TIME_TAKEN", logProperty.getTimeTaken());
                    }
                    if (logProperty.getLineCount() != null) {
                        importLogAuditDetailsRow.set("NO_OF_LINE_READ", logProperty.getLineCount());
                        importLogAuditDetailsRow.set("CURRENT_LINE_READ", logProperty.getCurrentLineCount());
                    }
                    dataObject.updateRow(importLogAuditDetailsRow);
                    PERSISTENCELITE.update(dataObject);
                }
                Iterator importLogConfigurationIterator = dataObject.getRows("ELAImportLogConfigurations");
                if (importLogConfigurationIterator.hasNext()) {
                    Row importLogConfigurationRow = (Row) importLogConfigurationIterator.next();
                    // A missing status turns into the string "null", which NumberUtils cannot
                    // parse, so it falls back to IMPORT_DISABLE and stops the import.
                    Long status = NumberUtils.toLong(String.valueOf(importLogConfigurationRow.get("IMPORT_STATUS")), PredefinedStatusCodes.IMPORT_DISABLE);
                    isRunning = status != PredefinedStatusCodes.IMPORT_DISABLE &&
                            status != PredefinedStatusCodes.IMPORT_SUCCESS
                            && status != PredefinedStatusCodes.IMPORT_FAILED && status != PredefinedStatusCodes.IMPORT_PAUSED && status != PredefinedStatusCodes.IMPORT_CANCELLED;
                }
            }
        } catch (Exception e) {
            LOGGER.info("IMPLOG : Exception while updating count");
            e.printStackTrace();
        }
        return isRunning;
    }
}
