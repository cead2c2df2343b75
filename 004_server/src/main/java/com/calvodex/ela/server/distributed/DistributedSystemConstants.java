/*
 * Holds the names, codes and paths shared by the distributed server code. These include request
 * parameter names and process codes, response header names with their result values, status codes,
 * table and column names, enterprise-file keys and timing limits. Members without a public
 * modifier are package-private, so code outside this package can only use the public ones. Every
 * file path is built from the server.home system property when Directories is first initialized,
 * and Files reuses those strings, so a later change to the property is not seen. Several numeric
 * codes come from enum ordinals or are compared by value, so changing a number or reordering an
 * enum changes what gets stored and compared.
 */
package com.calvodex.ela.server.distributed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Constants used by the distributed setup.
 */
public class DistributedSystemConstants{

    /**
     * Directory paths below the server home.
     */
    public static class Directories{

        /**
         * Read once, when the class is initialized. If server.home is unset, string concatenation
         * turns the null into the text null, and every derived path starts with that text.
         */
        static final String SERVER_HOME                         = System.getProperty("server.home");
        /**
         * With a home of H and a separator of /, this is H/server/tmp; File.separator supplies the
         * platform's separator.
         */
        static final String SERVER_TMP                          = (SERVER_HOME + File.separator + "server" + File.separator + "tmp");
        static final String SERVER_TROUBLESHOOTING              = (SERVER_HOME + File.separator + "troubleshooting");
        /**
         * This is the only public directory here; it appends Patch directly to the home directory.
         */
        public static final String PATCH_FOLDER                 = SERVER_HOME + File.separator + "Patch";
    }

    /**
     * Miscellaneous string constants.
     */
    public static class Strings{

        static final String                             DUPLICATE_KEY_STRING        = "duplicate key";
        static final String                             FOREIGN_KEY_STRING          = "foreign key";
        public  static final String                     DISTRIBUTED_LOGGER_NAME     = "Distributed";
        static final String                             DISTRIBUTED_SERVLET_URL     = "/servlet/distributed";
    }

    /**
     * Servlet response header name and values.
     */
    public static class ServletResponse {

        /**
         * Header name. Its values are SUCCESS and FAILURE below, 1 and 2, whereas RegisterResponse
         * uses 0 for failure.
         */
        static final String SERVLET_RESPONSE                         = "SERVLET_RESPONSE";
        public static final String IS_DISTRIBUTED_SERVER             = "IS_DISTRIBUTED_SERVER";
        public static final short SUCCESS                            = 1;
        public static final short FAILURE                            = 2;
    }

    /**
     * Images shown for each data collection status; the ordinal is used as the status value.
     */
    enum DataCollectionStatusImage {
        /**
         * Order matters. Each constant's ordinal, from 0 for the first to 5 for the last, is used
         * as a status value, so inserting or moving a constant renumbers the statuses in
         * DataCollectionStatus.
         */
        DATA_COLLECTION_RED_COLOR_CLOSE,
        DATA_COLLECTION_STATUS_GREEN_COLOR_CHECKMARK,
        DATA_COLLECTION_STATUS_STOPPED,
        DATA_COLLECTION_STATUS_GREEN_COLOR_PROGRESS_BAR,
        DATA_COLLECTION_STATUS_ARROW_DOWN,
        DATA_COLLECTION_STATUS_RED_COLOR_PROGRESS_BAR
    }

    /**
     * Status values taken from the image ordinals: FAILED 0, SUCCESS 1, STOPPED 2, IN_PROGRESS 3,
     * BUILD_MISMATCH 4, PATCH_IN_PROGRESS 5.
     */
    public static class DataCollectionStatus {

        public static final int FAILED                       = DataCollectionStatusImage.DATA_COLLECTION_RED_COLOR_CLOSE.ordinal();
        static final int SUCCESS                             = DataCollectionStatusImage.DATA_COLLECTION_STATUS_GREEN_COLOR_CHECKMARK.ordinal();
        static final int STOPPED                             = DataCollectionStatusImage.DATA_COLLECTION_STATUS_STOPPED.ordinal();
        static final int IN_PROGRESS                         = DataCollectionStatusImage.DATA_COLLECTION_STATUS_GREEN_COLOR_PROGRESS_BAR.ordinal();
        public static final int BUILD_MISMATCH               = DataCollectionStatusImage.DATA_COLLECTION_STATUS_ARROW_DOWN.ordinal();
        public static final int PATCH_IN_PROGRESS            = DataCollectionStatusImage.DATA_COLLECTION_STATUS_RED_COLOR_PROGRESS_BAR.ordinal();
        /**
         * Takes the same image as BUILD_MISMATCH, so both have the value 4 and show the same
         * image.
         */
        public static final int MS_PPM_COPY_FAILED           = DataCollectionStatusImage.DATA_COLLECTION_STATUS_ARROW_DOWN.ordinal();
    }

