/*
 * Receives the records extracted in one IIS log import, adds app, host and format fields to each
 * one, hands it to a RecordReader, and keeps a row in IISLogAuditDetails up to date. The calls are
 * expected in this order: initialProcessor, then setPreExtractDetails and processResult for each
 * record, then closeProcessor. initialProcessor picks the FTP or web app id, resets the shared
 * BaseLogProcessorBean and the colList set, and marks the audit start. processResult fills colList
 * and uses the device name found at start. closeProcessor writes the end state, stores any column
 * names the format does not know yet in FormatFields, and registers a column list with LuceneUtil.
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
import com.adventnet.sa.server.lc.RecordReader;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.common.io.file.parser.ExtractedResultListener;
import com.calvodex.ela.server.common.io.file.parser.FileDetailsBean;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.processors.BaseLogProcessorBean;
import com.calvodex.ela.server.importlog.report.ReportUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

public class IISLogCollector implements ExtractedResultListener {
    private long webAppID;
    private long ftpAppID;
    private Long auditId;
    private String siteName;
    /**
     * Holds every map key seen by processResult during one import, in first-seen order with
     * duplicates dropped. initialProcessor clears it and closeProcessor reads it.
     */
    private Collection<String> colList = new LinkedHashSet<>();
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
    private Long rotationType = null;
    private BaseLogProcessorBean baseLogProcessorBean;
    private NotificationManager nfManager;
    private LogForwarderFilter logforwarder = null;
    private String deviceName = null;
    private RecordReader recordReader;
    /**
     * If the lookup below fails, this stays 0, so initialProcessor then picks ftpAppID only for a
     * format id of 0.
     */
    private static long ftpFormatID;

    static {
        try {
            ftpFormatID = FormatUtil.getFormatId("iis_w3cftp");
        } catch (DataAccessException e) {
            Logger.getLogger(IISLogCollector.class.getName()).info("Error occurred while trying to get FTP format ID " + e.toString());
        }
    }

    public IISLogCollector(Long auditId, String siteName, Long appId) {
        this.auditId = auditId;
        this.siteName = siteName;
        this.webAppID = appId;
        this.ftpAppID = getFtpAppID(appId);
        recordReader = new RecordReader();
        baseLogProcessorBean = new BaseLogProcessorBean();
    }

    // Looks up the FTP application on the same host; falls back to the given app id.
    private Long getFtpAppID(Long appID) {
        // This is the result when the query finds no FTP app or throws.
        long ftpID = appID;
        String appResources2 = "APPRESOURCES2";
        // This is a self-join. The second copy of AppResources, aliased APPRESOURCES2, must have
        // the same HOSTID as the row for appID and belong to the iis_w3cftp group. When several
        // rows match, the first row's APPID is taken.
        Criteria criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"),
                Column.getColumn(appResources2, "HOSTID"), QueryConstants.EQUAL).and(new Criteria(Column.getColumn(appResources2, "FGROUP"), "iis_w3cftp", QueryConstants.EQUAL));
        SelectQuery query = new SelectQueryImpl(Table.getTable("AppResources"));
        query.setCriteria(new Criteria(Column.getColumn("AppResources", "APPID"), appID, QueryConstants.EQUAL));
        query.addJoin(new Join(Table.getTable("AppResources"), Table.getTable("AppResources", appResources2), criteria, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn(appResources2, "*"));
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().get(query);
            Row row = dobj.getFirstRow(appResources2);
            ftpID = (Long) row.get("APPID");
        } catch (Exception e) {
            Logger.getLogger(IISLogCollector.class.getName()).info("Error occurred while trying to get FTP App ID " + e.toString());
        }
        return ftpID;
    }


    @Override
    public Object initialProcessor(LogProperties prop) throws DataAccessException, BaseStatusCode {
        long formatID = FormatUtil.getFormatId(Long.valueOf(prop.getReportId()));
        // Imports in the FTP format are attributed to the FTP app, and all others to the web app.
        long appId = formatID == ftpFormatID ? ftpAppID : webAppID;
        prop.setTimeZone(TimeZone.getTimeZone("UTC"));
        baseLogProcessorBean.importFilters = prop.getImportFilters();
        baseLogProcessorBean.indexCount = 0L;
        baseLogProcessorBean.importedTime = System.currentTimeMillis();
        baseLogProcessorBean.reportApplyWhenConditions = ReportUtil.getApplyWhenConditions(prop.getReportId());
        // Both column collections are cleared so that names from an earlier import do not carry
        // into this run's FormatFields and Lucene registration.
        baseLogProcessorBean.colList.clear();
        colList.clear();
        prop.setAppId(appId);
        Criteria criteria = new Criteria(Column.getColumn("IISLogAuditDetails", "AUDIT_ID"), auditId, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCELITE.get("IISLogAuditDetails", criteria);
        Row row = dataObject.getRow("IISLogAuditDetails");
        // Marks the audit row for auditId as started. The row is fetched, changed, and then
        // written back with update, in that order.
        row.set("START_TIME", System.currentTimeMillis());
        row.set("STATUS", 12195L);
        dataObject.updateRow(row);
        PERSISTENCELITE.update(dataObject);
        // The host name is looked up only for a positive linked device id. Its HOST_NAME then goes
        // into the HOSTNAME of every record.
        if (prop.getLinkedDeviceId() > 0) {
            deviceName = (String) DeviceUtil.getDeviceDetailsDO(prop.getLinkedDeviceId()).getFirstValue("Hosts", "HOST_NAME");
        }
        return null;
    }

    @Override
    public void setPreExtractDetails(Map<String, Object> map, LogBuilder logBuilder, LogProperties logProperties) {
        // The attached device id is set before extraction; processResult later replaces it with a
        // value from the same source.
        map.put("HOSTID", logProperties.getAttachedDeviceId());
    }

    @Override
    public void processResult(Map<String, Object> map, LogBuilder logBuilder, LogProperties logProperties) {
        try {
            // map is cast to Hashtable below, so it must be one. Hashtable rejects null values, so
            // a null siteName or app id throws NullPointerException, and that exception
            // propagates past this catch. Without a linked device HOSTNAME is left out.
            String raw_log = (String) map.get("RAWLOG");
            String formatName = FormatUtil.getFormatName(FormatUtil.getFormatId(Long.valueOf(logProperties.getReportId())));
            // A SITE_NAME taken from the log line takes precedence over the constructor's site
            // name.
            if (!map.containsKey("SITE_NAME")) {
                map.put("SITE_NAME", siteName);
            }
            map.remove("HOSTID");
            map.put("APPID", logProperties.getAppId());
            if (deviceName != null) {
                map.put("HOSTNAME", deviceName);
            }
            map.put("HOSTTYPE", formatName);
            map.put("FORMATID", logProperties.getReportId());
            map.put("IMPORTED_TIME", baseLogProcessorBean.importedTime);
            map.put("HOSTID", logProperties.getAttachedDeviceId());
            // MESSAGE is the raw line with every yyyy-MM-dd HH:mm:ss stamp removed and the
            // surrounding spaces kept. For example, "<stamp> GET /a" becomes " GET /a". RAWLOG
            // keeps the full text.
            map.put("MESSAGE", raw_log.replaceAll("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}", ""));
            map.put("RAWLOG", raw_log);
            map.put("IndexAll", "true");
            // Matching reports are computed on the filled-in map before it goes to the
            // RecordReader.
            baseLogProcessorBean.computeMatchingReports(map, baseLogProcessorBean);
            recordReader.processLogs((Hashtable) map);
            // Keys are collected after processLogs returns, so they include any keys it added to
            // the map.
            colList.addAll(map.keySet());
        } catch (JSONException | DataAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean closeProcessor(ArrayList<FileDetailsBean> fileDetailsBeans, LogProperties prop)
            throws DataAccessException {
        Long alreadyReadCount = 0L;
        String fileName = null;
        Long alreadyReadSize = null;
        // Only the last bean's line count, name and size are kept. With an empty list, the count
        // is 0 and the name and size are null.
        for (FileDetailsBean f : fileDetailsBeans) {
            alreadyReadCount = f.getLineCount();
            fileName = f.getFileName();
            alreadyReadSize = f.getFileSize();
        }
        Criteria criteria = new Criteria(Column.getColumn("IISLogAuditDetails", "AUDIT_ID"), auditId, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCELITE.get("IISLogAuditDetails", criteria);
        Row row = dataObject.getRow("IISLogAuditDetails");
        row.set("END_TIME", System.currentTimeMillis());
        row.set("ALREADY_READ_COUNT", alreadyReadCount);
        row.set("ALREADY_READ_SIZE", alreadyReadSize);
        row.set("STATUS", 12196L);
        row.set("FILE_NAME", fileName);
        // When no header line was read, HEADER_FIELDS keeps its stored value.
        if (prop.getHeaderLine() != null) {
            row.set("HEADER_FIELDS", prop.getHeaderLine());
        }
        dataObject.updateRow(row);
        PERSISTENCELITE.update(dataObject);

        // These keys are never recorded as new format fields.
        colList.removeAll(Arrays.asList("APPID", "HOSTID", "DATE_STRING", "PARSER_KEY", "IMPORTED_TIME"));
        Criteria formatIdCri = new Criteria(Column.getColumn("FormatFields", "FORMATID"), Long.valueOf(prop.getReportId()), QueryConstants.EQUAL);
        DataObject formatFields = PERSISTENCELITE.get("FormatFields", formatIdCri);
        // This local list shadows the field. Below, this.colList is the set of keys seen in the
        // records, and colList holds the field names already stored for the format.
        List<String> colList = new ArrayList<>();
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
        // Example: seen keys {SITE_NAME, MESSAGE, URI} against stored names {SITE_NAME} produce
        // new rows for MESSAGE and URI.
        List<String> newCol = this.colList.stream().filter(p -> !colList.contains(p)).collect(Collectors.toList());
        newCol.forEach(fieldName -> {
            try {
                Row row1 = new Row("FormatFields");
                row1.set("FORMATID", prop.getReportId());
                row1.set("FIELDNAME", fieldName);
                formatFields.addRow(row1);
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        });
        // The table is written only when at least one new field was added.
        if (newCol.size() > 0) {
            PERSISTENCELITE.update(formatFields);
        }

        // Merges the bean's columns with the stored field names read above, in that order, with
        // duplicates removed.
        List<String> list = Stream.concat(baseLogProcessorBean.colList.stream(), colList.stream()).distinct().collect(Collectors.toList());
        LuceneUtil.addAppToColsMap(String.valueOf(prop.getReportId()), list);
        LuceneUtil.addViewColsMap(String.valueOf(prop.getReportId()), list);
        return true;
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

    @Override
    public boolean continueExecution() {
        // The import continues while the web app's status is true; this also applies to imports
        // attributed to the FTP app.
        return ApplicationStatusHolder.getInstance().getApplicationStatus(webAppID);
    }

}
