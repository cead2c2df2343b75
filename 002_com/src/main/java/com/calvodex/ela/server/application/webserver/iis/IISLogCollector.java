/*
 * Receives parsed IIS log records from a file parser through the ExtractedResultListener callbacks
 * and sends each one to the search index, the archive, notifications and log forwarding. The
 * parser is expected to call initialProcessor once, then processResult for each record, then
 * closeProcessor. initialProcessor resets the shared BaseLogProcessorBean counters and the
 * gathered field names, and marks the audit row as started. processResult adds app, host and
 * format fields to each record and collects its keys into colList. closeProcessor writes the end
 * state of the audit row, stores field names the format does not yet have, and registers the
 * column list with LuceneUtil.
 */
package com.calvodex.ela.server.application.webserver.iis;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LuceneUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.archive.store.ArchiveManager;
import com.calvodex.ela.server.common.io.file.parser.ExtractedResultListener;
import com.calvodex.ela.server.common.io.file.parser.FileDetailsBean;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.processors.BaseLogProcessorBean;
import com.calvodex.ela.server.importlog.report.ReportUtil;
import com.calvodex.ela.server.importlog.report.SubReportCounter;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.elasticsearch.common.Strings;
import org.json.JSONException;

@SuppressWarnings({"unchecked", "deprecation"})
public class IISLogCollector implements ExtractedResultListener {

    // Format ID of the "iis_w3cftp" format, loaded once for the class; if the lookup throws, it
    // keeps the default 0 and the error is only logged. initialProcessor compares against it to
    // choose between the FTP and web app IDs.
    private static long ftpFormatID;
    private long webAppID;
    private long ftpAppID;
    private Long auditId;
    private String siteName;

    // Every field key seen across the records of one run, in first-seen order; it is cleared in
    // initialProcessor and read in closeProcessor to find new format fields.
    private Collection<String> colList = new LinkedHashSet<>();

    static {
        try {
            ftpFormatID = FormatUtil.getFormatId("iis_w3cftp");
        }
        catch(DataAccessException e) {
            Logger.getLogger(IISLogCollector.class.getName()).info("Error occurred while trying to get FTP format ID " + e.toString());
        }
    }

    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();

    // Only stored and returned by its accessors here.
    private Long rotationType = null;

    private ArchiveManager archiveManager;
    private BaseLogProcessorBean baseLogProcessorBean;
    private NotificationManager nfManager;
    private LogForwarderFilter logforwarder = null;

    // ftpAppID is resolved once by a database query here, so a collector built for a web app also
    // carries the ID of the FTP app on the same host.
    public IISLogCollector(Long auditId, String siteName, Long appId) {
        this.auditId = auditId;
        this.siteName = siteName;
        this.webAppID = appId;
        this.ftpAppID = getFtpAppID(appId);
        archiveManager = ArchiveManager.getInstance();
        nfManager = NotificationManager.getInstance();
        logforwarder = LogForwarderFilter.getInstance();
        baseLogProcessorBean = new BaseLogProcessorBean();
    }

