package com.calvodex.ela.server.importlog.datasource;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.importlog.LogProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * The log formats the parser knows (Parser_LogFormats: FORMAT_ID, FORMAT_NAME, FORMAT_DESC,
 * IS_USER_DEFINED, LOG_PREFIX, LOG_SUFFIX, MULTILINE_COUNT, REPORT_ID, CALLBACK_CLASS), the report
 * types they feed (FormatDetails), and the detection of the format of an imported file from its
 * first lines.
 */
public class FormatUtil {

    private static final Logger LOGGER = Logger.getLogger(FormatUtil.class.getName());
    private static final String FORMATS = "Parser_LogFormats";
    /** Returned by getFormatId() when the file matches no known format. */
    public static final long UNKNOWN_FORMAT = -4L;
    private static final int LINES_TO_CHECK = 20;
    private static final int READ_AHEAD_LIMIT = 1024 * 1024;

    private static final Pattern SYSLOG_PRI = Pattern.compile("^<\\d{1,3}>.*");
    private static final Pattern SYSLOG_BSD = Pattern.compile("^[A-Z][a-z]{2} [ \\d]\\d \\d{2}:\\d{2}:\\d{2} .*");
    private static final Pattern ISO_TIME = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}:\\d{2}.*");

    private final BufferedReader bufferedReader;
    private final FileSource fileSource;

    public FormatUtil(BufferedReader bufferedReader, FileSource fileSource) {
        this.bufferedReader = bufferedReader;
        this.fileSource = fileSource;
    }

    /**
     * The format of the file, told from its first lines (which are read again afterwards); -4
     * when none fits.
     */
    public long getFormatId() throws IOException, DataAccessException {
        List<String> lines = new ArrayList<String>();
        bufferedReader.mark(READ_AHEAD_LIMIT);
        try {
            String line;
            while (lines.size() < LINES_TO_CHECK && (line = bufferedReader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            bufferedReader.reset();
        }
        if (lines.isEmpty()) {
            return UNKNOWN_FORMAT;
        }
        String first = lines.get(0);
        String name = null;
        if (first.startsWith("#Software: Microsoft Internet Information Services") || first.startsWith("#Version:")) {
            name = "iis_w3c";
        } else if (first.trim().startsWith("<Event")) {
            name = "windows_xml";
        } else if (SYSLOG_PRI.matcher(first).matches() || SYSLOG_BSD.matcher(first).matches()) {
            name = "syslog";
        } else if (ISO_TIME.matcher(first).matches()) {
            name = "generic_log";
        }
        Long formatId = name == null ? null : getFormatId(name);
        LOGGER.log(Level.FINE, "Detected format {0} for {1}", new Object[] {name, fileSource == null ? null : fileSource.getFilePathMap().get(bufferedReader)});
        return formatId == null ? UNKNOWN_FORMAT : formatId;
    }

    /** The column of the first row of the table whose byColumn holds the value; null if none. */
    private static Object getFirstValue(String table, String byColumn, Object value, String column) throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().get(table, new Criteria(Column.getColumn(table, byColumn), value, QueryConstants.EQUAL));
        return dobj.isEmpty() ? null : dobj.getFirstValue(table, column);
    }

    /** REPORT_ID of a parser format: the report format (FormatDetails) its logs are reported under. */
    public static Long getReportIdOfFormat(Long formatId) throws DataAccessException {
        return (Long) getFirstValue(FORMATS, "FORMAT_ID", formatId, "REPORT_ID");
    }

    public static Long getFormatId(String formatName) throws DataAccessException {
        return (Long) getFirstValue(FORMATS, "FORMAT_NAME", formatName, "FORMAT_ID");
    }

    /** The parser format that feeds the report type. */
    public static Long getFormatId(Long reportId) throws DataAccessException {
        return (Long) getFirstValue(FORMATS, "REPORT_ID", reportId, "FORMAT_ID");
    }

    public static String getFormatName(Long formatId) throws DataAccessException {
        return (String) getFirstValue(FORMATS, "FORMAT_ID", formatId, "FORMAT_NAME");
    }

    public static String getFormatDesc(Long formatId) throws DataAccessException {
        return (String) getFirstValue(FORMATS, "FORMAT_ID", formatId, "FORMAT_DESC");
    }

    public static boolean isUserDefined(Long formatId) throws DataAccessException {
        return Boolean.TRUE.equals(getFirstValue(FORMATS, "FORMAT_ID", formatId, "IS_USER_DEFINED"));
    }

    /** Pattern every log of the format starts with (named groups for its date), or null. */
    public static String getFormatLogPrefix(Long formatId) throws DataAccessException {
        return (String) getFirstValue(FORMATS, "FORMAT_ID", formatId, "LOG_PREFIX");
    }

    public static String getFormatLogSuffix(Long formatId) throws DataAccessException {
        return (String) getFirstValue(FORMATS, "FORMAT_ID", formatId, "LOG_SUFFIX");
    }

    /** How many lines one log of the format spans at most; null for one. */
    public static Integer getMultiLineCount(Long formatId) throws DataAccessException {
        Number count = (Number) getFirstValue(FORMATS, "FORMAT_ID", formatId, "MULTILINE_COUNT");
        return count == null ? null : count.intValue();
    }

    /** FORMATID of the report type (FormatDetails) of this name. */
    public static Long getReportID(String reportName) throws DataAccessException {
        return (Long) getFirstValue("FormatDetails", "FORMATNAME", reportName, "FORMATID");
    }

    public static String getReportName(Long reportId) throws DataAccessException {
        return (String) getFirstValue("FormatDetails", "FORMATID", reportId, "FORMATNAME");
    }

    /** The call-back run when an application of the format is added or removed; null if none. */
    public static CommonCallBack getCallBackClass(Long formatId) {
        try {
            String className = (String) getFirstValue(FORMATS, "FORMAT_ID", formatId, "CALLBACK_CLASS");
            if (className == null || className.isEmpty()) {
                return null;
            }
            return (CommonCallBack) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "No call-back for format " + formatId, e);
            return null;
        }
    }

    /** Adds a user-defined format of this name (parsed like syslog) unless there is one; its id. */
    public static Long addNewFormat(String formatName) throws DataAccessException {
        Long existing = getFormatId(formatName);
        if (existing != null) {
            return existing;
        }
        DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
        Row row = new Row(FORMATS);
        row.set("FORMAT_NAME", formatName);
        row.set("FORMAT_DESC", formatName);
        row.set("IS_USER_DEFINED", Boolean.TRUE);
        row.set("IS_FILE_IMPORT_SUPPORTED", Boolean.TRUE);
        row.set("IS_AGENT_SUPPORTED", Boolean.FALSE);
        row.set("REPORT_ID", getReportID("syslog"));
        dobj.addRow(row);
        dobj = PersistenceDBUtil.getPersistence().add(dobj);
        return (Long) dobj.getFirstValue(FORMATS, "FORMAT_ID");
    }

    /** A user-defined format for a file no known format fits, named after the file. */
    public static long createNewFormat(LogProperties logProperties, BufferedReader bufferedReader) throws DataAccessException {
        String name = logProperties.getFileName() == null ? "custom_format" : logProperties.getFileName().replaceAll("[^A-Za-z0-9]+", "_").toLowerCase();
        return addNewFormat("custom_" + name);
    }
}
