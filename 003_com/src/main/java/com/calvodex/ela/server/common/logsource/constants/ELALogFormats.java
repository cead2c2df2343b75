/*
 * Names every log format the server recognises and holds the numeric format ID that
 * LogFormatHandler gives each name, fetched once as the enum class initialises. Lookups run either
 * by ID or by name; name lookup also accepts device-category names and several aliases. Two
 * predicates mark extended-application formats. getSyslogCriteria turns the syslog device formats
 * into a database condition on their IDs.
 */
package com.calvodex.ela.server.common.logsource.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ela.server.logsource.logformat.LogFormatHandler;

public enum ELALogFormats {

    /**
     * Most device strings equal DeviceCategory display names, and most application strings equal
     * ELAAgentLogFormats names, so one stored string can resolve through either enum.
     */
    WINDOWS("Windows"),
    FIM("FIM"),
    UNIX("Unix"),
    CISCO("Cisco Device"),
    SONICWALL("SonicWall Device"),
    JUNIPER("Juniper Device"),
    PALOALTO("PaloAlto Device"),
    FORTINET("Fortinet Device"),
    CHECKPOINT("CheckPoint Device"),
    NETSCREEN("NetScreen Device"),
    WATCHGUARD("WatchGuard Device"),
    SOPHOS("Sophos Device"),
    BARRACUDA("Barracuda Device"),
    HUAWEI("Huawei Device"),
    MERAKI("Meraki Device"),
    HP("HP Device"),
    ARISTA("Arista Device"),
    F5("F5 Device"),
    STORMSHIELD("Stormshield Device"),
    PFSENSE("pfSense Device"),
    FIREPOWER("FirePower Device"),
    H3C("H3C Device"),
    ESXI("Hypervisor"),
    SYSLOG("Syslog Device"),
    VCENTER("VCenter"),
    AS400("IBM AS/400"),
    ORACLE("oracleLogs"),
    MSSQL("mssqlauditLogs"),
    TERMINAL("TerminalLogs"),
    IISCONFIGURATION("iis_w3cweb"),
    PRINTER("printerLogs"),
    UNKNOWN("Unknown"),
    PMP("PMP"),
    OPM("OPM"),
    SYSLOGAPP("SyslogApp"),
    ADAP("ADAP"),
    MYSQL("mysql_logs"),
    SYSMON("Sysmon");

    private String formatName = null;
    private Long formatID = null;

    /**
     * LogFormatHandler.getFormatID runs inside the constructor, so all 38 lookups happen when the
     * class is first used. No method here changes the IDs afterwards.
     */
    ELALogFormats(String name) {
        this.formatName = name;
        this.formatID = LogFormatHandler.getFormatID(name);
    }

    public Long getFormatID(){
        return formatID;
    }

    public String getFormatName() {
        return formatName;
    }

    /**
     * Scans the constants in declaration order and returns the first whose ID equals the
     * argument's value, or null when none does. Both sides are unboxed with longValue(), so a null
     * argument throws NullPointerException. So does a null ID on any constant checked before a
     * match.
     */
    public static ELALogFormats getFormat(Long fromatID){
        ELALogFormats[] constants =  ELALogFormats.class.getEnumConstants();
        for(ELALogFormats format : constants){
            if(format.getFormatID().longValue() == fromatID.longValue()) return format;
        }
        return null;
    }

