/*
 * Shared constants and two enums for FIM code: upper-case COLUMN_ strings, lower-case keys,
 * upper-case keys, and two boolean flags. Of these, FIMStatusManager uses only ENABLE_FIM and
 * DISABLE_FIM, which pick the collection status it writes to the database.
 */
package com.calvodex.ela.server.fim.constants;

/**
 * Holds only static final fields and two nested enums, so it carries no state and nothing in it
 * depends on call order.
 */
public class FIMConstants {

    /**
     * COLUMN_ID ("ID") and COLUMN_ID_SLID ("SLID") hold the same strings as ID and SLID further
     * down. Comparing a value against either constant of a pair gives the same result.
     */
    public static final String COLUMN_ID_LOC                =       "LOC_ID";
    public static final String COLUMN_ID_AGENT              =       "AGENT_ID";
    public static final String COLUMN_ID_TEMPLATE           =       "TEMPL_ID";
    public static final String COLUMN_TEMPLATE_NAME         =       "TEMPL_NAME";
    public static final String COLUMN_ID_FIM                =       "FIM_ID";
    public static final String COLUMN_ID_SLID               =       "SLID";
    public static final String COLUMN_INCLUDE               =       "INCL_LOC";
    public static final String COLUMN_EXCLUDE               =       "EXCL_LOC";
    public static final String COLUMN_AUDITUSER             =       "USERNAME";
    public static final String COLUMN_FILETYPES             =       "FILETYPE";
    public static final String COLUMN_FILETYPEINCL          =       "ISINCLUDE";
    public static final String COLUMN_ISDEFAULT             =       "ISDEFAULT";
    public static final String COLUMN_CHECKSUM              =       "CHECKSUM";
    public static final String COLUMN_ID                    =       "ID";
    public static final String COLUMN_NAME                  =       "NAME";
    public static final String COLUMN_PLATFORM_ID           =       "PLATFORM_ID";
    /**
     * changeStatus compares its flag to ENABLE_FIM with ==. Passing true writes the ENABLED
     * collection status, and passing DISABLE_FIM (or any false) writes DISABLED.
     */
    public static final boolean ENABLE_FIM                  =       true;
    public static final boolean DISABLE_FIM                 =       false;

    /**
     * Nested static enum, referenced from outside as FIMConstants.Operation, with the three change
     * kinds ADD, MODIFY and DELETE.
     */
    public static enum Operation {
        ADD, MODIFY, DELETE;
    }

    public static enum Status {
        // SERVICE STATUS
        ENABLE, DISABLE, UPDATE, DELETE, GETSTATUS;
    }

    /**
     * These keys are lower case, unlike the column identifiers above. Java string comparison is
     * case-sensitive, so "locations" and a key spelled "LOCATIONS" would not match.
     */
    public static final String LOCATIONS                    =       "locations";
    public static final String TEMPLATE_LOCATIONS           =       "templatelocations";

    public static final String NAME                         =       "name";
    public static final String ISDIR                        =       "isdir";
    public static final String INCLUDE                      =       "include";
    public static final String EXCLUDE                      =       "exclude";
    public static final String USERNAME                     =       "username";
    public static final String EXCLUDE_TYPE                 =       "excludetypes";
    public static final String INCLUDE_TYPE                 =       "includetypes";
    public static final String VALUE                        =       "value";
    public static final String TITLE                        =       "title";
    public static final String ID                           =       "ID";
    /**
     * From here the key values are upper case again. ID repeats the value of COLUMN_ID exactly.
     */
    public static final String LOCATION_GROUPS              =       "LOCATION_GROUPS";
    public static final String COLLECTOR_ID                 =       "COLLECTOR_ID";

    public static final String DEVICENAME                   =       "DEVICENAME";
    public static final String PLATFORM                     =       "PLATFORM";
    public static final String PORT                         =       "PORT";
    public static final String HOSTNAME                     =       "HOSTNAME";
    public static final String SLID                         =       "SLID";

    public static final String LOCATION                     =       "LOCATION";
    public static final String LOGLEVEL                     =       "LOGLEVEL";


}
