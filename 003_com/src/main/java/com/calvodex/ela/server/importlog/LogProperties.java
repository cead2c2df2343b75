package com.calvodex.ela.server.importlog;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;

import java.io.File;
import java.util.TimeZone;

import org.apache.commons.fileupload.disk.DiskFileItem;

/**
 * Everything about one imported log file: where it is and how to reach it, its format and
 * device, and how far it has been read (lines, bytes, the last line as record marker), with
 * the status and timings of the last run.
 */
public class LogProperties {

    public static final String DEFAULT_FILE_ENCODING = "UTF-8";

    private ImportFile importFile;
    private DiskFileItem diskItem;
    private Long sourceId = -1L;
    private Long appId;
    private Long reportId;
    private long logFormatId;
    private Long supportedFormatId;
    private Long attachedDeviceId;
    private Long linkedDeviceId;
    private String linkedDeviceName;
    private Long protocolId;
    private ImportProtocolBean importProtocolBean;
    private ImportFilters importFilters;
    private String encoding = DEFAULT_FILE_ENCODING;
    private TimeZone timeZone = TimeZone.getDefault();
    private String windowsLogType;
    private boolean throwAway;
    private boolean linuxShare;
    private boolean localImport;
    private boolean firstScan;
    private boolean fileRotated;
    private boolean useDefaultCredential;
    private Long size;
    private long status;
    private Long lineCount;
    private Long currentLineCount;
    private Long alreadyReadSize;
    private String recordMarker;
    private String headerLine;
    private Long lastImport;
    private long timeTaken = -1L;
    private Long logStartsTime;
    private Long logEndsTime;
    private double totalParsedSize;

    public LogProperties(ImportFile importFile) {
        this.importFile = importFile;
    }

