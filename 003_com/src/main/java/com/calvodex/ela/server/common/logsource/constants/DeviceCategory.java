/*
 * Describes each device log-source type by a display name and an icon. From the constant it
 * derives the config handler, default device group and default log format used for that source.
 * getCategory reverses getCategoryName, and the round trip returns the same constant for every
 * member, SYSLOG included through the default branch. Three handler families split the constants:
 * the Windows handler takes Windows, extended-Windows and both unknown kinds, the IBM handler
 * takes AS400, and the syslog handler takes the rest. The static helpers expose fixed syslog
 * membership sets, once as a predicate and twice as name arrays.
 */
package com.calvodex.ela.server.common.logsource.constants;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logsource.base.config.LSConfigActions;
import com.calvodex.ela.server.logsource.device.config.IBMDeviceConfigHandler;
import com.calvodex.ela.server.logsource.device.config.SyslogDeviceConfigHandler;
import com.calvodex.ela.server.logsource.device.config.WindowsDeviceConfigHandler;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;

public enum DeviceCategory {

    /**
     * The first argument is the stored name that getCategory matches exactly, including case and
     * spaces. UNKNOWN is named "Application" while UNKNOWNCATEGORY is named "Unknown". Icons can
     * be shared: SYSLOG reuses the Unix logo, and NETSCREEN reuses JUNIPER's icon.
     */
    WINDOWS("Windows","images/logo_win.gif"),
    UNIX("Unix","images/logo_linux.gif"),
    CISCO("Cisco Device","images/logo_cisco.gif"),
    AS400("IBM AS/400","images/logo_as400.gif"),
    SYSLOG("Syslog Device","images/logo_linux.gif"),
    ESXI("Hypervisor","icons/esxi.gif"),
    UNKNOWN("Application","images/logo_unknown.gif"),
    UNKNOWNCATEGORY("Unknown","images/logo_unknown.gif"),
    SONICWALL("SonicWall Device","icons/sonicwall.gif"),
    JUNIPER("Juniper Device","icons/juniper.gif"),
    PALOALTO("PaloAlto Device","icons/paloalto.gif"),
    CHECKPOINT("CheckPoint Device","icons/checkpoint.gif"),
    NETSCREEN("NetScreen Device","icons/juniper.gif"),
    WATCHGUARD("WatchGuard Device","icons/watchguard.gif"),
    FORTINET("Fortinet Device","icons/fortinet.gif"),
    SOPHOS("Sophos Device","icons/sophos.gif"),
    BARRACUDA("Barracuda Device","icons/barracuda.gif"),
    HUAWEI("Huawei Device","icons/huawei.gif"),
    MERAKI("Meraki Device","icons/meraki.png"),
    HP("HP Device","icons/hp.png"),
    EXTENDED_APPL_WINDOWS("Extended Application Windows","images/logo_win.gif"),
    EXTENDED_APPL_SYSLOG("Extended Application Syslog","images/logo_linux.gif"),
    FIREPOWER("FirePower Device","icons/cisco.gif"),
    PFSENSE("pfSense Device", "icons/pfsense.png"),
    H3C("H3C Device","icons/h3c.png"),
    ARISTA("Arista Device","icons/arista.png"),
    F5("F5 Device","icons/f5.png"),
    STORMSHIELD("Stormshield Device","icons/stormshield.png");

    /**
     * Set once by the constructor and only read afterwards, by getCategoryName and getImage.
     */
    private String name=null;
    private String icon=null;

    DeviceCategory(String name,String icon){
        this.name = name;
        this.icon = icon;
    }

    public String getImage() {
        return icon;
    }

