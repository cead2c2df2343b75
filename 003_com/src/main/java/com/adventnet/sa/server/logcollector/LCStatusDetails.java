package com.adventnet.sa.server.logcollector;

import java.util.EnumMap;
import java.util.Map;

/**
 * The recovery steps for each reason the log collector is down. A crashed collector is restarted
 * up to five times, mails on the first and every third attempt after it, and zips its logs on
 * every attempt; a stop for lack of disk space or an expired licence is only reported.
 */
public class LCStatusDetails {

    private static final LCStatusDetails INSTANCE = new LCStatusDetails();
    private final Map<LogCollectorStatus, LCHealthProperties> details = new EnumMap<LogCollectorStatus, LCHealthProperties>(LogCollectorStatus.class);

    private LCStatusDetails() {
        details.put(LogCollectorStatus.STOPPED_CRASHED, new LCHealthProperties(1, 3, 1, 1, (int) LogCollectorProcess.RESTART_LIMIT,
                "LogCollector.Alert.Crashed", "LogCollector.Notif.Crashed", "LogCollector.Notif.Action.Support", "support"));
        details.put(LogCollectorStatus.STOPPED_NOFREESPACE, new LCHealthProperties(1, 0, 1, 0, 0,
                "LogCollector.Alert.NoFreeSpace", "LogCollector.Notif.NoFreeSpace", "LogCollector.Notif.Action.Disk", "settings"));
        details.put(LogCollectorStatus.STOPPED_LICENSEEXPIRED, new LCHealthProperties(1, 0, 1, 0, 0,
                "LogCollector.Alert.LicenseExpired", "LogCollector.Notif.LicenseExpired", "LogCollector.Notif.Action.License", "license"));
    }

    public static LCStatusDetails getInstance() {
        return INSTANCE;
    }

    /** Null for a status that needs no recovery (running, stopped on purpose, admin server). */
    public LCHealthProperties getLCStatusToDetailsProp(LogCollectorStatus status) {
        return status == null ? null : details.get(status);
    }
}
