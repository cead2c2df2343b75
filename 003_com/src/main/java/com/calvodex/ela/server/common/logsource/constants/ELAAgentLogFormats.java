/*
 * Binds agent log-format names to the report IDs FormatUtil holds for them, looking each ID up
 * once when the enum class is initialised. A failed lookup prints its stack trace and leaves the
 * ID at -1 instead of failing class loading, so callers of getFormatId must treat -1 as not found.
 * getFormat maps a name back to its constant.
 */
package com.calvodex.ela.server.common.logsource.constants;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;

public enum ELAAgentLogFormats {

    MSSQL("mssqlauditLogs"),
    PRINTER("printerLogs"),
    IISCONFIGURATION("iis_w3cweb"),
    TERMINAL("TerminalLogs"),
    ORACLE("oracleLogs"),
    PMP("PMP"),
    OPM("OPM"),
    SYSLOGAPP("SyslogApp"),
    ADAP("ADAP"),
    SYSMON("Sysmon");

    private Long formatId = null;

    ELAAgentLogFormats(String formatName){
        try {
            this.formatId = FormatUtil.getReportID(formatName);
        } catch (DataAccessException e) {
            this.formatId = -1L;
            e.printStackTrace();
        }
    }

    /**
     * Unmatched names return null, and a null name throws NullPointerException from the string
     * switch.
     */
    public static ELAAgentLogFormats getFormat(String formatName){
        switch (formatName){
            case "mssqlauditLogs":
                return MSSQL;
            case "printerLogs":
                return PRINTER;
            case "TerminalLogs":
                return TERMINAL;
            case "iis_w3cweb":
                return IISCONFIGURATION;
            case "oracleLogs":
                return ORACLE;
            case "PMP":
                return PMP;
            case "OPM":
                return OPM;
            case "SyslogApp":
                return SYSLOGAPP;
            case "ADAP":
                return ADAP;
            case "Sysmon":
                return SYSMON;
            default:
                return null;
        }
    }

    public Long getFormatId() {
        return formatId;
    }
}
