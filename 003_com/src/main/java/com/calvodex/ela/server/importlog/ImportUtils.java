/*
 * Static helpers for the log-import feature that run persistence queries over the import source,
 * configuration, audit, protocol, credential and format tables and turn the rows into JSON or
 * plain values for callers. Three lookups are cached in static fields: the encoding list, the
 * protocol list and the unsupported-extension list. Each is filled when empty and then reused for
 * the life of the JVM. The query builders return join shapes without criteria, and updateDb,
 * updateImportStatus and outside callers add a SOURCE_ID criterion before fetching. updateDb
 * copies the progress an import run carries in a LogProperties into the newest audit row and its
 * sibling configuration rows in one persistence update.
 */
package com.calvodex.ela.server.importlog;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.EnDecryptImplSingleton;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.constants.RegularExpressionConstants;
import com.calvodex.ela.server.common.credential.AWSCredential;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.application.webserver.IISFormats;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.protocols.BaseProtocolHandler;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.list.S3ImportProtocol;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and share the persistence handles and caches below. The methods that fill
 * the encoding and protocol caches, rename files from patterns, or write import and audit rows are
 * synchronized on the class, so those calls run one at a time across threads.
 */
public class ImportUtils {

    /**
     * The lite handle is used only by handleTechnicianDeletion for schedule rows. Most other
     * queries go through PERSISTENCE, while getMappedCredentialID, getIterator and
     * isAnotherIterator fetch a handle on each call.
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
    private static final Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
    /**
     * Stays null until getProtocolList first runs; that method rebuilds it on any call that finds
     * it null or empty.
     */
    private static JSONArray protocolList = null;
    /**
     * Both matchers start on empty input and are reset onto the real pattern before each use. A
     * Matcher keeps per-search state and cannot be shared between threads, so they are touched
     * only inside the synchronized generateNewFileName.
     */
    private static Matcher dateMatcher = RegularExpressionConstants.dynamicDateFilePatternRegex.matcher("");
    private static Matcher keywordMatcher = RegularExpressionConstants.dynamicKeywordFilePatternRegex.matcher("");
    private static final Logger LOGGER = Logger.getLogger(ImportUtils.class.getName());

    /**
     * Selector values for getMappedCredentialID: HOST reads the host credential column, AWS reads
     * the AWS credential column, and any other int yields null.
     */
    public static final int HOST = 1;
    public static final int AWS = 2;

    /**
     * Inner-joins each format to its locale mapping, keeps only formats flagged as file-import
     * supported, and sorts them by description ascending. The returned FormatID is the locale map
     * id, not the format's own id, except for the one web-server format overridden below.
     */
    public static JSONArray getAllSupportedFormatNames() throws DataAccessException, JSONException {
        JSONArray formatsList = new JSONArray();


        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Parser_LogFormats"));
        selectQuery.addJoin(new Join("Parser_LogFormats", "Parser_Locale2FormatMapping", new String[]{"FORMAT_ID"}, new String[]{"FORMAT_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("Parser_LogFormats", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Parser_Locale2FormatMapping", "*"));
        selectQuery.setCriteria(new Criteria(Column.getColumn("Parser_LogFormats", "IS_FILE_IMPORT_SUPPORTED"), Boolean.valueOf(true), QueryConstants.EQUAL));
        selectQuery.addSortColumn(new SortColumn("Parser_LogFormats", "FORMAT_DESC", true));
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (dataObject != null) {
            Iterator rowIterator = dataObject.getRows("Parser_LogFormats");
            while (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                // Fetches the locale-mapping row joined to this format row; its LOCALEMAP_ID
                // becomes the id that callers see as FormatID.
                Row localeRow = dataObject.getRow("Parser_Locale2FormatMapping", row);
                Object formatId = localeRow.get("LOCALEMAP_ID");
                Object formatName = row.get("FORMAT_DESC");
                // For this description, the id published to callers is replaced by the HTTP
                // variant's format id from IISFormats, whatever locale id the join produced.
                if (formatName.equals("IIS W3C Web Server Logs")) {
                    formatId = IISFormats.HTTP.getFormatId();
                }

                // Installs whose isPremium system property is not exactly "true" see only the two
                // archive formats named here; every other format row is skipped. For example, with
                // isPremium "false", only rows described as the Windows or Syslog archive file
                // reach the list.
                if (formatName != null && formatId != null && (System.getProperty("isPremium").equals("true") ||
                        formatName.equals("Windows Archive File")
                        || formatName.equals("Syslog Archive File"))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FormatID", formatId);
                    jsonObject.put("FormatName", formatName);
                    formatsList.put(jsonObject);
                }
            }
        }
        return formatsList;
    }

    /**
     * Lazily built encoding list that holds one object per usable charset. The value, key and
     * title fields are filled by getAllSupportedFileEncodings, and callers treat an entry's array
     * position as its encoding key.
     */
    public static JSONArray fileEncodingJsonArray = new JSONArray();

    /**
     * Builds the list once from the JVM's charsets and returns the same shared array on later
     * calls. Only charsets that can encode are kept. Each kept charset stores its display name as
     * both key and title, with a running index as value, so value always equals the entry's array
     * position.
     */
    public static synchronized JSONArray getAllSupportedFileEncodings() {
        if (fileEncodingJsonArray.length() == 0) {
            try {
                // availableCharsets returns a map sorted by canonical name, so on a given JVM the
                // order, and therefore each numeric key, is stable between calls.
                SortedMap availableCharsets = Charset.availableCharsets();
                Iterator keys = availableCharsets.keySet().iterator();
                int id = 0;
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Charset charset = (Charset) availableCharsets.get(key);
                    boolean canEncode = charset.canEncode();
                    if (canEncode) {
                        String encoding = charset.displayName();
                        JSONObject object = new JSONObject();
                        // The id increases only for kept charsets. If the first three charsets can
                        // encode and the fourth cannot, the first three get values 0, 1 and 2, and
                        // the fifth, if kept, gets 3.
                        object.put("value", id++);
                        object.put("key", encoding);
                        object.put("title", encoding);
                        fileEncodingJsonArray.put(object);
                    }
                }
            } catch (JSONException e) {
                LOGGER.info("IMPLOG : Error while getting file encodings." + e.getMessage());
            }
        }
        return fileEncodingJsonArray;
    }