    /**
     * Servlet request parameter names and process codes.
     */
    public static class Servlet {

        static final String                     PROCESS                                 = "process";
        static final String                     BUILD_NUMBER                            = "buildNumber";
        static final String                     SYNC_TOO                                = "syncToo";
        static final String                     START_ID                                = "startID";
        static final String                     SYNC_TYPE                               = "syncType";
        /**
         * The request name is webServer.port with a capital S, while the enterprise file key is
         * webserver.port. DistributedStartUpUtil reads the file key and sends its value under this
         * name, so the two strings are not interchangeable.
         */
        static final String                     WEB_SERVER_PORT                         = "webServer.port";
        static final String                     IS_CONVERTED                            = "isConverted";
        static final String                     PROXY_CONFIG                            = "proxyConfig";
        static final String                     USE_HTTPS                               = "useHttps";
        static final String                     HOST_NAME                               = "hostName";
        /**
         * Process codes run from 1 to 6 with no gaps; REGISTER_SERVLET is 6.
         */
        static final short PROCESS_SYNC_DATA                                            = 1;
        static final short SYNC_NOW                                                     = 2;
        static final short REMOVE_SCHEDULE                                              = 3;
        static final short RESET_SYNCED_STATE                                           = 4;
        static final short RESET_SESSION                                                = 5;
        static final short REGISTER_SERVLET                                             = 6;

        /**
         * Values for the syncType parameter: 1 for incremental, 2 for full.
         */
        static final short SYNC_TYPE_INCREMENTAL                = 1;
        static final short SYNC_TYPE_FULL                       = 2;
    }

    /**
     * Status codes returned for sync requests.
     */
    static class StatusCode {

        static final String         STATUS_CODE                                 = "STATUS_CODE";
        static final String         EXCEPTION_MESSAGE                           = "EXCEPTION_MESSAGE";
        static final String         NO_EXCEPTION_MESSAGE                        = "NO_EXCEPTION";
        
        /**
         * Status values run from 0 to 9 with no gaps. StatusCode.BUILD_MISMATCH is 8, which is not
         * the value 4 that DataCollectionStatus.BUILD_MISMATCH has.
         */
        static final short          NO_STATUS_MESSAGE                            = 0;
        static final short          SYNC_SUCCEEDED                               = 1;
        static final short          SYNC_FAILED                                  = 2;
        static final short          ANOTHER_MANAGED_SERVER_SYNC_IN_PROCESS       = 3;
        static final short          SAME_MANAGED_SERVER_SYNC_IN_PROCESS          = 4;
        static final short          MANAGED_SERVER_NOT_FOUND                     = 5;
        static final short          DUPLICATE_KEY_ERROR                          = 6;
        static final short          FOREIGN_KEY_ERROR                            = 7;
        static final short          BUILD_MISMATCH                               = 8;
        static final short HANDSHAKE_KEY_MISMATCH                    = 9;
    }

    /**
     * Schedule response header name and values.
     */
    static class ScheduleResponse{

        /**
         * Uses the same 1 for success and 2 for failure as ServletResponse and ResetResponse.
         */
        static final String         SCHEDULE_RESPONSE         = "SCHEDULE_RESPONSE";
        static final short          SUCCESS                   = 1;
        static final short          FAILURE                   = 2;
    }

    /**
     * Reset response header name and values.
     */
    static class ResetResponse{

        static final String         RESET_RESPONSE         = "RESET_RESPONSE";
        static final short          SUCCESS                   = 1;
        static final short          FAILURE                   = 2;
    }

    /**
     * HTTP status codes.
     */
    static class HttpResponseCodes {

        /**
         * DistributedStartUpUtil compares the register reply's HTTP status with OK; only 200 leads
         * to the header and body being read.
         */
        static final int    OK                          = 200;
        static final int    REQUEST_TIMEOUT             = 408;
    }

