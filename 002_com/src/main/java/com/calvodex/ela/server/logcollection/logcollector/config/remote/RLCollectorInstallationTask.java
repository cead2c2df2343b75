/*
 * Installs the remote agent on each collector in the list, one after another, and records the
 * outcome in the collector table. Each install runs on its own single-thread executor and is
 * awaited for max_waitingtime seconds; on failure or timeout the live status is queried instead.
 * The result is normalised and then written either as an upgrade failure status or, through
 * finalizeInstallationStatus, with an error code and install type. Collectors whose stored status
 * counts as an upgrade skip the INSTALLACTIONSTARTED write.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

class RLCollectorInstallationTask extends RLCollectorBaseTaskImpl {
    /**
     * Seconds to wait for one install: 3 * 60 = 180.
     */
    protected int max_waitingtime = 3 * 60;

    private static final Logger LOGGER = Logger.getLogger(RLCollectorInstallationTask.class.getName());
    private boolean isForceInstall = true;

    public RLCollectorInstallationTask(List<LogCollectorDetails> details) {
        super(details);
    }

    public RLCollectorInstallationTask(List<LogCollectorDetails> details, boolean isForceInstall) {
        super(details);
        this.isForceInstall = isForceInstall;
    }

    public static RLCollectorInstallationTask getInstance(LogCollectorDetails lcDetails) {
        List<LogCollectorDetails> details = new ArrayList<>();
        details.add(lcDetails);
        return new RLCollectorInstallationTask(details);
    }

    @Override
    public void process() {
        try {
            // Properties are built once from the whole list and shared by every collector's
            // install call; a failure here reaches the outer catch, and no collector is processed.
            final Properties collectorProperties = RLCollectorUtil.getRLCollectorProperties(details);
            for (final LogCollectorDetails lcDetails : details) {
                boolean isUpgrade = false;
                if(LogCollectorStatus.isUpgradeStatus(lcDetails.getCollectorStatus())){
                    isUpgrade = true;
                }

                LogCollectorStatus status = null;
                int installType = 100;
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                try {
                    if(!isUpgrade) {
                        LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.INSTALLACTIONSTARTED);
                    }
                    // Running the install on a separate thread keeps the wait below bounded;
                    // shutdownNow in the finally block interrupts it if it is still running.
                    Future<LogCollectorStatus> future = executorService.submit(new Callable<LogCollectorStatus>() {
                        public LogCollectorStatus call() throws Exception {

                            return RLCBaseCommandHandler.performCollectorOperation(lcDetails, collectorProperties, RLCBaseCommandHandler.CollectorOperation.INSTALL);

                        }
                    });
                    status = future.get(max_waitingtime, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Any exception lands here, including a timeout, a failed install, or a failed
                    // INSTALLACTIONSTARTED write. The live status is then fetched, taking up to 30
                    // more seconds, and a Linux collector reported as STOPPED counts as a failed
                    // install.
                    LOGGER.log(Level.INFO, "Time out during ads agent installation {0}", e.getMessage());
                    status = getAgentStatus(lcDetails);
                    if (status != null && status == LogCollectorStatus.STOPPED && lcDetails.getPlatFormId().equals(LCPlatforms.LINUX.getPlatformId())) {
                        status = LogCollectorStatus.INSTALLFAILED;
                    }
                } finally {
                    executorService.shutdownNow();
                    // A missing status, or one that asks for a manual install, is recorded as
                    // INSTALLFAILED.
                    if (status == null || status == LogCollectorStatus.MANUAL_INSTALL) {
                        status = LogCollectorStatus.INSTALLFAILED;
                    }
                    // Upgrade failures are translated: access denied becomes
                    // UPGRADEFAILEDACESSDENIED, an RPC failure becomes UPGRADEFAILEDNETWORKERROR,
                    // and anything else becomes UPGRADEFAILED. A successful upgrade and every
                    // non-upgrade result go to finalizeInstallationStatus.
                    if(isUpgrade && status != LogCollectorStatus.INSTALL_SUCCESS){
                        try {
                            if (status == LogCollectorStatus.INSTALLFAILEDACCESSDENIED) {
                                LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILEDACESSDENIED);

                            } else if (status == LogCollectorStatus.INSTALLFAILEDRPCFAILED) {
                                LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILEDNETWORKERROR);

                            } else {
                                LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILED);
                            }
                        } catch (DataAccessException e) {
                            LOGGER.log(Level.INFO, "Exception while updating collector status {0}", e.getMessage());
                        }
                    } else {
                        finalizeInstallationStatus(lcDetails, status, installType);
                    }
                }

            }
            LOGGER.info("Remote collector installation completed");
        } catch (Exception exp) {
            // Only exceptions raised outside the per-collector try reach here; they end the loop,
            // so the remaining collectors are not installed.
            LOGGER.info("Exception while agent installation");
            exp.printStackTrace();

        }
    }

    private void finalizeInstallationStatus(LogCollectorDetails lcDetails, LogCollectorStatus status, int installType) {
        // A reported success is replaced by the agent's live status, for example RUNNING or
        // STOPPED; if that query returns null, the collector is assumed to be RUNNING.
        if (status == LogCollectorStatus.INSTALL_SUCCESS) {
            status = getAgentStatus(lcDetails);
            if (status == null) {
                status = LogCollectorStatus.RUNNING;
            }
        }
        try {
            // The error code comes from BaseStatusCode's org status code; a DataAccessException is
            // logged rather than thrown, so the install loop continues.
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status, BaseStatusCode.getBaseStatusCode().getOrgStatusCode(), installType);

        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Exception while updating collector status {0}", e.getMessage());
        }
    }


}