    /**
     * Looks up LogProperties.DEFAULT_FILE_ENCODING in the given list; it returns -1 when the
     * default is not present in that list.
     */
    public static int getDefFileEncodingKey(JSONArray supportedFileEncodings) {
        return getFileEncodingKey(LogProperties.DEFAULT_FILE_ENCODING, supportedFileEncodings);
    }

    /**
     * Uses the shared cached list, so this call builds it on first use.
     */
    public static int getFileEncodingKey(String encoding) {
        return getFileEncodingKey(encoding, getAllSupportedFileEncodings());
    }

    /**
     * Linear scan that returns the array position of the first entry whose key equals the encoding
     * exactly, or -1 when nothing matches or a JSON error is logged. Matching is case-sensitive,
     * so "utf-8" does not match an entry keyed "UTF-8" and yields -1.
     */
    public static int getFileEncodingKey(String encoding, JSONArray supportedFileEncodings) {
        try {
            for (int id = 0; id < supportedFileEncodings.length(); id++) {
                JSONObject object = supportedFileEncodings.getJSONObject(id);
                if (object.optString("key", null).equals(encoding)) {
                    return id;
                }
            }
        } catch (JSONException e) {
            LOGGER.info("IMPLOG : Error while getting file encoding id." + e.getMessage());
        }
        return -1;
    }


    /**
     * Same scan as getFileEncodingKey, but returns the matching entry's title. When nothing
     * matches, it returns the default encoding name instead of null. With the list from
     * getAllSupportedFileEncodings, key and title are equal, so a match returns the input
     * unchanged.
     */
    public static String getFileEncodingName(String encoding, JSONArray supportedFileEncodings) {
        try {
            for (int id = 0; id < supportedFileEncodings.length(); id++) {
                JSONObject object = supportedFileEncodings.getJSONObject(id);
                if (object.optString("key", null).equals(encoding)) {
                    return object.optString("title", null);
                }
            }
        } catch (JSONException e) {
            LOGGER.info("IMPLOG : Error while getting file encoding title:" + e.getMessage());
        }
        return LogProperties.DEFAULT_FILE_ENCODING;
    }