    /**
     * Register response header name and values.
     */
    static class RegisterResponse{

        /**
         * DistributedStartUpUtil compares this header's value as text with
         * String.valueOf(SUCCESS), which is the text 1. FAILURE here is 0, while the other
         * response classes use 2 for failure.
         */
        static final String         REGISTER_RESPONSE         = "REGISTER_RESPONSE";
        static final short          SUCCESS                   = 1;
        static final short          FAILURE                   = 0;

    }

    /**
     * Numeric limits, delays and formats.
     */
    public static class Limits {

        /**
         * One billion, written with an L suffix so that the constant is a long.
         */
        public static final long    ENTERPRISE_START_COUNT        = 1000000000L;
        /**
         * A bare 300; read in seconds, the unit of TIMEUNIT below, it is five minutes.
         */
        public static final int     SCHEDULE_TIME_INTERVAL        = 300;
        /**
         * A bare 30; read in TIMEUNIT seconds, it is half a minute.
         */
        static final long RE_SYNC_DELAY                = 30;
        public static final TimeUnit TIMEUNIT                     = TimeUnit.SECONDS;
        
        static final long           CRUNCHER_POINTER_INITIAL_VALUE = 0L;
        /**
         * The pattern yields a four-digit year, two-digit month and day, a 24-hour hour, and
         * minutes and seconds. Each formatted value is 19 characters: 4+1+2+1+2+1+2+1+2+1+2.
         */
        static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public static final int PPM_TRANSFER_RETRY_MAX    = 3;
        /**
         * 2 * 60 = 120, which is two minutes when read in seconds.
         */
        public static final long INITIAL_DELAY               = 2 * 60;
    }

    /**
     * File paths and property keys.
     */
    public static class Files{

        public static final class Build {

            /**
             * Lives in the troubleshooting folder under the server home, while enterprise.txt sits
             * directly in the home folder.
             */
            public static final String PATH = Directories.SERVER_TROUBLESHOOTING + File.separator + "build.properties";
            static final String STARTED_AT = "Started_At";
            public static final String BUILD_VERSION = "buildversion";
            public static final String BUILD_NUMBER = "buildnumber";
        }

        public static final class Enterprise{

            /**
             * DistributedStartUpUtil.main stops with a message if this file does not exist, and
             * registration reads and rewrites it.
             */
            public static final String PATH                         = (Directories.SERVER_HOME + File.separator + "enterprise.txt");
            /**
             * Same text as SeqGenState.SERVER_START_ID_RANGE, so the enterprise file and that key
             * share one name.
             */
            public static final String START_ID                     = "server.startidrange";
            public static final String SERVER_TYPE                  = "server.type";
            /**
             * Codes stored under the server.type key: AS here and DS below.
             */
            public static final String ADMIN_SERVER_CODE            = "AS";
            static final String MANAGED_SERVER_CODE                 = "DS";
            static final String ADMIN_SERVER_PROTOCOL               = "adminserver.webserver.protocol";
            static final String ADMIN_SERVER_HOSTNAME               = "adminserver.hostname";
            static final String ADMIN_SERVER_PORT                   = "adminserver.webserver.port";
            static final String WEB_SERVER_PORT                     = "webserver.port";
            /**
             * Same text as Servlet.IS_CONVERTED, but DistributedStartUpUtil sends the isConverted
             * argument rather than reading this key.
             */
            static final String IS_CONVERTED                        = "isConverted";
            /**
             * The key is proxy.host. DistributedStartUpUtil only checks that the value is
             * non-empty and then sends a true flag.
             */
            static final String PROXY_CONFIG                        = "proxy.host";
            static final String WEB_SERVER_PROTOCOL                 = "webserver.protocol";
            /**
             * If this value is blank, the local host name is sent in its place.
             */
            static final String COLLECTOR_IP                        = "CollectorIP";
            static final String CONTEXT                             = "context";
        }
    }

    /**
     * Fixed lists of table names.
     */
    static class Lists {

        /**
         * Seven table names. The Hosts entry comes from Tables.Hosts.TABLE_NAME, a compile-time
         * constant, so it is the text Hosts.
         */
        static final String[] CLEANABLE_TABLE_NAMES                   = {
                                                                                    "HostGroup",
                                                                                    Tables.Hosts.TABLE_NAME,
                                                                                    "AppResources",
                                                                                    "SyslogServers",
                                                                                    "IISConfiguredSites",
                                                                                    "ELAImportLogConfigurations",
                                                                                    "SQLServerDetails"
                                                                                };
    }