    /** The import of this source as stored (ELAImportSourceConfigurations, ELAImportLogConfigurations). */
    public LogProperties(Long sourceId) throws DataAccessException, BaseStatusCode {
        Criteria criteria = new Criteria(Column.getColumn("ELAImportSourceConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL);
        DataObject source = PersistenceDBUtil.getPersistence().get("ELAImportSourceConfigurations", criteria);
        if (source.isEmpty()) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
        }
        Row sourceRow = source.getFirstRow("ELAImportSourceConfigurations");
        DataObject config = PersistenceDBUtil.getPersistence().get("ELAImportLogConfigurations",
                new Criteria(Column.getColumn("ELAImportLogConfigurations", "SOURCE_ID"), sourceId, QueryConstants.EQUAL));
        int importType = 0;
        if (!config.isEmpty()) {
            Row configRow = config.getFirstRow("ELAImportLogConfigurations");
            importType = ((Number) configRow.get("IMPORT_TYPE")).intValue();
            logFormatId = configRow.get("FORMAT_LOCALE_MAP_ID") == null ? 0L : ((Number) configRow.get("FORMAT_LOCALE_MAP_ID")).longValue();
            throwAway = Boolean.TRUE.equals(configRow.get("IS_THROWAWAY"));
            windowsLogType = (String) configRow.get("WIN_EVT_FORMAT");
            status = configRow.get("IMPORT_STATUS") == null ? 0L : ((Number) configRow.get("IMPORT_STATUS")).longValue();
            localImport = configRow.get("SCHEDULE_ID") == null || ((Number) configRow.get("SCHEDULE_ID")).longValue() < 0;
        }
        String directory = (String) sourceRow.get("DIRECTORY");
        importFile = new ImportFile((directory == null ? "" : directory) + sourceRow.get("FILE_NAME"), importType);
        this.sourceId = sourceId;
        appId = (Long) sourceRow.get("APP_ID");
        attachedDeviceId = (Long) sourceRow.get("ATTACHED_DEVICE_ID");
        linuxShare = Boolean.TRUE.equals(sourceRow.get("IS_LINUX_SHARE"));
        size = (Long) sourceRow.get("SIZE");
        if (sourceRow.get("FILE_ENCODING") != null) {
            encoding = (String) sourceRow.get("FILE_ENCODING");
        }
        if (sourceRow.get("TIME_ZONE") != null) {
            timeZone = TimeZone.getTimeZone((String) sourceRow.get("TIME_ZONE"));
        }
    }

    public void setImportFile(ImportFile importFile) {
        this.importFile = importFile;
    }

    /** Directory and name of the file. */
    public String getCompleteFilePath() {
        return getFileDirectory() + getFileName();
    }

    /** The directory, ending with a separator when there is one. */
    public String getFileDirectory() {
        String path = importFile.getFilePath();
        if (path == null || path.isEmpty() || path.endsWith("/") || path.endsWith("\\")) {
            return path == null ? "" : path;
        }
        return path + File.separator;
    }

    public String getFileName() {
        return importFile.getFilename();
    }

    public int getFileSourceType() {
        return importFile.getImportFileType();
    }

    public PatternDetailsBean getDynamicPatternDetails() {
        return importFile.getPatternDetailsBean();
    }

    /** An uploaded file still to be written to the import folder; null for other imports. */
    public DiskFileItem getDiskItem() {
        return diskItem;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    /** FORMATID of the logs' report type: the one set, else the REPORT_ID of the logs' parser format. */
    public Long getReportId() {
        if (reportId == null && logFormatId > 0) {
            try {
                reportId = FormatUtil.getReportIdOfFormat(logFormatId);
            } catch (DataAccessException e) {
                return null;
            }
        }
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public long getLogFormatId() {
        return logFormatId;
    }

    public void setLogFormatId(long logFormatId) {
        this.logFormatId = logFormatId;
    }

    public Long getSupportedFormatId() {
        return supportedFormatId;
    }

    public void setSupportedFormatId(Long supportedFormatId) {
        this.supportedFormatId = supportedFormatId;
    }

    public Long getAttachedDeviceId() {
        return attachedDeviceId;
    }

    public void setAttachedDeviceId(Long attachedDeviceId) {
        this.attachedDeviceId = attachedDeviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.attachedDeviceId = deviceId;
    }

    /** The device the file was read from: the attached device, else the linked one. */
    public String getAttachedDeviceName() {
        return linkedDeviceName;
    }

    public Long getLinkedDeviceId() {
        return linkedDeviceId == null ? 0L : linkedDeviceId;
    }

    public String getLinkedDeviceName() {
        return linkedDeviceName;
    }

    public void setLinkedDeviceName(String linkedDeviceName) {
        this.linkedDeviceName = linkedDeviceName;
    }

    public void setLinkedDevice(Long deviceId, String deviceName) {
        this.linkedDeviceId = deviceId;
        this.linkedDeviceName = deviceName;
    }

    public Long getProtocolId() {
        return protocolId != null ? protocolId : importProtocolBean == null ? null : importProtocolBean.getProtocolId();
    }

    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    public ImportProtocolBean getImportProtocolBean() {
        return importProtocolBean;
    }

    public void setImportProtocolBean(ImportProtocolBean importProtocolBean) {
        this.importProtocolBean = importProtocolBean;
    }

    public ImportFilters getImportFilters() {
        return importFilters;
    }

    public void setImportFilters(ImportFilters importFilters) {
        this.importFilters = importFilters;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding == null ? DEFAULT_FILE_ENCODING : encoding;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String getWindowsLogType() {
        return windowsLogType;
    }

    public void setWindowsLogType(String windowsLogType) {
        this.windowsLogType = windowsLogType;
    }

    public boolean isThrowAway() {
        return throwAway;
    }

    public void setThrowAway(Boolean throwAway) {
        this.throwAway = Boolean.TRUE.equals(throwAway);
    }

    public boolean isLinuxShare() {
        return linuxShare;
    }

    public void setLinuxShare(boolean linuxShare) {
        this.linuxShare = linuxShare;
    }

    public void setLocalImport(boolean localImport) {
        this.localImport = localImport;
    }

    public boolean isFirstScan() {
        return firstScan;
    }

    public void setFirstScan(boolean firstScan) {
        this.firstScan = firstScan;
    }

    public boolean isFileRotated() {
        return fileRotated;
    }

    public void setFileRotated(boolean fileRotated) {
        this.fileRotated = fileRotated;
    }

    public void setUseDefaultCredential(boolean useDefaultCredential) {
        this.useDefaultCredential = useDefaultCredential;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public Long getLineCount() {
        return lineCount;
    }

    public void setLineCount(Long lineCount) {
        this.lineCount = lineCount;
    }

    public Long getCurrentLineCount() {
        return currentLineCount;
    }

    public void setCurrentLineCount(Long currentLineCount) {
        this.currentLineCount = currentLineCount;
    }

    public Long getAlreadyReadSize() {
        return alreadyReadSize;
    }

    public void setAlreadyReadSize(Long alreadyReadSize) {
        this.alreadyReadSize = alreadyReadSize;
    }

    public String getRecordMarker() {
        return recordMarker;
    }

    public void setRecordMarker(String recordMarker) {
        this.recordMarker = recordMarker;
    }

    public String getHeaderLine() {
        return headerLine;
    }

    public void setHeaderLine(String headerLine) {
        this.headerLine = headerLine;
    }

    public Long getLastImport() {
        return lastImport;
    }

    public void setLastImport(Long lastImport) {
        this.lastImport = lastImport;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    /** Time of the log last read: widens the range of log times seen. */
    public void setLogTime(long logTime) {
        if (logTime <= 0) {
            return;
        }
        if (logStartsTime == null || logTime < logStartsTime) {
            logStartsTime = logTime;
        }
        if (logEndsTime == null || logTime > logEndsTime) {
            logEndsTime = logTime;
        }
    }

    public Long getLogStartsTime() {
        return logStartsTime;
    }

    public void setLogStartsTime(Long logStartsTime) {
        this.logStartsTime = logStartsTime;
    }

    public Long getLogEndsTime() {
        return logEndsTime;
    }

    public void setLogEndsTime(Long logEndsTime) {
        this.logEndsTime = logEndsTime;
    }

    /** Share of the file parsed, in percent. */
    public double getTotalParsedSize() {
        return totalParsedSize;
    }

    public void setTotalParsedSize(double totalParsedSize) {
        this.totalParsedSize = totalParsedSize;
    }

    /** A new file replaces the old one: what was read of the old one no longer counts. */
    public void resetAuditDetails() {
        lineCount = null;
        currentLineCount = null;
        alreadyReadSize = null;
        recordMarker = null;
        headerLine = null;
        fileRotated = false;
    }

    /** The same stored import source (SOURCE_ID) is the same file to import; one without a source is only itself. */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof LogProperties && sourceId != null && sourceId > 0 && sourceId.equals(((LogProperties) other).sourceId);
    }

    @Override
    public int hashCode() {
        return sourceId != null && sourceId > 0 ? sourceId.hashCode() : System.identityHashCode(this);
    }
}