    // Looks up the FTP app on the same host; falls back to the given app ID.
    private Long getFtpAppID(Long appID) {
        long l = appID;
        String appResources2 = "APPRESOURCES2";
        // Self-join condition: a second alias of AppResources must share HOSTID with the requested
        // app and belong to the "iis_w3cftp" group.
        Criteria c = new Criteria(Column.getColumn("AppResources","HOSTID"), Column.getColumn(appResources2,"HOSTID"),QueryConstants.EQUAL)
                        .and(new Criteria(Column.getColumn(appResources2,"FGROUP"),
                                "iis_w3cftp", QueryConstants.EQUAL));
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AppResources"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("AppResources","APPID"), appID,QueryConstants.EQUAL));
        selectQuery.addJoin(new Join(Table.getTable("AppResources"), Table.getTable("AppResources",appResources2),c,2));
        selectQuery.addSelectColumn(Column.getColumn(appResources2,"*"));
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Row row = dataObject.getFirstRow(appResources2);
            // Any exception in the lookup is only logged, so l keeps the passed appID.
            l = (Long)row.get("APPID");
        }
        catch (Exception e) {
            Logger.getLogger(IISLogCollector.class.getName()).info("Error occurred while trying to get FTP App ID " + e.toString());
        }
        return l;
    }

    @Override
    public boolean continueExecution() {
        // The status is read on every call, so a status change for the web app takes effect while
        // a file is still being parsed.
        return ApplicationStatusHolder.getInstance().getApplicationStatus(webAppID);
    }

    @Override
    public Object initialProcessor(LogProperties logProperties) throws DataAccessException {
        // When the report's format ID equals ftpFormatID, records are attributed to ftpAppID,
        // otherwise to webAppID; since ftpAppID falls back to the web app ID, both can be the
        // same.
        long formatID = FormatUtil.getFormatId(Long.valueOf(logProperties.getReportId()));
        long appId = (formatID == ftpFormatID ? ftpAppID : webAppID);
        logProperties.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The same bean is reused for every run of this collector, so its filters, counters and
        // column list are reset here to keep values from a previous file from carrying over.
        baseLogProcessorBean.importFilters = logProperties.getImportFilters();
        baseLogProcessorBean.indexCount = 0L;
        baseLogProcessorBean.severityCounter.reset();
        baseLogProcessorBean.importedTime = System.currentTimeMillis();
        baseLogProcessorBean.reportApplyWhenConditions = ReportUtil.getApplyWhenConditions(logProperties.getReportId());
        baseLogProcessorBean.subReportCounter = new SubReportCounter(appId);
        baseLogProcessorBean.colList.clear();
        colList.clear();
        // processResult reads this app ID back from logProperties to fill the APPID field.
        logProperties.setAppId(appId);
       
        Criteria criteria = new Criteria(Column.getColumn("IISLogAuditDetails", "AUDIT_ID"), auditId, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCELITE.get("IISLogAuditDetails", criteria);
        Row iisFileAuditRow = dataObject.getRow("IISLogAuditDetails");
        
        // Marks the audit row as started with a start time and a status code; closeProcessor later
        // writes the end values into the same row.
        iisFileAuditRow.set("START_TIME", System.currentTimeMillis());
        iisFileAuditRow.set("STATUS", 12195L);
        dataObject.updateRow(iisFileAuditRow);
        PERSISTENCELITE.update(dataObject);
     
        return null;
    }

    @Override
    public void processResult(HashMap<String, Object> extractedFields, LogBuilder logBuilder, LogProperties logProperties) {

        try {
        	String deviceName = null;
            // Keeps the original raw line so it can be restored after indexing and archiving.
            String logLine = (String)extractedFields.get("RAWLOG");
            String formatName = FormatUtil.getFormatName(FormatUtil.getFormatId(Long.valueOf(logProperties.getReportId())));
            // A host name is looked up only for a linked device with a positive ID; otherwise
            // HOSTNAME is stored as null, and toHashtable later drops it.
            if (logProperties.getLinkedDeviceId() > 0L) {
                deviceName = (String) DeviceUtil.getDeviceDetailsDO(logProperties.getLinkedDeviceId()).getFirstValue("Hosts", "HOST_NAME");
            }
            String appKey = deviceName != null ? deviceName + "_" + "iis_w3cweb" : "iis_w3cweb";
            // A site name already parsed from the record takes precedence over the collector's
            // configured site name.
            if (!extractedFields.containsKey("SITE_NAME")) {
            	extractedFields.put("SITE_NAME", siteName);
            }
            extractedFields.put("APPID", logProperties.getAppId());
            extractedFields.put("HOSTNAME", deviceName);
            extractedFields.put("HOSTTYPE", formatName);
            extractedFields.put("FORMATID", logProperties.getReportId());
            extractedFields.put("IMPORTED_TIME", baseLogProcessorBean.importedTime);
            // Removes each date-time substring of the form yyyy-MM-dd HH:mm:ss from RAWLOG, so the
            // indexed and archived text carries the message without its timestamps.
            extractedFields.put("RAWLOG", extractedFields.get("RAWLOG").toString().replaceAll("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}", ""));
            baseLogProcessorBean.insertToIndex(extractedFields, baseLogProcessorBean);

            // archive
            extractedFields.put("HOSTID", logProperties.getAttachedDeviceId());
            archiveManager.archiveLog(extractedFields);
            // Restores the unmodified raw line so notifications and forwarding get the full text.
            extractedFields.put("RAWLOG", logLine);

            // notify
            nfManager.notify(toHashtable(extractedFields));

            // log forwarder
            logforwarder.filterAndForward(toHashtable(extractedFields));
            // Keys are collected after all additions, so enrichment fields such as APPID and
            // HOSTID are included; closeProcessor strips some of them again.
            colList.addAll(extractedFields.keySet());
            
        }
        catch (JSONException | DataAccessException|IOException e) {
            // An error is printed and only this record is skipped; later records are still
            // processed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean closeProcessor(ArrayList<FileDetailsBean> fileDetailsBeans, LogProperties logProperties) throws DataAccessException {

        // Trend counts gathered during the run are written before the audit row is closed.
        baseLogProcessorBean.updateDbTrendCount(logProperties, baseLogProcessorBean, true);

        Long alreadyReadCount = 0L;
        String fileName = null;
        // The loop keeps only the last bean's line count and file name; for a run over one file
        // these are that file's values.
        for(FileDetailsBean f : fileDetailsBeans) {
            alreadyReadCount = f.getLineCount();
            fileName = f.getFileName();
        }

        Criteria criteria = new Criteria(Column.getColumn("IISLogAuditDetails", "AUDIT_ID"), auditId, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCELITE.get("IISLogAuditDetails", criteria);
        Row iisFileAuditRow = dataObject.getRow("IISLogAuditDetails");
        
        iisFileAuditRow.set("END_TIME", System.currentTimeMillis());
        iisFileAuditRow.set("ALREADY_READ_COUNT", alreadyReadCount);
        iisFileAuditRow.set("STATUS", 12196L);
        iisFileAuditRow.set("FILE_NAME", fileName);
        // The header line is written only when the parser captured one; otherwise the column keeps
        // its stored value.
        if (logProperties.getHeaderLine() != null) {
            iisFileAuditRow.set("HEADER_FIELDS", logProperties.getHeaderLine());
        }
        dataObject.updateRow(iisFileAuditRow);
        PERSISTENCELITE.update(dataObject);
        
        // These internal fields are removed so they are not registered as format fields.
        colList.removeAll(Arrays.asList("APPID", "HOSTID", "DATE_STRING", "PARSER_KEY", "IMPORTED_TIME"));

        Criteria c1 = new Criteria(Column.getColumn("FormatFields","FORMATID"),Long.valueOf(logProperties.getReportId()),QueryConstants.EQUAL);
        DataObject dataObject1 = PERSISTENCELITE.get("FormatFields",c1);
        // This local list shadows the field: it holds the field names already stored for the
        // format, while this.colList holds the names seen during the run.
        List<String> colList =new ArrayList<>();
        if(!dataObject1.isEmpty()) {
            Iterator iterator = dataObject1.getRows("FormatFields");
            while(iterator.hasNext()) {
                Row row = (Row) iterator.next();
                String fieldName = (String)row.get("FIELDNAME");
                if(!Strings.isNullOrEmpty(fieldName)) {
                    colList.add(fieldName);
                }
            }
        }
        // Example: if the stored fields are RAWLOG and SITE_NAME and the run saw RAWLOG, SITE_NAME
        // and HOSTNAME, newCol is [HOSTNAME], which becomes one new FormatFields row.
        List<String> newCol = this.colList.stream().filter(p -> !colList.contains(p)).collect(Collectors.toList());
       newCol.forEach(fieldName -> {
           try {
               Row row = new Row("FormatFields");
               row.set("FORMATID", logProperties.getReportId());
               row.set("FIELDNAME", fieldName);
               dataObject1.addRow(row);
           }
           catch (DataAccessException e) {
               e.printStackTrace();
           }
       });
        // The database is written only when at least one new field was added.
        if(newCol.size()>0) {
            PERSISTENCELITE.update(dataObject1);
        }
        // The bean's collected columns come first, followed by the stored format fields, with
        // duplicates removed keeping the first occurrence.
        List<String> list = Stream.concat(baseLogProcessorBean.colList.stream(), colList.stream()).distinct().collect(Collectors.toList());
        LuceneUtil.addAppToColsMap( String.valueOf(logProperties.getReportId()),list);
        LuceneUtil.addViewColsMap(String.valueOf(logProperties.getReportId()),list);
        
        return true;
    }

    // Hashtable accepts no null keys or values, so entries holding null are left out of the copy.
    private static Hashtable<String, Object> toHashtable(HashMap<String, Object> fields) {
        Hashtable<String, Object> table = new Hashtable<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                table.put(entry.getKey(), entry.getValue());
            }
        }
        return table;
    }

    public Long getRotationType() {
        return rotationType;
    }

    public void setRotationType(Long rotationType) {
        this.rotationType = rotationType;
    }

    public Long getAuditId() {
        return auditId;
    }

    public void setAuditId(Long auditId) {
        this.auditId = auditId;
    }
}
