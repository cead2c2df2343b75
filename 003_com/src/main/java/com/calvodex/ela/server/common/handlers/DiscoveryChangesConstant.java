/*
 * Holds the string and integer constants shared by the discovery-change handlers: table names,
 * column names, object type codes and change type codes. DiscoveryChangesUtil maps each object
 * type code to a table name and a key column list from these values. It appends
 * DISCOVERY_TEMP_TABLE_SUFFIX to get the staging table name, and change records are written to the
 * DiscoveryChanges table using its column names.
 */
package com.calvodex.ela.server.common.handlers;

public class DiscoveryChangesConstant {

    /**
     * Appended to a base table name to name its staging copy, so ELADomainComputerDetails becomes
     * ELADomainComputerDetails_discovery_temp; the handler and util classes both build the name
     * this way to reach the same table.
     */
    public static final String DISCOVERY_TEMP_TABLE_SUFFIX="_discovery_temp";


    /**
     * Column names of the domain object tables; OBJECT_GUID with DOMAIN_ID is the key the util
     * class joins and matches on for computers, organizational units and OU containers.
     */
    public static class DomainDiscoveryProperties {
        public static final String OBJECT_GUID = "OBJECT_GUID";
        public static final String OBJECT_SID = "OBJECT_SID";
        public static final String NAME = "NAME";
        public static final String DNS_NAME = "DNS_NAME";
        public static final String DISTINGUISHED_NAME = "DISTINGUISHEDNAME";
        public static final String OBJECTROOT_DN = "OBJECTROOT_DN";
        public static final String OPERATING_SYSTEM = "OPERATINGSYSTEM";
        public static final String DOMAIN_ID = "DOMAIN_ID";
        public static final String OS_TYPE = "OS_TYPE";
        public static final String WHEN_CHANGED = "whenChanged";
        public static final String WHEN_CREATED = "whenCreated";
        public static final String USER_ACCOUNT_CONTROL = "USERACCOUNTCONTROL";
    }

    public static class ELAWorkGroupConfigurations{
        public static final String WORKGROUP_ID="WORKGROUP_ID";
        public static final String WORKGROUP_NAME="WORKGROUP_NAME";
        public static final String WORKGROUP_PATH="WORKGROUP_PATH";
        public static final String IS_AUTHENTICATION_REQUIRED="IS_AUTHENTICATION_REQUIRED";
        public static final String IS_DEFAULT_WORKGROUP="IS_DEFAULT_WORKGROUP";
        public static final String STATUS_MESSAGE="STATUS_MESSAGE";
        public static final String CREDENTIAL_ID="CREDENTIAL_ID";
    }

    public static class ELAWorkGroupComputerDetails{
        public static final String NAME="NAME";
        public static final String IP_ADDRESS ="IPADDRESS";
        public static final String OPERATING_SYSTEM ="OPERATINGSYSTEM";
        public static final String WORKGROUP_ID="WORKGROUP_ID";
        public static final String OS_TYPE="OS_TYPE";
    }

    /**
     * Object type codes passed to the handlers and stored with each change record.
     * DiscoveryChangesUtil maps only COMPUTER, DOMAIN_ORGANIZATIONALUNITS, DOMAIN_OUCONTAINER,
     * WORKGROUP_COMPUTER and WORKGROUP to a table and key list.
     */
    public static class ObjectType{
        public static final int COMPUTER = 3;
        public static final int DOMAIN_ORGANIZATIONALUNITS = 5;
        public static final int DOMAIN_OUCONTAINER = 7;
        public static final int WINDOWS_SERVERS=2561;
        public static final int NON_WINDOWS=2817;
        public static final int WINDOWS_WORKSTATION=2576;
        public static final int WORKGROUP_COMPUTER = 9;
        public static final int WORKGROUP=11;
    }

    /**
     * Stored in the CHANGES_TYPE column.
     */
    public static class ChangeType {
        /**
         * INSERT marks rows copied in from the staging table, UPDATE marks rows whose columns were
         * overwritten (the record keeps the old values), and DELETE marks rows removed from the
         * base table.
         */
        public static final int INSERT = 1;
        public static final int UPDATE = 2;
        public static final int DELETE = 3;
    }

    public static class DomainComputerDetails{
        public static final String DOMAIN_COMPUTER_DETAILS="ELADomainComputerDetails";
    }

    public static class DomainOUDetails{
        public static final String DOMAIN_OU_DETAILS="ELAOuContainerGeneralDetails";
    }

    public static class AdSyncInfo{
        public static final String ADSYNC_INFO="ADSyncInfo";
        public static final String CID="CID";
        public static final String DOMAIN_NAME="DOMAIN_NAME";
        public static final String OBJECT_TYPE = "OBJECT_TYPE";
        public static final String TIME = "SYNC_TIME";
        public static final String ID = "ID";
    }

    public static class WorkGroupConfig{
        public static final String WORKGROUPCONFIG="ELAWorkgroupConfiguration";
        public static final String ID = "WORKGROUP_ID";
        public static final String CID = "CID";
        public static final String NAME = "WORKGROUP_NAME";
    }
    /**
     * NAME with WORKGROUP_ID is the key list the util class uses for both workgroup object types.
     */
    public static class WorkGroupComputers{
        public static final String WORK_GROUP_COMPUTERS="ELAWorkgroupComputerDetails";
        public static final String NAME="NAME";
        public static final String IPADDRESS="IPADDRESS";
        public static final String OPERATINGSYSTEM="OPERATINGSYSTEM";
        public static final String OS_TYPE="OS_TYPE";
        public static final String WORKGROUP_ID="WORKGROUP_ID";
    }
    /**
     * Each change record holds the changed row as JSON text in CHANGES, a ChangeType code, an
     * ObjectType code and the time it was recorded in milliseconds.
     */
    public static class DiscoveryChanges{
        public static final String DISCOVERY_SYNC_CHANGES="DiscoveryChanges";
        public static final String SYNC_TIME = "SYNC_TIME";
        public static final String ID = "ID";
        public static final String CHANGE_TYPE = "CHANGES_TYPE";
        public static final String CHANGES = "CHANGES";
        public static final String OBJECT_TYPE = "OBJECT_TYPE";

    }
}
