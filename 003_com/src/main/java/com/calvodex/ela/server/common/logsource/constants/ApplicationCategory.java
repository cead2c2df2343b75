/*
 * Maps each application log-source constant to its platform's default device group, an icon path,
 * a display category name, and the log-format name and group it reports under. Windows-prefixed
 * constants take the Windows group and icon, Linux-prefixed ones take the Unix group and icon, and
 * UNKNOWN falls to the defaults. getCategoryName and getCategory translate between constants and
 * stored names, so both switches have to be kept in step when a constant is added.
 */
package com.calvodex.ela.server.common.logsource.constants;

import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

public enum ApplicationCategory {

    WINDOWSMSSQL,
    WINDOWSPRINTSERVER,
    WINDOWSTERMINALSERVER,
    WINDOWSIISCONFIGURATIONSERVER,
    WINDOWSORACLE,
    WINDOWSPMP,
    WINDOWSOPM,
    LINUXORACLE,
    LINUXPMP,
    LINUXOPM,
    UNKNOWN;

    /**
     * Goes through DeviceCategory instead of calling DeviceGroupUtil directly. A Windows
     * application therefore lands in whatever group DeviceCategory.WINDOWS resolves to, and a
     * Linux one in DeviceCategory.UNIX's group. Only UNKNOWN reaches DeviceGroupUtil's general
     * default group.
     */
    public long getDefaultGrouID() {
        switch (this) {
            case WINDOWSMSSQL:
            case WINDOWSPRINTSERVER:
            case WINDOWSTERMINALSERVER:
            case WINDOWSIISCONFIGURATIONSERVER:
            case WINDOWSORACLE:
            case WINDOWSPMP:
            case WINDOWSOPM:
                return DeviceCategory.WINDOWS.getDefaultGrouID();
            case LINUXORACLE:
            case LINUXPMP:
            case LINUXOPM:
                return DeviceCategory.UNIX.getDefaultGrouID();
            default:
                return DeviceGroupUtil.getDefaultGroupID();
        }
    }

    public String getImage() {
        switch (this) {
            case WINDOWSMSSQL:
            case WINDOWSPRINTSERVER:
            case WINDOWSTERMINALSERVER:
            case WINDOWSIISCONFIGURATIONSERVER:
            case WINDOWSORACLE:
            case WINDOWSPMP:
            case WINDOWSOPM:
                return "images/logo_winapp.gif";
            case LINUXORACLE:
            case LINUXPMP:
            case LINUXOPM:
                return "images/logo_linuxapp.gif";
            default:
                return "images/logo_unknown.gif";
        }
    }

    /**
     * Only six constants have a name of their own. WINDOWSPMP, WINDOWSOPM, LINUXPMP, LINUXOPM and
     * UNKNOWN all return "Unknown", which getCategory maps back to UNKNOWN.
     */
    public String getCategoryName() {
        switch (this) {
            case WINDOWSMSSQL:
                return "WindowsMSSQLApplication";
            case WINDOWSPRINTSERVER:
                return "WindowsPSApplication";
            case WINDOWSTERMINALSERVER:
                return "WindowsTERMINALApplication";
            case WINDOWSIISCONFIGURATIONSERVER:
                return "WindowsIISCONFIGURATIONApplication";
            case WINDOWSORACLE:
                return "WindowsORACLEApplication";
            case LINUXORACLE:
                return "LinuxORACLEApplication";
            default:
                return "Unknown";
        }
    }

    /**
     * Reverses getCategoryName for the five Windows names. "LinuxApplication" and every unlisted
     * string, "LinuxORACLEApplication" included, return LINUXORACLE rather than failing. A null
     * name throws NullPointerException from the string switch.
     */
    public static ApplicationCategory getCategory(String osName) {
        switch (osName) {
            case "WindowsMSSQLApplication":
                return WINDOWSMSSQL;
            case "WindowsPSApplication":
                return WINDOWSPRINTSERVER;
            case "WindowsTERMINALApplication":
                return WINDOWSTERMINALSERVER;
            case "WindowsIISCONFIGURATIONApplication":
                return WINDOWSIISCONFIGURATIONSERVER;
            case "WindowsORACLEApplication":
                return WINDOWSORACLE;
            case "LinuxApplication":
                return LINUXORACLE;
            case "Unknown":
                return UNKNOWN;
            default:
                return LINUXORACLE;
        }
    }

    /**
     * WINDOWSORACLE and LINUXORACLE share one format name. LINUXPMP, LINUXOPM and UNKNOWN have
     * none and return null, so callers must check before using the result.
     */
    public String getFormatName() {
        switch (this) {
            case WINDOWSMSSQL:
                return "mssqlauditLogs";
            case WINDOWSPRINTSERVER:
                return "printerLogs";
            case WINDOWSTERMINALSERVER:
                return "TerminalLogs";
            case WINDOWSIISCONFIGURATIONSERVER:
                return "iis_w3cweb";
	        case WINDOWSORACLE:
            case LINUXORACLE:
                return "oracleLogs";
            case WINDOWSPMP:
                return "PMP";
            case WINDOWSOPM:
                return "OPM";
            default:
                return null;
        }
    }

    /**
     * Unlike getFormatName, this also returns null for WINDOWSIISCONFIGURATIONSERVER, as well as
     * for LINUXPMP, LINUXOPM and UNKNOWN.
     */
    public String getFormatGroup() {
        switch (this) {
            case WINDOWSMSSQL:
                return "MSSQL";
            case WINDOWSPRINTSERVER:
                return "PrintServer";
            case WINDOWSTERMINALSERVER:
                return "Terminal";
            case WINDOWSORACLE:
            case LINUXORACLE:
                return "Oracle";
            case WINDOWSPMP:
                return "PMP";
            case WINDOWSOPM:
                return "OPM";
            default:
                return null;
        }
    }
}