    /**
     * Origin of a request.
     */
    public enum RequestFrom {

        /**
         * Seven origins with no explicit values, so any use of their ordinals depends on this
         * order.
         */
        DISTRIBUTED_STARTUP,
        DISTRIBUTED_SERVLET,
        DISTRIBUTED_SYNC_RUNNER,
        DISTRIBUTED_MS_DELETION,
        DISTRIBUTED_MS_RPTR,
        DEVICE_ALLOCATION,
        DOMAIN_REDISCOVERY
    }

    /**
     * This class defines Constants for Domain TypeIds
     */
    public static class ObjectType{

        /**
         * Type ids are the odd numbers 3, 5, 7, 9 and 11, not a dense range.
         */
        public static final int COMPUTER                  = 3;//domain computers
        public static final int DOMAIN_ORGANIZATIONALUNITS  = 5;
        public static final int DOMAIN_OUCONTAINER          = 7;
        public static final int WORKGROUP_COMPUTER          = 9;
        public static final int WORKGROUP                   = 11;
    }

    /**
     * Kinds of discovery change.
     */
    public static class ChangeType{

        /**
         * Codes 1 to 3; none of them is 0.
         */
        public static final int INSERT                    = 1;
        public static final int UPDATE                    = 2;
        public static final int DELETE                    = 3;
    }

    /**
     * Property keys of discovered domain objects.
     */
    public static class DomainDiscoveryProperties{

        public static final String OBJECT_GUID            = "OBJECT_GUID";
        public static final String OBJECT_SID             = "OBJECT_SID";
        public static final String NAME                   = "NAME";
        public static final String DNS_NAME               = "DNS_NAME";
        public static final String DISTINGUISHED_NAME     = "DISTINGUISHEDNAME";
        public static final String OBJECTROOT_DN          = "OBJECTROOT_DN";
        public static final String OPERATING_SYSTEM       = "OPERATINGSYSTEM";
        public static final String DOMAIN_ID              = "DOMAIN_ID";
        public static final String OS_TYPE                = "OS_TYPE";
        /**
         * These two keys are camelCase while the other keys are uppercase, and the text must match
         * exactly wherever a key is looked up.
         */
        public static final String WHEN_CHANGED           = "whenChanged";
        public static final String WHEN_CREATED           = "whenCreated";
        public static final String USER_ACCOUNT_CONTROL   = "USERACCOUNTCONTROL";
    }

    /**
     * Database table and column names.
     */
    public static class Tables{

        /**
         * The SQL wildcard that selects every column.
         */
        public static final String ALL_COLUMNS = "*";

        public static class Collectors{

            static final String COLLECTORS              = "Collectors";
            static final String START_ID                = "START_ID";
            static final String CID                     = "CID";
            static final String COLLECTOR_STATUS        = "COLLECTOR_STATUS";
        }

        /**
         * This class defines Constants for Log Collection Status
         */
        public static class DataCollectionStatus{

            /**
             * The nested class has the same simple name as the top-level DataCollectionStatus, so
             * this table name is reached as Tables.DataCollectionStatus.
             */
            static final String DATA_COLLECTION_STATUS    = "DataCollectionStatus";
            static final String CID                       = "CID";
            static final String COLLECTION_TIME           = "COLLECTION_TIME";
            static final String COLLECTION_STATUS         = "COLLECTION_STATUS";
            static final String ERROR_DESCRIPTION         = "ERROR_DESCRIPTION";

            /**
             * Fixed bound of 250 for the error description column.
             */
            static final int 	ERROR_DESCRIPTION_MAX_SIZE = 250;
        }


        /**
         * This class defines Constants for network node information
         */
        public static class	ELANetworkNodeInfo {
            public static final String	TABLE_NAME 			= "ELANetworkNodeInfo";
            public static final String	NODE_INFO_ID 		= "NODE_INFO_ID";
            public static final String	NAME 				= "NAME";
            public static final String  DISPLAYNAME         = "DISPLAYNAME";
            public static final String	IPADDRESS			= "IPADDRESS";
            public static final String	FQDN		 		= "FQDN";
            public static final String	DOMAIN_ID		 	= "DOMAIN_ID";
            public static final String WORKGROUP_ID = "WORKGROUP_ID";
            public static final String OS = "OS";
        }

