/*
 * Base class for platform-specific remote collector handlers, with a static entry point that
 * routes each collector operation to one of them. The handler is picked from the collector's
 * platform id. WINDOWS goes to RLCollectorTaskWindowsHandler.getInstance(), and any other platform
 * gets a fresh RLCollectorTaskSSHHandler. Subclasses implement the install, uninstall, start,
 * stop, status and update actions, each returning a LogCollectorStatus that callers then store.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.Properties;

public abstract class RLCBaseCommandHandler {

    public enum CollectorOperation {
        INSTALL, UNINSTALL, START, STOP, GET_STATUS
    }

    /**
     * Maps the requested operation to the matching abstract method on the chosen handler and
     * returns its status unchanged. collectorProperties is passed through as given, and the status
     * and start/stop callers in this package pass null. A null operation throws
     * NullPointerException at the switch.
     */
    public static LogCollectorStatus performCollectorOperation(LogCollectorDetails lcDetails, Properties collectorProperties, CollectorOperation operation) throws Exception {
        switch (operation) {
            case INSTALL:
                return getInstance(lcDetails).installAgent(lcDetails, collectorProperties);
            case UNINSTALL:
                return getInstance(lcDetails).unInstallAgent(lcDetails, collectorProperties);
            case START:
                return getInstance(lcDetails).startAgent(lcDetails, collectorProperties);
            case STOP:
                return getInstance(lcDetails).stopAgent(lcDetails, collectorProperties);
            case GET_STATUS:
                return getInstance(lcDetails).getAgentStatus(lcDetails, collectorProperties);
        }
        // Reached only if CollectorOperation gains a constant without a case here.
        return null;
    }

    public static void updateAgent(String protocol, String port, String dbType, LogCollectorDetails lcDetails) throws Exception {
        getInstance(lcDetails).updateAgent(protocol, port, dbType, lcDetails.getCollector_id());
    }

    // Sends an update request only to remote native collectors
    public static void triggerCollectorUpdateRequest(Long collectorId) throws Exception {
        // Looks up the details by id, so type and platform need not be passed in by the caller.
        LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(collectorId);

        if (lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID())) {
            LCPlatforms platforms = LCPlatforms.getLCPlatform(lcDetails.getPlatFormId());
            getInstance(platforms).triggerUpdateRequest(collectorId);
        }
    }

    public abstract void updateAgent(String protocol, String port, String dbType, Long collectorID) throws Exception;

    public abstract LogCollectorStatus installAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception;

    public abstract LogCollectorStatus unInstallAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception;

    public abstract LogCollectorStatus startAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception;

    public abstract LogCollectorStatus stopAgent(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception;

    public abstract LogCollectorStatus getAgentStatus(LogCollectorDetails lcDetails, Properties collectorProperties) throws Exception;

    public abstract boolean checkAndUpdateCollectorCommunicationStatus(LogCollectorDetails lcDetails) throws Exception;

    public abstract void triggerUpdateRequest(Long collectorId) throws Exception;

    /**
     * Resolves the platform through LCPlatforms.getLCPlatform; for example, a Linux platform id
     * yields a non-WINDOWS value and therefore an SSH handler.
     */
    public static RLCBaseCommandHandler getInstance(LogCollectorDetails lcDetails) {
        return getInstance(LCPlatforms.getLCPlatform(lcDetails.getPlatFormId()));
    }

    private static RLCBaseCommandHandler getInstance(LCPlatforms platform) {
        return getInstance(platform == LCPlatforms.WINDOWS);
    }

    /**
     * The Windows handler is obtained through its own getInstance, while every non-Windows call
     * constructs a new SSH handler, so no SSH handler instance is shared between calls here.
     */
    private static RLCBaseCommandHandler getInstance(boolean isWindows) {
        if (isWindows) {
            return RLCollectorTaskWindowsHandler.getInstance();
        }
        return new RLCollectorTaskSSHHandler();
    }
}