    /**
     * All 28 constants have a case, so the INVALID_PARAMETERS status is thrown only for a constant
     * that has no case here. UNKNOWN and UNKNOWNCATEGORY are configured through the Windows
     * handler, not the syslog one.
     */
    public LSConfigActions getDeviceConfigHandler() throws BaseStatusCode{
        switch(this){
            case WINDOWS:
            case UNKNOWN:
            case UNKNOWNCATEGORY:
            case EXTENDED_APPL_WINDOWS:
                return WindowsDeviceConfigHandler.getInstance();
            case UNIX:
            case CISCO:
            case ESXI:
            case SONICWALL:
            case JUNIPER:
            case PALOALTO:
            case FORTINET:
	        case CHECKPOINT:
	        case NETSCREEN:
	        case WATCHGUARD:
	        case SOPHOS:
	        case BARRACUDA:
	        case HUAWEI:
            case MERAKI:
            case HP:
	        case SYSLOG:
            case PFSENSE:
            case ARISTA:
            case F5:
            case FIREPOWER:
            case H3C:
            case STORMSHIELD:
            case EXTENDED_APPL_SYSLOG:
                return SyslogDeviceConfigHandler.getInstence();
	        case AS400:
                return IBMDeviceConfigHandler.getInstence();
            default:
		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Same split as getDeviceConfigHandler, except that AS400 joins the Unix group. UNKNOWN and
     * UNKNOWNCATEGORY have no case and take DeviceGroupUtil's general default group.
     * ApplicationCategory's group lookup also routes through this method.
     */
    public long getDefaultGrouID() {
        switch(this){
            case WINDOWS:
            case EXTENDED_APPL_WINDOWS:
                return DeviceGroupUtil.getWindowsGroupID();
            case UNIX:
            case CISCO:
            case ESXI:
            case SONICWALL:
            case JUNIPER:
            case PALOALTO:
            case FORTINET:
	        case CHECKPOINT:
	        case NETSCREEN:
	        case WATCHGUARD:
	        case SOPHOS:
	        case BARRACUDA:
	        case HUAWEI:
            case MERAKI:
            case HP:
	        case SYSLOG:
            case PFSENSE:
            case ARISTA:
            case F5:
            case FIREPOWER:
            case H3C:
            case STORMSHIELD:
            case EXTENDED_APPL_SYSLOG:
	        case AS400:
                return DeviceGroupUtil.getUnixGroupID();
            default:
                return DeviceGroupUtil.getDefaultGroupID();
        }
    }

    public String getCategoryName(){
        return name;
    }

    /**
     * Matches the constructor names exactly and case-sensitively. "Syslog Device" and any other
     * unmatched string return SYSLOG, so a misspelled name becomes a syslog device without error.
     * A null name throws NullPointerException from the string switch.
     */
    public static DeviceCategory getCategory(String osName){
        switch(osName){
            case "Windows":
                return WINDOWS;
            case "Extended Application Windows":
                return EXTENDED_APPL_WINDOWS;
            case "Extended Application Syslog":
	            return EXTENDED_APPL_SYSLOG;
            case "Unix":
                return UNIX;
            case "Cisco Device":
                return CISCO;
            case "IBM AS/400":
                return AS400;
	        case "Hypervisor":
                return ESXI;
            case "SonicWall Device":
                return SONICWALL;
            case "Juniper Device":
                return JUNIPER;
            case "PaloAlto Device":
                return PALOALTO;
	        case "Fortinet Device":
                return FORTINET;
	        case "Application":
                return UNKNOWN;
            case "Unknown":
                return UNKNOWNCATEGORY;
	        case "CheckPoint Device":
		        return CHECKPOINT;
	        case "NetScreen Device":
		        return NETSCREEN;
	        case "WatchGuard Device":
		        return WATCHGUARD;
	        case "Sophos Device":
		        return SOPHOS;
	        case "Barracuda Device":
		        return BARRACUDA;
	        case "Huawei Device":
		        return HUAWEI;
            case "Meraki Device":
                return MERAKI;
            case "HP Device":
                return HP;
            case "pfSense Device":
                return PFSENSE;
            case "H3C Device":
                return H3C;
            case "FirePower Device":
		        return FIREPOWER;
            case "Arista Device":
                return ARISTA;
            case "F5 Device":
                return F5;
            case "Stormshield Device":
                return STORMSHIELD;
	        default:
                return SYSLOG;
        }
    }

    /**
     * Every syslog-handled constant gets the generic ELALogFormats.SYSLOG rather than a per-device
     * format; for example, CISCO maps to SYSLOG, not ELALogFormats.CISCO. Only the Windows, AS400
     * and two unknown constants differ. The default branch is reached only by a constant without a
     * case.
     */
    public ELALogFormats getDefaultLogFormat() {
        switch(this){
            case WINDOWS:
            case EXTENDED_APPL_WINDOWS:
                return ELALogFormats.WINDOWS;
            case UNKNOWN:
            case UNKNOWNCATEGORY:
                return ELALogFormats.UNKNOWN;
            case UNIX:
            case CISCO:
            case ESXI:
            case SONICWALL:
            case JUNIPER:
            case PALOALTO:
            case FORTINET:
            case CHECKPOINT:
            case NETSCREEN:
            case WATCHGUARD:
            case SOPHOS:
            case BARRACUDA:
            case HUAWEI:
            case MERAKI:
            case HP:
            case SYSLOG:
            case PFSENSE:
            case ARISTA:
            case F5:
            case FIREPOWER:
            case H3C:
            case STORMSHIELD:
            case EXTENDED_APPL_SYSLOG:
                return ELALogFormats.SYSLOG;
        case AS400:
            return ELALogFormats.AS400;
        default:
                return ELALogFormats.SYSLOG;
        }
    }

    /**
     * Uses reference comparison, so a null category returns false. The 22 constants accepted are
     * getDeviceConfigHandler's syslog-handler set minus EXTENDED_APPL_SYSLOG. That constant
     * therefore answers false here while still getting the syslog handler and the Unix group.
     */
    public static boolean isSyslogDevice(DeviceCategory category) {
        if(category == DeviceCategory.SYSLOG ||
                category == DeviceCategory.CISCO ||
                category == DeviceCategory.UNIX ||
                category == DeviceCategory.ESXI ||
                category == DeviceCategory.SONICWALL ||
                category == DeviceCategory.JUNIPER ||
                category == DeviceCategory.PALOALTO ||
                category == DeviceCategory.FORTINET ||
                category == DeviceCategory.CHECKPOINT ||
                category == DeviceCategory.NETSCREEN ||
                category == DeviceCategory.WATCHGUARD ||
                category == DeviceCategory.MERAKI ||
                category == DeviceCategory.HP ||
                category == DeviceCategory.SOPHOS ||
                category == DeviceCategory.HUAWEI ||
                category == DeviceCategory.BARRACUDA ||
                category == DeviceCategory.PFSENSE ||
                category == DeviceCategory.FIREPOWER ||
                category == DeviceCategory.H3C ||
                category == DeviceCategory.F5 ||
                category == DeviceCategory.ARISTA ||
                category == DeviceCategory.STORMSHIELD){
            return true;
        }
        return false;
    }

    /**
     * Returns the display names of the isSyslogDevice set except ESXI, 21 in all. A new array is
     * built on each call, so one caller changing it does not affect another.
     */
    public static String[] getSyslogCategoryname() {
        return new String[]{UNIX.getCategoryName(),SYSLOG.getCategoryName(),CISCO.getCategoryName(),SONICWALL.getCategoryName(),JUNIPER.getCategoryName(),PALOALTO.getCategoryName(),
                FORTINET.getCategoryName(),CHECKPOINT.getCategoryName(),NETSCREEN.getCategoryName(),WATCHGUARD.getCategoryName(),SOPHOS.getCategoryName(),BARRACUDA.getCategoryName(),
                HUAWEI.getCategoryName(),MERAKI.getCategoryName(),FIREPOWER.getCategoryName(),PFSENSE.getCategoryName(),HP.getCategoryName(),H3C.getCategoryName(),ARISTA.getCategoryName(), F5.getCategoryName(),STORMSHIELD.getCategoryName()};
    }

    /**
     * Holds the same 21 names as getSyslogCategoryname with "Windows" added first. AS400, ESXI,
     * both extended-application names and both unknown names are absent.
     */
    public static String[] getOtherDeviceExcludeCategoryname() {
        return new String[]{WINDOWS.getCategoryName(),UNIX.getCategoryName(),SYSLOG.getCategoryName(),CISCO.getCategoryName(),SONICWALL.getCategoryName(),JUNIPER.getCategoryName(),PALOALTO.getCategoryName(),
                FORTINET.getCategoryName(),CHECKPOINT.getCategoryName(),NETSCREEN.getCategoryName(),WATCHGUARD.getCategoryName(),SOPHOS.getCategoryName(),BARRACUDA.getCategoryName(),
                HUAWEI.getCategoryName(),MERAKI.getCategoryName(),FIREPOWER.getCategoryName(),PFSENSE.getCategoryName(),HP.getCategoryName(),H3C.getCategoryName(),ARISTA.getCategoryName(),F5.getCategoryName(),STORMSHIELD.getCategoryName()};
    }
}
