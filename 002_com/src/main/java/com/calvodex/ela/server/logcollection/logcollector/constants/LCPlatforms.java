/*
 * Collector platforms whose database ids are read from the FIM_Platforms table, matched by name,
 * when the enum is first initialised. Each constant also maps to a default OS label, a
 * DeviceCategory and a HostDetails criteria. Static lookups resolve a constant from a platform id,
 * a name or a device category. If the table lookup fails, platformId and platFormName stay null,
 * so id-based lookups cannot find that constant.
 */
package com.calvodex.ela.server.logcollection.logcollector.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

/**
 * Log Collector specific platforms
 */
public enum LCPlatforms {
    WINDOWS("windows"),
    LINUX("linux");

    private Long platformId = null;
    private String platFormName = null;

    /**
     * Runs once per constant during class initialisation, so the persistence layer must be usable
     * then; any exception is printed and swallowed, leaving both fields null.
     */
    LCPlatforms(String platformName) {
        try {
            DataObject doo = PersistenceDBUtil.getPersistence().get("FIM_Platforms", new Criteria(Column.getColumn("FIM_Platforms", "NAME"), platformName, QueryConstants.EQUAL));

            if (!doo.isEmpty()) {
                // Takes the first FIM_Platforms row of the result and casts its ID column to Long.
                Row fimPlatformRow = doo.getRow("FIM_Platforms", (Row) null);

                if (fimPlatformRow != null) {
                    this.platformId = (Long) fimPlatformRow.get("ID");
                    this.platFormName = platformName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matching uses equals on loaded ids only, so a null argument or an id that was never loaded
     * returns null.
     */
    public static LCPlatforms getLCPlatform(Long platformId) {
        LCPlatforms[] lcPlatforms = LCPlatforms.class.getEnumConstants();
        for (LCPlatforms lcPlatform : lcPlatforms) {
            if (lcPlatform.platformId != null && lcPlatform.platformId.equals(platformId)) {
                return lcPlatform;
            }
        }
        return null;
    }


    public Long getPlatformId() {
        return platformId;
    }

    /**
     * Returns null for a null name, and also when the resolved platform's id was not loaded.
     */
    public static Long getPlatformId(String platformName) {
        LCPlatforms platform = LCPlatforms.getPlatform(platformName);
        if (platform == null) {
            return null;
        }
        return platform.getPlatformId();
    }

    /**
     * Case-insensitive; any other non-null name, such as "mac", falls back to WINDOWS, while null
     * returns null.
     */
    public static LCPlatforms getPlatform(String platformName) {
        if (platformName == null) {
            return null;
        }

        switch (platformName.toLowerCase()) {
            case "windows":
                return WINDOWS;
            case "linux":
                return LINUX;
            default:
                return WINDOWS;
        }
    }

    public String getDefOS() {
        switch (this) {
            case WINDOWS:
                return "Windows";
            case LINUX:
                return "Linux";
            default:
                return null;
        }
    }


    public String getPlatFormName() {
        return this.platFormName;
    }

    /**
     * LINUX matches hosts of the extended syslog category or those matched by DeviceUtil's syslog
     * criteria; every other platform matches Windows hosts. A null platform throws
     * NullPointerException at the switch.
     */
    public static Criteria getDefaultDeviceCriteria(LCPlatforms platform) {
        switch (platform) {
            case LINUX:
                return new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.EXTENDED_APPL_SYSLOG.getCategoryName(), QueryConstants.EQUAL).
                        or(DeviceUtil.getSyslogCriteria());
            default:
                return new Criteria(Column.getColumn("HostDetails", "TYPE"), DeviceCategory.WINDOWS.getCategoryName(), QueryConstants.EQUAL);
        }
    }

    /**
     * Every constant other than WINDOWS maps to UNIX.
     */
    public DeviceCategory getDeviceCategory() {
        return this == WINDOWS ? DeviceCategory.WINDOWS : DeviceCategory.UNIX;
    }

    /**
     * Only the WINDOWS category maps to WINDOWS; any other category, UNIX included, returns LINUX.
     */
    public static LCPlatforms getLCPlatform(DeviceCategory category) {
        switch (category){
            case WINDOWS:
                return LCPlatforms.WINDOWS;
            default:
                return LCPlatforms.LINUX;
        }
    }
}