        public static class Hosts {
            public static final String TABLE_NAME = "Hosts";
            public static final String HOST_ID = "HOST_ID";
            public static final String NODE_INFO_ID = "NODE_INFO_ID";
        }

        public static class HostDetails {
            public static final String TABLE_NAME = "HostDetails";
            public static final String HOST_ID = "HOST_ID";
            public static final String IS_SYNCED = "ISSYNCED";
            public static final String TYPE = "TYPE";
            public static final String LOG_COLLECTION_STATUS = "LOG_COLLECTION_STATUS";
            public static final String DEVICE_SOURCE_ID = "DEVICE_SOURCE_ID";
            public static final String ISINHERITED = "ISINHERITED";
            public static final String SUBTYPE = "SUBTYPE";
            public static final String STATUS = "STATUS";
        }

        public static class DeleteUpdateQueries{

            static final String DELETE_UPDATE_QUERIES        = "DeleteUpdateQueries";
            static final String ID                           = "ID";
            static final String TYPE                         = "TYPE";
            static final String QUERY                        = "QUERY";


            /**
             * TYPE_UPDATE_DELETE, 3, equals TYPE_UPDATE | TYPE_DELETE, that is 1 | 2.
             */
            public static final int TYPE_UPDATE        = 1;
            public static final int TYPE_DELETE        = 2;
            static final int TYPE_UPDATE_DELETE        = 3;
        }

        public static class ASTableSyncInfo{

            static final String AS_TABLE_SYNC_INFO        = "ASTableSyncInfo";
            static final String TABLE_NAME                = "TABLE_NAME";
            static final String COLUMN_NAME               = "COLUMN_NAME";
            static final String START_ID_COLUMN           = "START_ID_COLUMN";
            static final String SYNC_ORDER                = "SYNC_ORDER";
            static final String CRUNCHER_POINTER          = "CRUNCHER_POINTER";
        }

        public static class SysArchivedFiles{

            static final String SYS_ARCHIVED_FILES               = "SysArchivedFiles";
        }

        public static class SystemConfigurations{

            static final String SYSTEM_CONFIGURATIONS         = "SystemConfigurations";
            static final String CONF_NAME                     = "CONF_NAME";
            static final String CONF_VALUE                    = "CONF_VALUE";
            static final String CENTRAL_ARCHIVE_STATUS        = "centralArchiveStatus";
            /**
             * Same text, server.type, as Files.Enterprise.SERVER_TYPE.
             */
            static final String SERVER_TYPE                   = "server.type";
        }

        public static class SeqGenState{

            public static final String SEQ_GEN_STATE          = "SeqGenState";
            public static final String SEQ_NAME               = "SEQNAME";
            public static final String CURRENT_BATCH_END      = "CURRENTBATCHEND";
            /**
             * Same key text as Files.Enterprise.START_ID.
             */
            public static final String SERVER_START_ID_RANGE  = "server.startidrange";
        }

        public static class CollectorsPPMList {

            /**
             * The table name is ManagedServerPPMList, not the class name.
             */
            public static final String COLLECTORS_PPM_LIST  = "ManagedServerPPMList";
            public static final String CID        = "CID";
            public static final String PPM_NAME   = "PPM_NAME";
            public static final String DATE_SENT  = "DATE_SENT";
        }

        public static class TablesToConvert {

            public static final String TABLES_TO_CONVERT = "TablesToConvert";
            public static final String TABLE_NAME        = "TABLE_NAME";
            public static final String COLUMN_NAME       = "COLUMN_NAME";
        }

        public static class DiscoveryChanges {

            public static final String DISCOVERY_SYNC_CHANGES = "DiscoveryChanges";
            public static final String SYNC_TIME              = "SYNC_TIME";
            public static final String ID                     = "ID";
            /**
             * The constant is named CHANGE_TYPE, but its column text is CHANGES_TYPE.
             */
            public static final String CHANGE_TYPE            = "CHANGES_TYPE";
            public static final String CHANGES                = "CHANGES";
            public static final String OBJECT_TYPE            = "OBJECT_TYPE";
        }

        public static class WorkGroupConfig{

