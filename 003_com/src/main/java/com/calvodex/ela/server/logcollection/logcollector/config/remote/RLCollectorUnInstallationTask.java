/*
 * Uninstalls the remote collector from each listed device, then either deletes its record or,
 * during an upgrade, turns an uninstall failure into an upgrade failure status. For each entry,
 * process first marks collectors not in an upgrade status as uninstall started. It then runs the
 * remote UNINSTALL operation on a one-off worker thread and waits up to 30 seconds. A finally
 * block settles the outcome even when a step throws. After all entries it logs completion and
 * sends the agent-down push notification once.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.notification.AgentDownNotifier;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

class RLCollectorUnInstallationTask extends RLCollectorBaseTaskImpl {

	private static final Logger LOGGER = Logger.getLogger(RLCollectorUnInstallationTask.class.getName());

	/**
	 * Set by the caller. The per-collector upgrade flag in process comes from the collector's
	 * stored status, and both must be true before uninstall failures are mapped to upgrade
	 * failures.
	 */
	private boolean isUpgradeTask = false;

	public RLCollectorUnInstallationTask(List<LogCollectorDetails> details, boolean isUpgrade) {
		super(details);
		this.isUpgradeTask = isUpgrade;
	}

	/**
	 * Wraps one collector in a one-element list. RLCollectorUpgradeTask calls this with isUpgrade
	 * true to uninstall before it reinstalls.
	 */
	public static RLCollectorUnInstallationTask getInstance(LogCollectorDetails lcDetails, boolean isUpgrade) {
		List<LogCollectorDetails> details = new ArrayList<>();
		details.add(lcDetails);
		return new RLCollectorUnInstallationTask(details,isUpgrade);
	}

	@Override
	public void process() {
		for (final LogCollectorDetails lcDetails : details) {
			boolean isUpgrade = false;
			// Stays UNINSTALLSCHEDULED when the remote call times out or fails, so none of the
			// three failure branches in the finally block matches it.
			LogCollectorStatus status = LogCollectorStatus.UNINSTALLSCHEDULED;
			try {
				if (LogCollectorStatus.isUpgradeStatus(lcDetails.getCollectorStatus())) {
					isUpgrade = true;
				}
				if (!isUpgrade) {
					LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UNINSTALLACTIONSTARTED);
				}
				try {
					ExecutorService executorService = Executors.newSingleThreadExecutor();
					Future<LogCollectorStatus> future = executorService.submit(new Callable<LogCollectorStatus>() {
						@Override
						public LogCollectorStatus call() throws Exception {
							return RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.UNINSTALL);
						}
					});
					// Shutting down right after submitting still lets the queued task run, and the
					// pool thread ends once it finishes. If get times out, the operation keeps
					// running in the background and this loop moves on with the scheduled status.
					executorService.shutdown();
					status =  future.get( 30, TimeUnit.SECONDS);
				} catch (TimeoutException | InterruptedException | ExecutionException e) {
					LOGGER.log(Level.INFO,"Time out during ads agent uninstallation {0}" ,e.getMessage());
				}
			} catch (Exception e) {
				// If the status update before the remote call throws, isUpgrade is still false, so
				// the finally block deletes the collector anyway.
				LOGGER.log(Level.INFO,"Exception occurred while uninstalling the collector - {0} with message {1}" , new Object[]{lcDetails.getDeviceInfo().getName(), e.getMessage()});
			}
			finally {
				// A collector in an upgrade status handled by a task built with isUpgrade false is
				// deleted like any other. When an upgrade uninstall ends with a status other than
				// the three below, nothing is written here.
				if (isUpgrade && isUpgradeTask) {
					// The in-memory status is set before the store update, so the caller reads the
					// upgrade failure from lcDetails even if the store update throws.
					if(status == LogCollectorStatus.OPERATION_FAILED) {
						lcDetails.setCollectorStatus(LogCollectorStatus.UPGRADEFAILED);
						try {
							LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILED);
						} catch (DataAccessException e) {
							LOGGER.log(Level.INFO,"Exception occurred while updating the collector status for the collector {0} with message {1}" , new Object[]{lcDetails.getDeviceInfo().getName(),e.getMessage()});
						}
					} else if(status == LogCollectorStatus.INSTALLFAILEDACCESSDENIED) {
						lcDetails.setCollectorStatus(LogCollectorStatus.UPGRADEFAILEDACESSDENIED);
						try {
							LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILEDACESSDENIED);
						} catch (DataAccessException e) {
							LOGGER.log(Level.INFO,"Exception occurred while updating the collector status for the collector {0} with message {1}" , new Object[]{lcDetails.getDeviceInfo().getName(),e.getMessage()});
						}
					} else if(status == LogCollectorStatus.INSTALLFAILEDRPCFAILED) {
						lcDetails.setCollectorStatus(LogCollectorStatus.UPGRADEFAILEDNETWORKERROR);
						try {
							LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.UPGRADEFAILEDNETWORKERROR);
						} catch (DataAccessException e) {
							LOGGER.log(Level.INFO,"Exception occurred while updating the collector status for the collector {0} with message {1}" , new Object[]{lcDetails.getDeviceInfo().getName(),e.getMessage()});
						}
					}
				} else {
					finalizeUnInstallationStatus(lcDetails, status);
				}
			}
		}
		LOGGER.info("Remote collector uninstallation completed");
		// Sent once per process call, after every collector has been handled.
		AgentDownNotifier.getInstance().sendPushNotification();
	}

	/**
	 * Deletes the collector by id whatever status the uninstall produced.
	 */
	private void finalizeUnInstallationStatus(LogCollectorDetails lcDetails, LogCollectorStatus status) {
		LogCollectorUtil.deleteLogCollector(lcDetails.getCollector_id());
	}

}
