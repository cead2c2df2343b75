/*
 * Holds the shared names, codes and limits that the activity session code reads: index, table and
 * column names, provider type codes, rule field keys, event IDs, status codes, display formats and
 * time limits in milliseconds. PMPSessionDataHandler uses SESSION_ID as a column name and
 * ACTIVITY_PMP_PROVIDER as the provider TYPE it looks up.
 */
package com.calvodex.ela.server.correlation.session.constants;

/**
 * This class contains the list of constants that will be used by Activity Rules search, correlation and other related operations
 */
public class ActivityConstants {
    public static final String PROVIDER_ID_INDEX_FIELD = "ACTDATA";
    public static final String ACTION_ID_INDEX_FIELD = "ACTION";

    public static final String ACT_FLAG_FIELD = "ACT_FLAG";
    public static final String ACT_INIT_FLAG_FIELD_VAL = "IN";

    public static final String DEVICE_BASED_TABLE_NAME = "DeviceActivityHistory";
    public static final String USER_BASED_TABLE_NAME = "UserActivityHistory";

    public static final String HISTOGRAM_AGGREGATION_KEY = "HISTOGRAM";

    public static final String DOC_ID_FIELD_NAME = "_uid";
    public static final String HOST_TYPE_FIELD_NAME = "HOSTTYPE";
    public static final String LOGON_ID_FIELD_NAME = "LOGONID";

    public static final String HOST_TYPE_WINDOWS = "windows";
    public static final String HOST_TYPE_UNIX = "unix";

    public static final String DEFAULT_LOG_INDEX_REGEX = "logs*";

    /**
     * Also the session ID column in the PMPSessionToActivityHistoryMapping table, both when a
     * mapping row is written and when a history ID is looked up by session.
     */
    public static final String SESSION_ID = "SESSION_ID";

    public static final String ACTIVITY_HISTORY_COL_HISTORY_ID = "ActivityHistory_HISTORY_ID";
    public static final String ACTIVITY_HISTORY_COL_PROFILE_ID = "ActivityHistory_PROFILE_ID";
    public static final String ACTIVITY_HISTORY_COL_STATUS = "ActivityHistory_STATUS";
    public static final String ACTIVITY_HISTORY_COL_START_TIME = "ActivityHistory_START_TIME";
    public static final String ACTIVITY_HISTORY_COL_END_TIME = "ActivityHistory_END_TIME";
    public static final String ACTIVITY_HISTORY_COL_DURATION = "ActivityHistory_DURATION";

    public static final String ARCHIVE_COL_NAME = "ActivityArchivedTablesInfo_INIT_DOC_TABLE_ID";

    /**
     * Provider type codes are matched by equality against the TYPE column of
     * ActivityRuleProviders, so they must stay distinct; the PMP lookup uses TYPE = 2.
     */
    public static final int ACTIVITY_DEFAULT_PROVIDER = 0;
    public static final int ACTIVITY_WINDOWS_PROVIDER = 1;
    public static final int ACTIVITY_PMP_PROVIDER = 2;
    public static final int ACTIVITY_UNIX_PROVIDER = 3;

    public static final String INDEX_FIELDS_INIT_RULE = "NoSqlIndexFields_INIT";
    public static final String INDEX_FIELDS_TERM_RULE = "NoSqlIndexFields_TERN";
    public static final String INDEX_FIELDS_BREAKER_RULE = "NoSqlIndexFields_BREAK";
    public static final String INDEX_FIELDS_INIT_BREAKER_RULE = "NoSqlIndexFields_INIT_BREAK";

    public static final Integer ACCOUNT_LOGOFF_EVENT_ID = 4634;
    public static final Integer USER_INITIATED_LOGOFF_EVENT_ID = 4647;
    public static final Integer ACCOUNT_LOGON_EVENT_ID = 4624;

    public static final Integer EVENT_OBJECT_REQUEST_HANDLE = 4656;
    public static final Integer EVENT_OBJECT_HANDLE_CLOSED = 4658;
    public static final Integer EVENT_OBJECT_DELETED = 4660;
    public static final Integer EVENT_ACTION_PERFORMED_ON_OBJECT = 4662;
    public static final Integer EVENT_OBJECT_ACCESS = 4663;

    public static final Integer WINDOWS_STARTING_EVENT_ID_OLD = 0x200; //512
    public static final Integer WINDOWS_STARTING_EVENT_ID_NEW = 0x1200; //4608

    /**
     * Search filter codes are Integer while the stored status codes below are Long;
     * SEARCH_STATUS_ALL uses -1, so it cannot collide with the active (0) or completed (1) codes.
     */
    public static final Integer SEARCH_STATUS_ALL = -1;

    public static final Integer SEARCH_STATUS_ACTIVE = 0;
    public static final Integer SEARCH_STATUS_COMPLETED = 1;
    /**
     * Initiated, terminated and broken take 0, 1 and 2, so a new status needs a value outside this
     * range.
     */
    public static final Long STATUS_INITIATED = 0L;
    public static final Long STATUS_TERMINATED = 1L;
    public static final Long STATUS_BROKEN = 2L;

    public static final int SUB_ZERO_LIMIT = -1;

    public static final int SEARCH_TYPE_NORMAL = 1;
    public static final int SEARCH_TYPE_SCHEDULED_EXPORT = 3;

    /**
     * These are SimpleDateFormat-style patterns: a two-digit day, a short month name and a
     * four-digit year, and a 24-hour time with seconds.
     */
    public static final String TIMELINE_DATE_FORMAT = "dd MMM yyyy";
    public static final String TIMELINE_TIME_FORMAT = "HH:mm:ss";

    public static final String DOC_CACHE_FILE_NAME = "docCache.dmp";

    public static final int MAX_QUEUE_SIZE = 10;

    /**
     * Both are in milliseconds: 10*1000L is 10,000 ms (10 seconds) and 15*1000L is 15,000 ms (15
     * seconds).
     */
    public static final long QUEUE_PROCESS_INTERVAL = 10*1000L;
    public static final long SUCCESS_QUEUE_PROCESS_INTERVAL = 15*1000L;

    /**
     * Both are 5 * 60 * 1000 = 300,000 ms, or five minutes; the product is computed in int and
     * then widened to long, which is exact at this size.
     */
    public static final long ACTIVITY_SEARCH_SCROLL_TIME = 5 * 60 * 1000;
    public static final long ACTIVITY_SEARCH_RESPONSE_EXPIRE_TIME =  5 * 60 * 1000;

    /**
     * Both are in milliseconds: 4 * 1000 is 4 seconds and 1 * 1000 is 1 second.
     */
    public static final long LOCK_UNLOCK_CHECK_TIME_DISPLACEMENT = 4 * 1000;
    public static final long LINKED_EVENT_TIME_DISPLACEMENT = 1 * 1000;

    public static final int FILTER_TABLE_SUB_AGGREGATION_SIZE = 5;

    public static final int FILTER_TABLE_PRIMARY_MIN_AGG_COUNT = 50;
    public static final int HISTORY_ROW_FETCH_MAX_FAIL_COUNT = 5;

    public static final int MAX_SEARCH_WINDOW = 10000;
}