    /**
     * Accepts DeviceCategory names as well as format names. "Extended Application Windows" maps to
     * WINDOWS and "Application" to UNKNOWN, while "Syslog Device", "Extended Application Syslog"
     * and every unmatched string fall to SYSLOG. Short aliases such as "Oracle", "Terminal" and
     * "Printer", and the lowercase "mssqlauditlogs", reach the same constants as the full names. A
     * null name throws NullPointerException.
     */
    public static ELALogFormats getFormat(String formatName){
        switch (formatName){
            case "Windows":
            case "Extended Application Windows":
                return WINDOWS;
            case "Unix":
                return UNIX;
            case "Cisco Device":
                return CISCO;
            case "IBM AS/400":
                return AS400;
	        case "Hypervisor":
                return ESXI;
            case "Fortinet Device":
                return FORTINET;
	        case "PaloAlto Device":
                return PALOALTO;
            case "Juniper Device":
                return JUNIPER;
            case "SonicWall Device":
                return SONICWALL;
	        case "Arista Device":
                return ARISTA;
	        case "F5 Device":
		        return F5;
            case "HP Device":
                return HP;
            case "Huawei Device":
                return HUAWEI;
            case "Meraki Device":
                return MERAKI;
            case "Barracuda Device":
                return BARRACUDA;
            case "WatchGuard Device":
                return WATCHGUARD;
	        case "Sophos Device":
                return SOPHOS;
	        case "NetScreen Device":
		        return NETSCREEN;
	        case "pfSense Device":
		        return PFSENSE;
	        case "FirePower Device":
		        return FIREPOWER;
	        case "H3C Device":
		        return H3C;
	        case "Stormshield Device":
                return STORMSHIELD;
	        case "CheckPoint Device":
		        return CHECKPOINT;
            case "FIM":
                return FIM;
	        case "VCenter":
		        return VCENTER;
            case "mssqlauditlogs":
            case "mssqlauditLogs":
                return MSSQL;
            case "Oracle":
            case "oracleLogs":
                return ORACLE;
            case "Terminal":
            case "TerminalLogs":
                return TERMINAL;
            case "iis_w3cweb":
                return IISCONFIGURATION;
	        case "Printer":
            case "printerLogs":
                return PRINTER;
	        case "Sysmon":
		        return SYSMON;
	        case "PMP":
		        return PMP;
	        case "OPM":
		        return OPM;
            case "ADAP":
                return ADAP;
            case "SyslogApp":
                return SYSLOGAPP;
            case "mysql_logs":
                return MYSQL;
            case "Unknown":
            case "Application":
                return UNKNOWN;
            default:
                return SYSLOG;
        }
    }

    /**
     * The switch has no default, so unlisted constants fall out of it to false. ORACLE is true
     * both here and in isExtendedSyslogApplication. SYSMON is true only here, and MYSQL, VCENTER
     * and FIM are true in neither.
     */
    public boolean isExtendedApplication() {
        switch (this){
            case MSSQL:
            case PRINTER:
            case TERMINAL:
            case ORACLE:
            case IISCONFIGURATION:
            case SYSMON:
                return true;
        }
        return false;
    }

    /**
     * PMP, OPM, SYSLOGAPP and ADAP are true only here, and every device format returns false.
     */
    public boolean isExtendedSyslogApplication() {
        switch (this){
            case ORACLE:
            case PMP:
            case OPM:
            case SYSLOGAPP:
            case ADAP:
                return true;
        }
        return false;
    }

    /**
     * Builds an OR of equality tests on ELALogFormatDetails.FORMAT_ID, one per syslog device
     * format, 21 in all. Each or() result is assigned back, so the next term extends the combined
     * condition. The set matches DeviceCategory.getSyslogCategoryname, so sources with the ESXI
     * format are not selected.
     */
    public static Criteria getSyslogCriteria(){
        Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.SYSLOG.getFormatID(), QueryConstants.EQUAL);
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.UNIX.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.CISCO.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.BARRACUDA.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.FORTINET.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.SONICWALL.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.NETSCREEN.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.CHECKPOINT.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.WATCHGUARD.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.MERAKI.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.HP.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.ARISTA.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.F5.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.HUAWEI.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.JUNIPER.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.PALOALTO.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.SOPHOS.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.H3C.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.FIREPOWER.getFormatID(), QueryConstants.EQUAL));
	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.PFSENSE.getFormatID(), QueryConstants.EQUAL));
        criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"), ELALogFormats.STORMSHIELD.getFormatID(), QueryConstants.EQUAL));
        return criteria;
    }

}
