/*
 * Starts, stops or restarts the remote agent on every collector in the list, according to the
 * action code given at construction. For each collector it first writes an in-progress status,
 * then runs the operation through RLCBaseCommandHandler. A finally block then attempts to write
 * one settled status. A failure on one collector is printed and does not stop the others.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.List;
import java.util.logging.Logger;

class RLCollectorStartStopTask extends RLCollectorBaseTaskImpl {
    /**
     * Action codes for the constructor's status argument; any other value makes process do
     * nothing.
     */
    public static final int START = 0;
    public static final int STOP = 1;
    public static final int RESTART = 2;

    private int actionStatus;

    private static final Logger LOGGER = Logger.getLogger(RLCollectorStartStopTask.class.getName());

    RLCollectorStartStopTask(List<LogCollectorDetails> details, int status) {
        super(details);
        actionStatus = status;
    }

    @Override
    public void process() {
        try {
            // A DataAccessException from one collector's final status write is logged, and the
            // loop goes on with the later collectors in the list.
            switch (actionStatus) {
                case START: {
                    for (LogCollectorDetails lcDetails : details) {
                        try {
                            processStartRequest(lcDetails);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
                break;
                case STOP: {
                    for (LogCollectorDetails lcDetails : details) {
                        try {
                            processStopRequest(lcDetails);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
                break;
                case RESTART: {
                    for (LogCollectorDetails lcDetails : details) {
                        try {
                            processRestartRequest(lcDetails);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }

    private void processStartRequest(LogCollectorDetails lcDetails) throws DataAccessException {
        // This default is kept when the start action reports START_MANUAL or null, or when an
        // exception is thrown before a status is read.
        LogCollectorStatus status = LogCollectorStatus.START_MANUAL;
        try {
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.STARTING);
            LOGGER.info("Going to execute start action :");

            LogCollectorStatus StartStatus = RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.START);
            // The live status is checked only when start reports success, and only RUNNING
            // survives the check below; for example, a null from a timed-out query becomes
            // START_MANUAL.
            if (StartStatus != null && StartStatus != LogCollectorStatus.START_MANUAL) {
                status = getAgentStatus(lcDetails);
            }
            if (status == null || status != LogCollectorStatus.RUNNING) {
                status = LogCollectorStatus.START_MANUAL;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {

            // This write runs even after a printed exception; if it throws, the
            // DataAccessException leaves this method and is printed by the loop in process.
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
        }
    }

    private void processStopRequest(LogCollectorDetails lcDetails) throws DataAccessException {
        // Kept if the STOPACTIONSTARTED write or the stop call throws.
        LogCollectorStatus status = LogCollectorStatus.STOP_MANUAL;
        try {
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.STOPACTIONSTARTED);
            LOGGER.info("Going to execute stop action");
            LogCollectorStatus StopStatus = RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.STOP);
            if (StopStatus != null && StopStatus != LogCollectorStatus.STOP_MANUAL) {
                status = getAgentStatus(lcDetails);
                if (status == null) {
                    status = LogCollectorStatus.STOPSCHEDULED;
                }
            } else {
                status = LogCollectorStatus.STOPSCHEDULED;
            }

            // Outcomes narrow to three. STOPPED is kept as reported, and a live INSTALLFAILED
            // becomes STOP_MANUAL. Everything else becomes STOPSCHEDULED, including a null or
            // STOP_MANUAL stop result.
            if (status != LogCollectorStatus.STOPPED) {
                if (status == LogCollectorStatus.INSTALLFAILED) {
                    status = LogCollectorStatus.STOP_MANUAL;
                } else {
                    status = LogCollectorStatus.STOPSCHEDULED;
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
        }
    }

    private void processRestartRequest(LogCollectorDetails lcDetails) throws DataAccessException {
        LogCollectorStatus status = null;
        try {
            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, LogCollectorStatus.RESTARTACTIONSTARTED);
            LOGGER.info("Going to execute restart action");
            LOGGER.info("Going to execute stop action");
            // A restart is a stop followed by a start, and the start runs only when the stop
            // reports STOPPED.
            status = RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.STOP);
            if (status == LogCollectorStatus.STOPPED) {
                LOGGER.info("Going to execute start action :");
                RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.START);
                // Queries the status directly, without the 30 second limit that getAgentStatus
                // applies; anything other than RUNNING becomes RESTART_MANUAL.
                status = RLCBaseCommandHandler.performCollectorOperation(lcDetails, null, RLCBaseCommandHandler.CollectorOperation.GET_STATUS);
                if (status != LogCollectorStatus.RUNNING) {
                    status = LogCollectorStatus.RESTART_MANUAL;
                }
            } else if (status == LogCollectorStatus.INSTALLFAILED) {
                status = LogCollectorStatus.RESTART_MANUAL;
            } else {
                // For any other stop result, including null, the outcome depends on the stored
                // status: RUNNING gives RESTARTACTIONSCHEDULED, and anything else, or null, gives
                // RESTART_MANUAL.
                status = lcDetails.getCollectorStatus() == null ? LogCollectorStatus.RESTART_MANUAL : lcDetails.getCollectorStatus() == LogCollectorStatus.RUNNING ? LogCollectorStatus.RESTARTACTIONSCHEDULED : LogCollectorStatus.RESTART_MANUAL;

            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            // Status is still null only when the first write or the stop call threw, so the same
            // stored-status rule applies. If start or the status query throws after a STOPPED
            // stop, STOPPED is written instead.
            if (status == null) {
                status = lcDetails.getCollectorStatus() == null ? LogCollectorStatus.RESTART_MANUAL : lcDetails.getCollectorStatus() == LogCollectorStatus.RUNNING ? LogCollectorStatus.RESTARTACTIONSCHEDULED : LogCollectorStatus.RESTART_MANUAL;
            }

            LogCollectorStatusHandler.updateCollectorStatus(lcDetails, status);
        }
    }
}