    /**
     * Lists every log-type mapping sorted by type name, giving FormatValue as the stored LVALUE
     * and FormatName as LTYPE. Rows with an empty name or a null value are dropped.
     */
    public static JSONArray getAllWindowsLogTypes() throws DataAccessException, JSONException {
        JSONArray formatsList = new JSONArray();

        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("LogTypeMapping"));
        selectQuery.addSelectColumn(Column.getColumn("LogTypeMapping", "*"));
        selectQuery.addSortColumn(new SortColumn("LogTypeMapping", "LTYPE", true));
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (dataObject != null) {
            Iterator rowIterator = dataObject.getRows("LogTypeMapping");
            while (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                String formatType = (String) row.get("LTYPE");
                Object formatValue = row.get("LVALUE");

                if (!Strings.isNullOrEmpty(formatType) && formatValue != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FormatValue", formatValue);
                    jsonObject.put("FormatName", formatType);
                    formatsList.put(jsonObject);
                }
            }
        }
        return formatsList;
    }

    /**
     * Minutes elapsed since local midnight in the JVM's default zone, ranging from 0 to 1439. At
     * 14:35, the result is 14 * 60 + 35 = 875.
     */
    public static long getCurrentMinOfDay() {
        Calendar now = Calendar.getInstance();
        long hr = now.get(Calendar.HOUR_OF_DAY) * 60;
        long min = now.get(Calendar.MINUTE);
        return hr + min;
    }

    /**
     * Persists one import run's progress from the LogProperties into the app resource, import
     * configuration, import source and newest audit rows, all fetched together through the default
     * import query. Only a source id of -1 is rejected. When no source row matches, nothing is
     * written and no error is raised.
     */
    public static synchronized void updateDb(LogProperties logProperty) throws DataAccessException, IllegalArgumentException {
        Long sourceId = logProperty.getSourceId();

        if (sourceId == -1) {
            throw new IllegalArgumentException();
        }
        SelectQuery selectQuery = getDefaultImportSelectQuery();
        // The left join to the audit table, sorted by AUDIT_ID descending, makes the first audit
        // row iterated below the most recent run. Only that row is changed; older audit rows are
        // left as they are.
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportLogAudit", new String[]{"SOURCE_ID"}, new String[]{"SOURCE_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "*"));
        SortColumn sortColumn = new SortColumn(Column.getColumn("ELAImportLogAudit", "AUDIT_ID"), false);
        selectQuery.addSortColumn(sortColumn);
        Criteria criteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (!dataObject.isEmpty()) {
            // AppResources is left-joined, so this row can be absent; the audit and configuration
            // updates below do not depend on it.
            Iterator appResourcesIterator = dataObject.getRows("AppResources");
            if (appResourcesIterator.hasNext()) {

                Row appResourcesRow = (Row) appResourcesIterator.next();
                // Gives the app a format only when it has none (null or not positive), copying the
                // report id and its report name from FormatUtil. An app that already has a format
                // keeps it. The row is marked updated either way.
                if (logProperty.getSourceId() > 0 && (appResourcesRow.get("FORMATID") == null || (Long) appResourcesRow.get("FORMATID") <= 0)) {
                    appResourcesRow.set("FORMATID", logProperty.getReportId());
                    appResourcesRow.set("FGROUP", FormatUtil.getReportName(logProperty.getReportId()));
                }
                dataObject.updateRow(appResourcesRow);
            }


            Iterator importLogConfigIterator = dataObject.getRows("ELAImportLogConfigurations");
            Iterator importSourceConfigurations = dataObject.getRows("ELAImportSourceConfigurations");
            Iterator importLogAuditDetailsIterator = dataObject.getRows("ELAImportLogAudit");
            // All three rows must be present. If any is missing, this block is skipped and only
            // the app resource change is saved by the update at the end.
            if (importLogConfigIterator.hasNext() && importSourceConfigurations.hasNext() && importLogAuditDetailsIterator.hasNext()) {
                Row importLogConfigRow = (Row) importLogConfigIterator.next();
                Row importSourceDetailsRow = (Row) importSourceConfigurations.next();
                // The same status value is written both here and to the audit row's STATUS, which
                // keeps the configuration and its latest audit in step.
                importLogConfigRow.set("IMPORT_STATUS", logProperty.getStatus());
                importSourceDetailsRow.set("FILE_NAME", logProperty.getFileName());
                importSourceDetailsRow.set("SIZE", logProperty.getSize());
                Row importLogAuditDetailsRow = (Row) importLogAuditDetailsIterator.next();
                if (logProperty.getSupportedFormatId() != null) {
                    importLogAuditDetailsRow.set("MATCHED_FORMAT_ID", logProperty.getSupportedFormatId());
                }
                // The start time is derived by subtracting the elapsed time from the last-import
                // time. A last import of 1,000,000 with a time taken of 2,500 stores START_TIME
                // 997,500 and END_TIME 1,000,000, in whatever unit LogProperties uses. These
                // fields are skipped when no last-import time is set or the time taken is
                // negative.
                if (logProperty.getLastImport() != null && logProperty.getTimeTaken() >= 0) {
                    importLogAuditDetailsRow.set("START_TIME", logProperty.getLastImport() - logProperty.getTimeTaken());
                    importLogAuditDetailsRow.set("END_TIME", logProperty.getLastImport());
                    importLogAuditDetailsRow.set("TIME_TAKEN", logProperty.getTimeTaken());
                }
                // The log time range is written only for positive values, so a null or zero from
                // this run leaves the previously stored bound in place.
                if(logProperty.getLogStartsTime() != null && logProperty.getLogStartsTime() > 0){
                    importLogAuditDetailsRow.set("LOG_START_TIME", logProperty.getLogStartsTime());
                }
                if(logProperty.getLogEndsTime() != null && logProperty.getLogEndsTime() > 0){
                    importLogAuditDetailsRow.set("LOG_END_TIME", logProperty.getLogEndsTime());
                }
                // Unlike the other counters, a missing current-line count is not skipped: it
                // resets the stored value to 0.
                if (logProperty.getCurrentLineCount() != null) {
                    importLogAuditDetailsRow.set("CURRENT_LINE_READ", logProperty.getCurrentLineCount());
                } else {
                    importLogAuditDetailsRow.set("CURRENT_LINE_READ", 0);
                }
                if (logProperty.getLineCount() != null) {
                    importLogAuditDetailsRow.set("NO_OF_LINE_READ", logProperty.getLineCount());
                }
                if (logProperty.getRecordMarker() != null) {
                    // NUL characters are stripped from the record marker before it is stored; all
                    // other characters are kept.
                    importLogAuditDetailsRow.set("RECORD_MARKER", logProperty.getRecordMarker().replaceAll("\0", ""));
                }
                // A read size of 0 is treated like null, leaving the stored ALREADY_READ_SIZE
                // unchanged.
                if (logProperty.getAlreadyReadSize() != null && logProperty.getAlreadyReadSize() != 0) {
                    importLogAuditDetailsRow.set("ALREADY_READ_SIZE", logProperty.getAlreadyReadSize());
                }
                if (!Strings.isNullOrEmpty(logProperty.getHeaderLine())) {
                    importLogAuditDetailsRow.set("HEADER_FIELDS", logProperty.getHeaderLine());
                }
                // The parsed size and status are written on every call, even when null.
                importLogAuditDetailsRow.set("CONTENT_SIZE", logProperty.getTotalParsedSize());
                importLogAuditDetailsRow.set("STATUS", logProperty.getStatus());
                // The format mapping is overwritten only for positive source ids; a source id of 0
                // or another negative id other than -1 gets through the guard above but leaves
                // FORMAT_LOCALE_MAP_ID as it was.
                if (logProperty.getSourceId() > 0) {
                    importLogConfigRow.set("FORMAT_LOCALE_MAP_ID", logProperty.getLogFormatId());
                }
                dataObject.updateRow(importLogConfigRow);
                dataObject.updateRow(importSourceDetailsRow);
                dataObject.updateRow(importLogAuditDetailsRow);
            }
            // A single update commits every row marked in the DataObject, including any app
            // resource change, even when the audit block above was skipped.
            PERSISTENCE.update(dataObject);
        }
    }

    /**
     * Stores a custom status message on the source's import configuration row. A null or empty
     * message leaves the existing text untouched, though the row is still marked and saved. Data
     * access errors are logged and printed rather than thrown, so callers cannot tell whether the
     * write happened.
     */
    public static synchronized void updateImportStatus(LogProperties logProperty, String customStatusMsg) {
        try {
            Long sourceId = logProperty.getSourceId();
            // The default query inner-joins several tables, so a source missing any of them
            // produces an empty result and this method writes nothing.
            SelectQuery selectQuery = getDefaultImportSelectQuery();
            Criteria criteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PERSISTENCE.get(selectQuery);
            if (!dataObject.isEmpty()) {
                Iterator importLogConfigIterator = dataObject.getRows("ELAImportLogConfigurations");
                if (importLogConfigIterator.hasNext()) {
                    Row importLogConfigRow = (Row) importLogConfigIterator.next();
                    if (!Strings.isNullOrEmpty(customStatusMsg)) {
                        importLogConfigRow.set("CUSTOM_STATUS_MSG", customStatusMsg);
                    }
                    dataObject.updateRow(importLogConfigRow);
                }
                PERSISTENCE.update(dataObject);
            }
        } catch (DataAccessException e) {
            LOGGER.info("IMPLOG : Exception while updating custom error status message");
            e.printStackTrace();
        }
    }

    /**
     * Sets APP_ID directly with an update query on rows matching the source id, without reading
     * the rows first. A null app id is rejected before any database work; the source id is not
     * checked, and an id with no rows simply updates nothing.
     */
    public static void updateAppId(LogProperties logProperties) throws DataAccessException, IllegalArgumentException {
        Long sourceId = logProperties.getSourceId();
        Long appId = logProperties.getAppId();
        if (appId == null) {
            throw new IllegalArgumentException("IMPLOG: Invalid AppId");
        }
        Criteria sourceIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
        UpdateQuery updateQuery = new UpdateQueryImpl("ELAImportSourceConfigurations");
        updateQuery.setCriteria(sourceIdCriteria);
        updateQuery.setUpdateColumn("APP_ID", appId);
        PERSISTENCE.update(updateQuery);
    }

    /**
     * Returns NO_OF_LINE_READ from the newest audit row whose SOURCE_ID equals the given id,
     * because rows are sorted by AUDIT_ID descending. It returns 0 when there are no audit rows or
     * the newest has a null count. A stored value that is not a valid long throws
     * NumberFormatException.
     */
    public static Long getAlreadyReadCount(long importId) throws DataAccessException {
        long count = 0;
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportLogAudit"));
        SortColumn sortColumn = new SortColumn(Column.getColumn("ELAImportLogAudit", "AUDIT_ID"), false);
        selectQuery.addSortColumn(sortColumn);
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "*"));
        Criteria criteria = new Criteria(Column.getColumn("ELAImportLogAudit", "SOURCE_ID"), importId, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (dataObject != null) {
            Iterator importLogAuditIterator = dataObject.getRows("ELAImportLogAudit");
            if (importLogAuditIterator.hasNext()) {
                Row row = (Row) importLogAuditIterator.next();
                Object readCount = row.get("NO_OF_LINE_READ");
                if (readCount != null) {
                    return Long.parseLong(readCount.toString());
                }
            }
        }
        return count;
    }

    /**
     * Query shape for remote-host imports, returned without criteria so callers can add their own.
     * Inner joins drop sources without a protocol mapping, remote device configuration or
     * credential mapping. The left joins keep sources lacking extended info or a host credential,
     * and those columns then come back null. Only the protocol mapping, credential and
     * extended-info columns are selected.
     */
    public static SelectQuery getHostImportSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportProtocolMapping", new String[]{"PROTOCOL_CONFIG_ID"}, new String[]{"PROTOCOL_CONFIG_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportProtocolMapping", "ELAImportRemoteExtendedInfo", new String[]{"PROTOCOL_CONFIG_ID"}, new String[]{"PROTOCOL_CONFIG_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", new String[]{"REMOTE_DEVICE_ID"}, new String[]{"REMOTE_DEVICE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ElaImportRemoteDeviceConfiguration", "ELAImportCredentialsMapping", new String[]{"CREDENTIAL_CONFIG_ID"}, new String[]{"CREDENTIAL_CONFIG_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportCredentialsMapping", "ELACredentials", new String[]{"HOST_CREDENTIAL_ID"}, new String[]{"CREDENTIAL_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportProtocolMapping", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELACredentials", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportRemoteExtendedInfo", "*"));
        return selectQuery;
    }

    /**
     * Query shape for AWS sources: each source with its protocol mapping and, when present, the
     * AWS extended info row; that row is left-joined, so its columns may be null.
     */
    public static SelectQuery getAWSExtendedInfoQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportProtocolMapping", new String[]{"PROTOCOL_CONFIG_ID"}, new String[]{"PROTOCOL_CONFIG_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportProtocolMapping", "ELAImportAWSExtendedInfo", new String[]{"PROTOCOL_CONFIG_ID"}, new String[]{"PROTOCOL_CONFIG_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportSourceConfigurations", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportProtocolMapping", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportAWSExtendedInfo", "*"));
        return selectQuery;
    }

    /**
     * Query shape that reaches a source's AWS credential through its remote device configuration
     * and credential mapping. The credential is left-joined, so a mapping without an AWS
     * credential still returns the source row.
     */
    public static SelectQuery getAWSImportSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", new String[]{"REMOTE_DEVICE_ID"}, new String[]{"REMOTE_DEVICE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ElaImportRemoteDeviceConfiguration", "ELAImportCredentialsMapping", new String[]{"CREDENTIAL_CONFIG_ID"}, new String[]{"CREDENTIAL_CONFIG_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportCredentialsMapping", "ELAAWSCredentials", new String[]{"AWS_CREDENTIAL_ID"}, new String[]{"CREDENTIAL_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAAWSCredentials", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportSourceConfigurations", "*"));
        return selectQuery;
    }

    /**
     * Base query used by updateDb and updateImportStatus. The inner joins require a log
     * configuration, a host detail row, a protocol mapping, its protocol and a remote device
     * configuration for the source to appear at all. AppResources and dynamic patterns are
     * left-joined and may be absent.
     */
    public static SelectQuery getDefaultImportSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "AppResources", new String[]{"APP_ID"}, new String[]{"APPID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportLogConfigurations", new String[]{"SOURCE_ID"}, new String[]{"SOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "HostDetails", new String[]{"ATTACHED_DEVICE_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportProtocolMapping", new String[]{"PROTOCOL_CONFIG_ID"}, new String[]{"PROTOCOL_CONFIG_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportProtocolMapping", "ELAImportProtocols", new String[]{"PROTOCOL_ID"}, new String[]{"PROTOCOL_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELADynamicPatterns", new String[]{"SOURCE_ID"}, new String[]{"SOURCE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", new String[]{"REMOTE_DEVICE_ID"}, new String[]{"REMOTE_DEVICE_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("AppResources", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportSourceConfigurations", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportProtocols", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportProtocolMapping", "*"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELADynamicPatterns", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ElaImportRemoteDeviceConfiguration", "*"));
        return selectQuery;
    }

    /**
     * Returns the cached non-AWS protocol list, building it on the first call that finds the cache
     * empty. If the table has no matching rows, the cache stays empty and the next call queries
     * again. Ids and ports are parsed from their string forms, so a null PROTOCOL_ID or
     * DEFAULT_PORT throws.
     */
    public static synchronized JSONArray getProtocolList() throws DataAccessException, JSONException {
        if (protocolList != null && protocolList.length() > 0) {
            return protocolList;
        }
        protocolList = new JSONArray();
        // Protocols whose TYPE is CLOUD_AWS are excluded here; AWS sources are handled through
        // their own queries and credentials.
        Criteria protocolCriteria = new Criteria(Column.getColumn("ELAImportProtocols", "TYPE"), "CLOUD_AWS", QueryConstants.NOT_EQUAL);
        DataObject dataObject = PERSISTENCE.get("ELAImportProtocols", protocolCriteria);
        if (!dataObject.isEmpty()) {
            Iterator protocolsIterator = dataObject.getRows("ELAImportProtocols");
            while (protocolsIterator.hasNext()) {
                Row protocols = (Row) protocolsIterator.next();
                Long protocolId = Long.parseLong(protocols.get("PROTOCOL_ID").toString());
                String protocolName = (String) protocols.get("PROTOCOL_NAME");
                Integer protocolDefaultPort = Integer.parseInt(protocols.get("DEFAULT_PORT").toString());
                Boolean supportCustomPort = (Boolean) protocols.get("SUPPORT_CUSTOM_PORT");
                Boolean supportDefaultAuth = (Boolean) protocols.get("SUPPORT_DEFAULT_AUTH");
                JSONObject protocolObject = new JSONObject();
                protocolObject.put("PROTOCOL_ID", protocolId);
                protocolObject.put("PROTOCOL_NAME", protocolName);
                protocolObject.put("DEFAULT_PORT", protocolDefaultPort);
                protocolObject.put("SUPPORT_CUSTOM_PORT", supportCustomPort);
                protocolObject.put("SUPPORT_DEFAULT_AUTH", supportDefaultAuth);
                protocolList.put(protocolObject);
            }
        }
        return protocolList;
    }

    /**
     * Lists every cloud account as a name and id pair with no filtering; an account with a null
     * ACCOUNT_ID throws while parsing.
     */
    public static JSONArray getCloudNameList() throws DataAccessException, JSONException {
        JSONArray cloudNameList = new JSONArray();
        DataObject dataObject = PERSISTENCE.get("CloudAccounts", (Criteria) null);
        if (!dataObject.isEmpty()) {
            Iterator cloudIterator = dataObject.getRows("CloudAccounts");
            while (cloudIterator.hasNext()) {
                Row cloudDetails = (Row) cloudIterator.next();
                String cloudName = (String) cloudDetails.get("ACCOUNT_NAME");
                Long cloudid = Long.parseLong(cloudDetails.get("ACCOUNT_ID").toString());
                JSONObject cloudObject = new JSONObject();
                cloudObject.put("CLOUD_NAME", cloudName);
                cloudObject.put("CLOUD_ID", cloudid);
                cloudNameList.put(cloudObject);
            }
        }
        return cloudNameList;
    }


    /**
     * Maps import ids to schedule ids, adding one entry per matching configuration row that has a
     * schedule. SCHEDULE_ID is converted through its string form with -1 as the fallback, so a
     * null becomes -1 and is left out. The result is in row order, not in the order of the input
     * ids.
     */
    public static ArrayList<Long> getScheduleInstanceIds(ArrayList<Long> importIds) throws DataAccessException {
        ArrayList<Long> scheduleInstanceIds = new ArrayList<>();
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportLogConfigurations"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "*"));
        Criteria criteria = new Criteria(Column.getColumn("ELAImportLogConfigurations", "IMPORT_ID"), importIds.toArray(), QueryConstants.IN);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (!dataObject.isEmpty()) {
            Iterator iterator = dataObject.getRows("ELAImportLogConfigurations");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                Long scheduleInstanceId = NumberUtils.toLong(String.valueOf(row.get("SCHEDULE_ID")), -1L);
                if (scheduleInstanceId != -1L) {
                    scheduleInstanceIds.add(scheduleInstanceId);
                }
            }
        }
        return scheduleInstanceIds;
    }

    /**
     * Reads the first configuration row matching the caller's criteria and reports whether its
     * IMPORT_STATUS is the FORMAT_MISMATCH code. When no row matches, it returns false.
     */
    public static boolean isFormatMismatch(Criteria criteria) throws DataAccessException {
        DataObject dataObject = PERSISTENCE.get("ELAImportLogConfigurations", criteria);
        if (!dataObject.isEmpty()) {
            Row row = dataObject.getRow("ELAImportLogConfigurations", criteria);
            Long importStatus = (Long) row.get("IMPORT_STATUS");
            if (importStatus == PredefinedStatusCodes.FORMAT_MISMATCH) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the schedule attached to an import, using the first schedule id found, with an added
     * IS_SCHEDULE_DISABLED flag. Recurring schedules are never marked disabled. A one-time
     * schedule is enabled only when its time parses and lies in the future. An import with no
     * schedule gets a new object holding only the flag, set to true.
     */
    public static JSONObject getIntervalJSON(long importId) throws DataAccessException, JSONException, BaseStatusCode {

        ArrayList<Long> importIds = new ArrayList<>();
        importIds.add(importId);
        ArrayList<Long> scheduleInstanceIds = ImportUtils.getScheduleInstanceIds(importIds);
        if (scheduleInstanceIds.size() > 0) {
            JSONObject scheduleInfo = ScheduleUtil.getScheduleInfo(scheduleInstanceIds.get(0));
            int frequency = scheduleInfo.getInt("FREQUENCY");
            if (ScheduleUtil.Frequency.getFrequency(frequency) == ScheduleUtil.Frequency.ONCE) {
                String scheduleTime = scheduleInfo.optString("SCHEDULE_TIME");
                if (scheduleTime != null && !scheduleTime.isEmpty()) {
                    // Parsed in the JVM's default time zone, with HH read as a 24-hour field.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = dateFormat.parse(scheduleTime);
                        // A one-time run whose moment has already passed cannot fire again, so it
                        // is reported as disabled; a run exactly at the current millisecond also
                        // counts as past.
                        if (date.getTime() > System.currentTimeMillis()) {
                            scheduleInfo.put("IS_SCHEDULE_DISABLED", false);
                            return scheduleInfo;
                        } else {
                            scheduleInfo.put("IS_SCHEDULE_DISABLED", true);
                            return scheduleInfo;
                        }
                    } catch (ParseException e) {
                        scheduleInfo.put("IS_SCHEDULE_DISABLED", true);
                        LOGGER.info("Exception while parsing schedule time");
                        return scheduleInfo;
                    }
                } else {
                    // A one-time schedule with an empty SCHEDULE_TIME has nothing to run at, so it
                    // is reported as disabled.
                    scheduleInfo.put("IS_SCHEDULE_DISABLED", true);
                    return scheduleInfo;
                }
            } else {
                scheduleInfo.put("IS_SCHEDULE_DISABLED", false);
                return scheduleInfo;
            }
        } else {
            JSONObject intervalJsonObject = new JSONObject();
            intervalJsonObject.put("IS_SCHEDULE_DISABLED", true);
            return intervalJsonObject;
        }
    }

    /**
     * Expands a dynamic file-name pattern in two passes: first date placeholders, then numeric
     * placeholders. Each pass is capped at 100 rounds. Any exception inside, including the cap's
     * own status code and bad date patterns, surfaces as INVALID_DYNAMIC_PATTERN.
     */
    @Deprecated
    private static synchronized String generateNewFileName(String dynamicPattern, String oldName) throws BaseStatusCode {
        try {
            int count = 0;
            dateMatcher = dateMatcher.reset(dynamicPattern);
            // Each round takes the first date placeholder, formats the current time with its
            // captured text as a SimpleDateFormat pattern, and replaces every occurrence of that
            // placeholder. The matcher is then reset onto the shortened string. A pattern holding
            // the same placeholder three times is therefore finished in one round.
            while (dateMatcher.find() && count < 100) {
                String key = dateMatcher.group(1);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(key);
                String param = simpleDateFormat.format(new Date());
                dynamicPattern = dynamicPattern.replaceAll("\\$\\{" + key + "\\}", param);
                dateMatcher.reset(dynamicPattern);
                count++;
            }
            if (count >= 100) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DYNAMIC_PATTERN);
            }
            keywordMatcher = keywordMatcher.reset(dynamicPattern);
            // The next sequence number is computed once from the pattern after date expansion, and
            // the same number fills every numeric placeholder.
            int nextNumber = getNextNumber(dynamicPattern, oldName);
            count = 0;
            while (keywordMatcher.find() && count < 100) {
                String key = keywordMatcher.group(1).toUpperCase();
                if (key.startsWith("NUMBER_")) {
                    // The digits after NUMBER_ set the zero-padded width. For example, NUMBER_3
                    // with a next number of 7 becomes "007", and with 1234 it becomes "1234",
                    // since the width is a minimum, not a limit.
                    int numberOfDigits = NumberUtils.toInt(key.substring(7), 0);
                    dynamicPattern = dynamicPattern.replaceAll("\\$\\{\\{" + key + "\\}\\}", String.format("%0" + numberOfDigits + "d", nextNumber));
                }
                keywordMatcher.reset(dynamicPattern);
                count++;
            }
            if (count >= 100) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DYNAMIC_PATTERN);
            }
        } catch (Exception e) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DYNAMIC_PATTERN);
        }
        return dynamicPattern;
    }

    /**
     * Derives the next sequence number from the previous file name. The code finds the first index
     * where the pattern and the old name differ. If the pattern at that index starts a
     * placeholder, it reads the run of digits in the old name from there and adds one. For pattern
     * "app_${{NUMBER_3}}.log" and old name "app_007.log", they differ at index 4, the digits are
     * "007", and the result is 8.
     */
    @Deprecated
    public static int getNextNumber(String dynamicPattern, String oldName) {
        int nextNumber = 0;
        // difference returns the pattern's remainder from the first differing index. A null old
        // name, or one identical to the pattern (empty remainder), skips parsing and yields 1.
        if (oldName != null && StringUtils.difference(oldName, dynamicPattern).startsWith("$")) {
            int diffIndex = StringUtils.indexOfDifference(dynamicPattern, oldName);
            StringBuilder numberStringBuilder = new StringBuilder();
            for (int i = diffIndex; i < oldName.length() && StringUtils.isNumeric(String.valueOf(oldName.charAt(i))); i++) {
                numberStringBuilder.append(oldName.charAt(i));
            }
            // When no digits follow the divergence point, the empty string falls back to 1, so the
            // method returns 2.
            nextNumber = NumberUtils.toInt(numberStringBuilder.toString(), 1);
        }
        nextNumber++;
        return nextNumber;
    }

    /**
     * Returns the type name mapped to a numeric Windows log value, or null when none exists or the
     * name is empty. If several rows share the value, the alphabetically first name wins because
     * of the ascending sort.
     */
    public static String getWindowsLogType(int windowsLogType) throws DataAccessException {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("LogTypeMapping"));
        selectQuery.addSelectColumn(Column.getColumn("LogTypeMapping", "*"));
        Criteria criteria = new Criteria(Column.getColumn("LogTypeMapping", "LVALUE"), windowsLogType, QueryConstants.EQUAL);
        selectQuery.addSortColumn(new SortColumn("LogTypeMapping", "LTYPE", true));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (!dataObject.isEmpty()) {
            Iterator rowIterator = dataObject.getRows("LogTypeMapping");
            if (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                String formatType = (String) row.get("LTYPE");

                if (!Strings.isNullOrEmpty(formatType)) {
                    return formatType;
                }
            }
        }
        return null;
    }

    /**
     * Builds the details shown for a source whose import did not match its configured format.
     * FILE_ID is always present. The format name, file name, device name and detected format are
     * added only when the joined rows exist. All four joins are inner, so a source without a
     * configuration, audit row or host yields just FILE_ID.
     */
    public static JSONObject getMisMatchFormatDetails(Long sourceId) throws DataAccessException, JSONException {
        JSONObject result = new JSONObject().put("FILE_ID", sourceId);

        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAImportSourceConfigurations"));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportLogConfigurations", new String[]{"SOURCE_ID"}, new String[]{"SOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "ELAImportLogAudit", new String[]{"SOURCE_ID"}, new String[]{"SOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELAImportSourceConfigurations", "Hosts", new String[]{"ATTACHED_DEVICE_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "IMPORT_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "FORMAT_LOCALE_MAP_ID"));
        // SOURCE_ID appears in three tables, so each copy is given its own alias to keep the
        // selected columns distinct.
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID", "CONFIG_SOURCE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID", "SOURCE_ID_PK"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportSourceConfigurations", "FILE_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "AUDIT_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "SOURCE_ID", "AUDIT_SOURCE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("ELAImportLogAudit", "MATCHED_FORMAT_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        Criteria fileIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
        selectQuery.setCriteria(fileIdCriteria);
        SortColumn sortColumn = new SortColumn(Column.getColumn("ELAImportLogAudit", "AUDIT_ID"), false);
        selectQuery.addSortColumn(sortColumn);
        // Together with the descending AUDIT_ID sort, the range restricts the fetch to the first
        // joined row in that order, which carries the newest audit record.
        selectQuery.setRange(new Range(0, 1));
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if (!dataObject.isEmpty()) {
            Iterator importLogConfigurationsIterator = dataObject.getRows("ELAImportLogConfigurations");
            if (importLogConfigurationsIterator.hasNext()) {
                Row importLogConfigurationRow = (Row) importLogConfigurationsIterator.next();
                // A null configured format id becomes -1 before being passed to FormatUtil for its
                // description.
                Long formatId = NumberUtils.toLong(String.valueOf(importLogConfigurationRow.get("FORMAT_LOCALE_MAP_ID")), -1L);
                result.put("FORMAT_NAME", FormatUtil.getFormatDesc(formatId));
            }
            Iterator importFileDetailsIterator = dataObject.getRows("ELAImportSourceConfigurations");
            if (importFileDetailsIterator.hasNext()) {
                Row importFileDetailsRow = (Row) importFileDetailsIterator.next();
                // String.valueOf turns a null file name or display name into the text "null"
                // rather than leaving the key out.
                result.put("FILE_NAME", String.valueOf(importFileDetailsRow.get("FILE_NAME")));
            }
            Iterator importDeviceDetailsIterator = dataObject.getRows("Hosts");
            if (importDeviceDetailsIterator.hasNext()) {
                Row importDeviceDetailsRow = (Row) importDeviceDetailsIterator.next();
                result.put("DEVICE_NAME", String.valueOf(importDeviceDetailsRow.get("DISPLAY_NAME")));
            }
            Iterator importAuditDetailsIterator = dataObject.getRows("ELAImportLogAudit");
            if (importAuditDetailsIterator.hasNext()) {
                Row importAuditDetailsRow = (Row) importAuditDetailsIterator.next();
                // A null detected format falls back to UNKNOWN_FORMAT, and in that case
                // SUPPORTED_FORMAT is omitted from the result.
                Long formatId = NumberUtils.toLong(String.valueOf(importAuditDetailsRow.get("MATCHED_FORMAT_ID")), FormatUtil.UNKNOWN_FORMAT);
                if (formatId != FormatUtil.UNKNOWN_FORMAT) {
                    String formatName = FormatUtil.getFormatDesc(formatId);
                    result.put("SUPPORTED_FORMAT", new JSONObject().put("FORMAT_ID", formatId).put("FORMAT_NAME", formatName));
                }
            }
        }
        return result;
    }

    /**
     * Uppercased file extensions rejected for import, loaded from the filter table when the list
     * is empty.
     */
    private static ArrayList<String> unsupportedFileExtensions = new ArrayList<>();

    /**
     * Checks case-insensitively whether a file name ends with any stored extension. Both sides are
     * uppercased, so a stored "gz" rejects "Data.GZ". Because the test is a plain suffix match, it
     * also rejects a name like "archive.tgz". If the filter table is empty, the table is queried
     * on every call and nothing is rejected.
     */
    public static boolean isInvalidFileFormat(String filename) throws DataAccessException {
        if (unsupportedFileExtensions.size() == 0) {
            DataObject dataObject = PERSISTENCE.get("ELAImportFileTypeFilter", (Criteria) null);
            if (!dataObject.isEmpty()) {
                Iterator fileExtensionsIterator = dataObject.getRows("ELAImportFileTypeFilter");
                while (fileExtensionsIterator.hasNext()) {
                    Row fileExtensionsRow = (Row) fileExtensionsIterator.next();
                    unsupportedFileExtensions.add(((String) fileExtensionsRow.get("FILE_EXTENTION")).toUpperCase());
                }
            }
        }
        return unsupportedFileExtensions.stream().anyMatch(filename.toUpperCase()::endsWith);
    }


    /**
     * Describes the credential in use for a source without exposing any secret. AWS sources report
     * their access key, flagged as the default credential. Local and remote sources report the
     * mapped host credential's username with the flag false, or only the flag true when no source
     * or mapping row exists. Any other import type returns an empty object.
     */
    public static JSONObject getCredentialJSON(long sourceId, String importType, String sourceName) throws DataAccessException, JSONException {
        JSONObject credentialJsonObject = new JSONObject();
        switch (importType) {
            case "CLOUD_AWS":
                AWSCredential awsCredential = DeviceUtil.getAWSCredential(sourceName);
                credentialJsonObject.put("USE_DEFAULT_CREDENTIAL", true);
                credentialJsonObject.put("ACCESS_KEY", awsCredential.getAccessKey());
                break;
            case "LOCAL":
            case "REMOTE":
                Criteria importIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
                // Fetches the source together with its remote device configuration and credential
                // mapping in one call, all filtered by the source's SOURCE_ID.
                DataObject dataObject = PERSISTENCE.get(Arrays.asList("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", "ELAImportCredentialsMapping"), importIdCriteria);
                if (!dataObject.isEmpty()) {
                    Iterator credentialMappingIterator = dataObject.getRows("ELAImportCredentialsMapping");
                    if (credentialMappingIterator.hasNext()) {
                        Row mappingConfigurationRow = (Row) credentialMappingIterator.next();
                        Long hostCredentialId = (Long) mappingConfigurationRow.get("HOST_CREDENTIAL_ID");
                        // A mapping row whose host credential id is null leaves the object empty,
                        // with no USE_DEFAULT_CREDENTIAL key at all.
                        if (hostCredentialId != null) {
                            Criteria hostCredentialCriteria = new Criteria(Column.getColumn("ELACredentials", "CREDENTIAL_ID"), hostCredentialId, QueryConstants.EQUAL);
                            DataObject hostObject = PERSISTENCE.get("ELACredentials", hostCredentialCriteria);
                            Iterator credentialIterator = hostObject.getRows("ELACredentials");
                            if (credentialIterator != null) {
                                Row credentialRow = (Row) credentialIterator.next();
                                credentialJsonObject.put("USE_DEFAULT_CREDENTIAL", false);
                                credentialJsonObject.put("USERNAME", credentialRow.get("USERNAME"));
                            }
                        }
                    } else {
                        credentialJsonObject.put("USE_DEFAULT_CREDENTIAL", true);
                    }
                } else {
                    credentialJsonObject.put("USE_DEFAULT_CREDENTIAL", true);
                }
                break;
        }
        return credentialJsonObject;
    }

    /**
     * Reads the credential mapping for a configuration id and returns the host or AWS credential
     * id depending on the selector. It returns null when there is no mapping row, the column is
     * null, or the selector is neither HOST nor AWS.
     */
    public static Long getMappedCredentialID(Long credentialConfigID, int type) throws DataAccessException {
        Long credId = null;
        Criteria criteria = new Criteria(Column.getColumn("ELAImportCredentialsMapping", "CREDENTIAL_CONFIG_ID"), credentialConfigID, QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistence().get("ELAImportCredentialsMapping", criteria);
        Iterator iterator = dobj.getRows("ELAImportCredentialsMapping");
        if (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            if (type == HOST) {
                credId = (Long) row.get("HOST_CREDENTIAL_ID");
            } else if (type == AWS) {
                credId = (Long) row.get("AWS_CREDENTIAL_ID");
            }
        }
        return credId;
    }

    /**
     * Returns the username and decrypted password for a source's stored credential. It returns
     * null, rather than an empty map, when the source, its device configuration, the device's
     * CREDENTIAL_ID, or a credential row is missing.
     */
    public static HashMap<String, String> getCredentials(long sourceId) throws DataAccessException, JSONException {
        Criteria importIdCriteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
        DataObject dataObject = PERSISTENCE.get(Arrays.asList("ELAImportSourceConfigurations", "ElaImportRemoteDeviceConfiguration", "ELACredentials"), importIdCriteria);
        HashMap<String, String> credentialHashMap = null;
        if (!dataObject.isEmpty()) {
            Iterator deviceConfigurationIterator = dataObject.getRows("ElaImportRemoteDeviceConfiguration");
            if (deviceConfigurationIterator.hasNext()) {
                Row deviceConfigurationRow = (Row) deviceConfigurationIterator.next();
                Long credentialId = (Long) deviceConfigurationRow.get("CREDENTIAL_ID");
                if (credentialId != null) {
                    Iterator credentialIterator = dataObject.getRows("ELACredentials");
                    if (credentialIterator.hasNext()) {
                        Row credentialRow = (Row) credentialIterator.next();
                        credentialHashMap = new HashMap<>();
                        credentialHashMap.put("USERNAME", (String) credentialRow.get("USERNAME"));
                        EnDecryptImplSingleton.getInstance();
                        // The stored password is decrypted with CryptoUtil, so the returned map
                        // holds the plain password and must not be logged.
                        credentialHashMap.put("PASSWORD", CryptoUtil.decrypt((String) credentialRow.get("PASSWORD")));
                    }
                }
            }
        }
        return credentialHashMap;
    }


    /**
     * Returns true at the first character the JDK classes as a letter or digit, covering all
     * Unicode letters and digits. For example, "-- a" is true, while "--- ;" and the empty string
     * are false. A null line throws.
     */
    public static boolean hasAlphanumericCharacter(String line) {
        for (char c : line.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an S3 protocol handler with no path and no log properties, used only to list the
     * buckets reachable with the bean's credentials.
     */
    public static ArrayList<JSONObject> getBucketListJSON(ImportProtocolBean importProtocolBean) throws Exception {
        S3ImportProtocol s3import = new S3ImportProtocol(null, importProtocolBean, null);
        ArrayList<JSONObject> jsonObjects = s3import.getBucketlist();
        return jsonObjects;
    }

    /**
     * Loads the protocol handler class named in the bean and lists files under the given path. The
     * class must extend BaseProtocolHandler and have a public (String, ImportProtocolBean,
     * LogProperties) constructor; otherwise the reflection call throws. No log properties are
     * passed, and returnObject is handed straight to listFiles.
     */
    public static ArrayList<JSONObject> getFileListAsJson(JSONObject returnObject, String filePath, ImportProtocolBean importProtocolBean) throws Exception {
        Class<?> dynamicClass = Class.forName(importProtocolBean.getProtocolHandlerClass());
        BaseProtocolHandler model = (BaseProtocolHandler) dynamicClass
                .getConstructor(new Class[]{String.class, ImportProtocolBean.class, LogProperties.class})
                .newInstance(filePath, importProtocolBean, null);
        try {
            ArrayList<JSONObject> jsonObjects = model.listFiles(importProtocolBean.getDeviceName(), filePath, returnObject);
            return jsonObjects;
        } finally {
            // Closing in finally releases the handler's resources even when listFiles throws.
            model.close();
        }
    }

    /**
     * Reassigns table-export schedules owned by deleted users to the default admin user, writing a
     * schedule-modified audit entry for each one. On an admin server, the method does nothing.
     * Each audit entry is committed as its row is visited, before the single update that saves all
     * author changes.
     */
    public static void handleTechnicianDeletion(Long... userId) throws Exception {
        if (!ServerDetailsBean.getInstance().isAdminServer()) {
            SelectQuery selectQuery = ScheduleUtil.getScheduleQuery();
            // The user ids are passed as an array for the IN match, so one call covers several
            // deleted users.
            Criteria criteria = new Criteria(Column.getColumn("ELATableExportSchedules","AUTHOR"),userId, QueryConstants.IN);
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PERSISTENCELITE.get(selectQuery);
            Iterator<?> rows = dataObject.getRows("ELATableExportSchedules");

            while (rows.hasNext()) {

                Row row = (Row) rows.next();
                // The schedule row joined to this export row supplies the name recorded in the
                // audit entry.
                Row scheduleRow = dataObject.getRow("Schedule",row);
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.SCHEDULE, AuditEntry.ActionType.MODIFIED), (String)scheduleRow.get("SCHEDULE_NAME")).commitEntry();

                row.set("AUTHOR", TechnicianUtil.getDefaultAdminUserID());
                dataObject.updateRow(row);

            }
            PERSISTENCELITE.update(dataObject);
        }
    }

    /**
     * Returns the class name and method name registered for a format, as a two-element array taken
     * from the first matching row. It returns null when no row exists or any error occurs; the
     * error is printed, not thrown.
     */
    public static String[] getIterator(long formatId) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("FormatToClassName", "FORMATID"), formatId, QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get("FormatToClassName", criteria);
            if (dobj != null && !dobj.isEmpty()) {
                Row row = dobj.getFirstRow("FormatToClassName");
                String[] classMethod = {row.get("CLASSNAME").toString(), row.get("METHODNAME").toString()};
                return classMethod;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports whether any class and method row is registered for the format. Any error is printed
     * and reported as false, the same answer as when no row exists.
     */
    public static Boolean isAnotherIterator(Long formatId) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("FormatToClassName", "FORMATID"), formatId, QueryConstants.EQUAL);
            DataObject dobj = PersistenceDBUtil.getPersistence().get("FormatToClassName", criteria);
            if (dobj != null && !dobj.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
