package com.calvodex.ela.server.archive;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Status codes and field lists of log archiving.
 */
public class ArchiveConstants {

    /** SysArchivedFiles.STATUS: not loaded, loaded, load failed (0, 2, 3; 1 is queued or loading). */
    public static final Long ARCHIVE_UNLOADED = 0L;
    public static final Long ARCHIVE_LOADED = 2L;
    public static final Long ARCHIVE_FAILED = 3L;
    public static final Long[] LOADED_STATUSES = {ARCHIVE_LOADED};

    /** ArchiveFlatFiles file status when some of its files are gone. */
    public static final long ARCHIVE_FILES_MISSING = 6L;

    /** Checksum stored for an archive file that has not been checksummed yet. */
    public static final String DEFAULT_CHECKSUM = "-1";

    /** ArchiveLoader.LOAD_STATUS. */
    public static final Long ARCHIVE_LOAD_STATUS_QUEUE = 0L;
    public static final Long ARCHIVE_LOAD_STATUS_LOADING = 1L;
    public static final Long ARCHIVE_LOAD_STATUS_LOADED = 2L;
    public static final Long ARCHIVE_LOAD_STATUS_FAILED = 3L;

    /** ArchiveLoader.LOAD_TYPE: loaded into the index, into the database, or imported. */
    public static final Long ARCHIVE_LOAD_TYPE_INDEX = 1L;
    public static final Long ARCHIVE_LOAD_TYPE_DATABASE = 2L;
    public static final Long ARCHIVE_LOAD_TYPE_IMPORT = 3L;

    /** Width of the id range each managed server of a distributed setup gets (START_ID to START_ID + 999999999). */
    public static final long ENTERPRISE_INCREMENT_COUNT = 999999999L;

    /** Fields of a log that are not written to the archive. */
    public static final List<String> COMMON_KEY_REMOVAL = Collections.unmodifiableList(Arrays.asList("RAWID", "INDEXTIME", "ID", "_id"));
    public static final List<String> EMPTY_VALUE_REMOVAL = Collections.unmodifiableList(Arrays.asList("", "null"));
    public static final List<String> APP_KEY_REMOVAL = Collections.unmodifiableList(Arrays.asList("HOSTTYPE", "FORMATID"));
    public static final List<String> DEVICE_KEY_REMOVAL = Collections.unmodifiableList(Arrays.asList("FORMATID", "FORMAT_NAME"));
    /** Syslog-format archives keep only the raw message, so the parsed fields go. */
    public static final List<String> SYSLOG_APPMSG_KEY_REMOVAL = Collections.unmodifiableList(Arrays.asList("SEVERITY", "FACILITY", "LOGTYPE"));
    public static final List<String> SYSLOG_MSG_KEY_REMOVAL = Collections.unmodifiableList(Arrays.asList("SEVERITY", "FACILITY", "LOGTYPE"));
    /** Date parts of a parsed archive line, dropped once TIME is built from them. */
    public static final List<String> DATE_KEY_REMOVAL = Collections.unmodifiableList(Arrays.asList("YEAR", "MONTH", "DATE", "HOUROFDAY", "MINUTES", "SECONDS"));

    /** Exception message parts that tell why an archive could not be written. */
    public static final String[] PERMISSION_ISSUE_MESSAGES = {"Permission denied", "Access is denied", "Operation not permitted"};
    public static final String[] DISK_SPACE_ISSUE_MESSAGES = {"No space left on device", "There is not enough space on the disk"};
    public static final String[] DRIVE_DOWN_ISSUE_MESSAGES = {"The system cannot find the path specified", "No such file or directory", "The network path was not found"};
}
