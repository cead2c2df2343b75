/*
 * Enumerates the known log source formats, each holding a display name and a numeric ID that
 * LogFormatHandler resolves from that name once, when the enum class is initialised. Stored IDs
 * map back to constants through getFormat(Long), and names, including a few alternate spellings,
 * through getFormat(String). getSyslogCriteria turns the syslog-family constants into one query
 * condition on the FORMAT_ID column of ELALogFormatDetails. isExtendedApplication marks the
 * database, terminal and printer formats.
 */
package com.calvodex.ela.server.common.logsource.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ela.server.logsource.logformat.LogFormatHandler;

public enum ELALogFormats {
	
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
	PRINTER("printerLogs"),
	UNKNOWN("Unknown"),
	PMP("PMP"),
	OPM("OPM"),
	SYSLOGAPP("SyslogApp"),
	ADAP("ADAP"),
	MYSQL("mysql_logs");
	
	/**
	 * The name given to the constructor; it is also the key used to look up formatID.
	 */
	private String formatName = null;
	/**
	 * Set once per constant during class initialisation, so it never changes while the enum class
	 * stays loaded.
	 */
	private Long formatID = null;
	
	private ELALogFormats(String name) {
		this.formatName = name;
		// Runs for every constant as the enum class initialises, so LogFormatHandler must be able
		// to answer at the moment ELALogFormats is first touched.
		this.formatID = LogFormatHandler.getFormatID(name);
	}
	
	public Long getFormatID() {
		return this.formatID;
	}
	
	public String getFormatName() {
		return this.formatName;
	}
	
	/**
	 * Scans the constants in declaration order and compares unboxed long values, so two distinct
	 * Long objects holding the same number still match. If two constants resolve to the same ID,
	 * the earlier one wins. Returns null when no ID matches, and a null argument throws
	 * NullPointerException when it is unboxed.
	 */
	public static ELALogFormats getFormat(Long fromatID) {
		ELALogFormats[] constants = ELALogFormats.class.getEnumConstants();
		for(ELALogFormats format : constants) {
			if(format.getFormatID().longValue() == fromatID.longValue()) {
				return format;
			}
		}
		return null;
	}
	
	/**
	 * Matching is exact and case-sensitive, and a null name throws NullPointerException from the
	 * string switch. Several aliases fold into one constant: "Extended Application Windows" gives
	 * WINDOWS, both "mssqlauditlogs" and "mssqlauditLogs" give MSSQL, "Oracle", "Terminal" and
	 * "Printer" match like their "...Logs" forms, and "Application" gives UNKNOWN.
	 */
	public static ELALogFormats getFormat(String formatName) {
		switch (formatName) {
		case "Windows":
			return WINDOWS;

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

		case "CheckPoint Device":
			return CHECKPOINT;

		case "FIM":
			return FIM;

		case "VCenter":
			return VCENTER;

		case "mssqlauditlogs":
			return MSSQL;

		case "mssqlauditLogs":
			return MSSQL;

		case "Oracle":
			return ORACLE;

		case "oracleLogs":
			return ORACLE;

		case "Terminal":
			return TERMINAL;

		case "TerminalLogs":
			return TERMINAL;

		case "Printer":
			return PRINTER;

		case "printerLogs":
			return PRINTER;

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
			return UNKNOWN;

		case "Application":
			return UNKNOWN;

		// Any name not listed falls back to SYSLOG, including "Syslog Device" itself and
		// wrong-case input, so "windows" returns SYSLOG, not WINDOWS.
		default:
			return SYSLOG;
		}
	}
	
	/**
	 * True for exactly MSSQL, PRINTER, TERMINAL and ORACLE; every other constant, WINDOWS
	 * included, returns false.
	 */
	public boolean isExtendedApplication() {
		switch (this) {
		case MSSQL:
		case PRINTER:
		case TERMINAL:
		case ORACLE:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * ORs together twenty equality tests on FORMAT_ID: SYSLOG, UNIX and eighteen network-device
	 * formats. WINDOWS, FIM, ESXI, VCENTER, AS400 and the application formats are left out. Each
	 * or() result is assigned back to criteria, so every step extends the same chain.
	 */
	public static Criteria getSyslogCriteria() {
		Criteria criteria = new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
				SYSLOG.getFormatID(), QueryConstants.EQUAL);
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			UNIX.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			CISCO.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			BARRACUDA.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			FORTINET.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			SONICWALL.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			NETSCREEN.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			CHECKPOINT.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			WATCHGUARD.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			MERAKI.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			HP.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			ARISTA.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			F5.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			HUAWEI.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			JUNIPER.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			PALOALTO.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			SOPHOS.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			H3C.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			FIREPOWER.getFormatID(), QueryConstants.EQUAL));
    	criteria = criteria.or(new Criteria(Column.getColumn("ELALogFormatDetails", "FORMAT_ID"),
    			PFSENSE.getFormatID(), QueryConstants.EQUAL));
		
		
		return criteria;
	}
}