            public static final String TABLE_NAME                   = "ELAWorkgroupConfiguration";
            public static final String WORKGROUP_ID                 = "WORKGROUP_ID";
            public static final String CID                          = "CID";
            public static final String WORKGROUP_NAME               = "WORKGROUP_NAME";
            public static final String WORKGROUP_PATH               = "WORKGROUP_PATH";
            public static final String IS_AUTHENTICATION_REQUIRED   = "IS_AUTHENTICATION_REQUIRED";
            public static final String IS_DEFAULT_WORKGROUP         = "IS_DEFAULT_WORKGROUP";
            public static final String STATUS_MESSAGE               = "STATUS_MESSAGE";
            public static final String CREDENTIAL_ID                = "CREDENTIAL_ID";
        }

        public static class AdSyncInfo {

            public static final String ADSYNC_INFO     = "ADSyncInfo";
            public static final String CID             = "CID";
            public static final String DOMAIN_NAME     = "DOMAIN_NAME";
            public static final String OBJECT_TYPE     = "OBJECT_TYPE";
            /**
             * The constant is named TIME, but its column text is SYNC_TIME, the same as
             * DiscoveryChanges.SYNC_TIME.
             */
            public static final String TIME            = "SYNC_TIME";
            public static final String ID              = "ID";
        }

        public static class DomainComputerDetails {

            public static final String TABLE_NAME   = "ELADomainComputerDetails";
            public static final String DOMAIN_ID    = "DOMAIN_ID";
            public static final String NAME         = "NAME";
            public static final String OBJECT_GUID  = "OBJECT_GUID";
        }

        public static class DomainOUDetails {

            /**
             * The table name is ELAOuContainerGeneralDetails, which differs from the class name.
             */
            public static final String DOMAIN_OU_DETAILS   = "ELAOuContainerGeneralDetails";
        }

        public static class WorkGroupComputers {

            public static final String TABLE_NAME = "ELAWorkgroupComputerDetails";
            public static final String NAME = "NAME";
            public static final String IPADDRESS = "IPADDRESS";
            public static final String OPERATINGSYSTEM = "OPERATINGSYSTEM";
            public static final String OS_TYPE = "OS_TYPE";
            public static final String WORKGROUP_ID = "WORKGROUP_ID";
            public static final String CID = "CID";
        }

        public static class DeviceStatus {

            public static final String TABLE_NAME      = "DeviceStatus";
            public static final String STATUS_ID       = "STATUS_ID";
            public static final String DEVICE_ID       = "DEVICE_ID";
            public static final String CATEGORY_ID     = "CATEGORY_ID";
            public static final String CATEGORY_NAME   = "CATEGORY_NAME";
            public static final String OBJECT_GUID     = "OBJECT_GUID";
            public static final String NAME            = "NAME";
            public static final String DEVICE_STATUS   = "DEVICE_STATUS";
            public static final String SOURCE_ID       = "SOURCE_ID";
            public static final String CID             = "CID";
            public static final String STATUS_CODE     = "STATUS_CODE";

            /**
             * A long with the value 0.
             */
            public static final long ALLOCATED         = 0;
        }

        public static class ADSDomainConfiguration {

            public static final String TABLE_NAME              = "ADSDomainConfiguration";
            public static final String DOMAIN_ID               = "DOMAIN_ID";
            public static final String DOMAIN_NAME             = "DOMAIN_NAME";
            public static final String DOMAIN_DNS_NAME         = "DOMAIN_DNS_NAME";
            public static final String DOMAIN_FLAT_NAME        = "DOMAIN_FLAT_NAME";
            public static final String DEFAULT_NAMING_CONTEXT  = "DEFAULT_NAMING_CONTEXT";
        }

        public static class ASCollectorDomainMapping {

            public static final String TABLE_NAME              = "ASCollectorDomainMapping";
            public static final String CID                     = "CID";
            public static final String DOMAIN_ID               = "DOMAIN_ID";
            /**
             * A separate column name from DOMAIN_ID, so the two must not be swapped when queries
             * are built.
             */
            public static final String SYNCED_DOMAIN_ID        = "SYNCED_DOMAIN_ID";
            public static final String DOMAIN_NAME             = "DOMAIN_NAME";
            public static final String DOMAIN_FLAT_NAME        = "DOMAIN_FLAT_NAME";
            public static final String DOMAIN_DNS_NAME         = "DOMAIN_DNS_NAME";
            public static final String DEFAULT_NAMING_CONTEXT  = "DEFAULT_NAMING_CONTEXT";
        }
    }
}
