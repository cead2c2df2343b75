/*
 * Runs and supervises the external log collector: start either launches the runSEC batch with
 * arguments built from LogCollectorUtil and hands the process to a LogCollectorWatcher thread, or,
 * when a prerequisite fails, runs troubleShoot. troubleShoot reads the LCHealthProperties for the
 * current status and compares restartCount + 1 against its thresholds to decide whether to mail,
 * raise the UI flag, zip native logs and restart. A restart stops the collector, increments
 * restartCount through TroubleShootLogCollector and calls start again, so failing prerequisites
 * cycle through start, troubleShoot and restart until the restart threshold ends it. The current
 * status and the UI flag are static and shared through the singleton.
 */
package com.adventnet.sa.server.logcollector;

import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;

import java.io.IOException;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LogCollectorProcess Description: LogCollector Process handler and Self heal process for Logcollector.
 */
public class LogCollectorProcess {

    private static final Logger LOGGER = Logger.getLogger(LogCollectorProcess.class.getName());
    private static final String PROCESSUTIL = "ProcessUtil.exe";
    private static final String LOGCOLLECTOR = "SysEvtCol.exe";
/* self heal : restart count after which old logcollector quit zip files are deleted */
    public static final long RESTART_LIMIT = 5;
    /**
     * Lazily created by getInstance and also handed to each LogCollectorWatcher that start
     * creates.
     */
    private static LogCollectorProcess logCollectorProcess;

    /**
     * Static so the static getter can report it; start, stop, restart and checkPrerequisites all
     * overwrite it through setCurLogCollectorStatus.
     */
    private static LogCollectorStatus curLogCollectorStatus;

    /**
     * Set only when start launches the batch; it stays 0 until then, so getUptime then returns the
     * current epoch time in milliseconds.
     */
    private long startTime;

    /**
     * Holds the last runSEC process launched; it stays null until a start gets past the
     * prerequisites and the batch runs.
     */
    private Process runSECProcess = null;

    /**
     * Incremented by TroubleShootLogCollector.checkLogCollectorZip during each restart; the do*
     * checks treat restartCount + 1 as the number of the current attempt.
     */
    public long restartCount = 0;
    /**
     * Filled by troubleShoot for the current status and read by every do* helper, so those helpers
     * rely on troubleShoot having set it first.
     */
    LCHealthProperties lcProperties;

    /**
     * Raised only by doShowUInotif and cleared by init at each start, so it reflects the latest
     * troubleshooting pass.
     */
    private static boolean isShowUInotif;

    /**
     * Return the single instance of LogCollectorProcess.
     *
     * @return LogCollectorProcess
     */
    public static LogCollectorProcess getInstance() {
        if (logCollectorProcess == null) {
            logCollectorProcess = new LogCollectorProcess();
        }
        return logCollectorProcess;
    }

    private void init() {
        isShowUInotif = false;
    }

    /**
     * Log collector start method. If all prerequisites are met, it will start the log collector process,
     * otherwise it runs the troubleshooting steps.
     *
     */
    public void start() {
        // Clears the UI flag before any check, so a successful start drops an earlier notification
        // while a failing pass may set it again in troubleShoot.
        init();
        // checkPrerequisites returns true when at least one prerequisite fails, so this branch is
        // the failure path.
        if (checkPrerequisites()) {
            troubleShoot();
        } else {
            setupLogCollectorData();
            String startBatchFileArgs = getLogCollectorArguments();
            try {
                runSECProcess = CommonUtil.executeBatch("runSEC", startBatchFileArgs);
                LOGGER.log(Level.INFO, "startBatchFileArgs: " + startBatchFileArgs);
                LOGGER.log(Level.INFO, "LogCollector Started");
                setCurLogCollectorStatus(LogCollectorStatus.RUNNING);
                startTime = System.currentTimeMillis();
                // The watcher receives the singleton field rather than this, so the instance is
                // expected to come from getInstance.
                LogCollectorWatcher logCollector = new LogCollectorWatcher(logCollectorProcess);
                Thread processThread = new Thread(logCollector);
                processThread.start();
            } catch (Exception e) {
                // A failed launch leaves the status and startTime as they were and starts no
                // watcher.
                LOGGER.log(Level.WARNING, "LogCollector: Cannot execute batch");
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param logCollectorStatus LogCollector status
     */
    public void setCurLogCollectorStatus(LogCollectorStatus logCollectorStatus) {
        curLogCollectorStatus = logCollectorStatus;
    }

    /**
     *
     * @return LogCollector status
     */
    public static LogCollectorStatus getCurLogCollectorStatus() {
        return curLogCollectorStatus;
    }

    /**
     *
     * @param status LogCollector status
     */
    public void stop(LogCollectorStatus status) {
        String exitvalue = "";
        // The status is recorded before the stop batch runs, so it holds even if stopSEC fails.
        setCurLogCollectorStatus(status);
        try {
            Process stopsec = CommonUtil.executeBatch("stopSEC", "");
            // Blocks until stopSEC exits; the exit code is logged in hexadecimal, e.g. 255 becomes
            // "ff", and stays empty if an exception occurs.
            stopsec.waitFor();
            exitvalue = Integer.toHexString(stopsec.exitValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LOGGER.log(Level.INFO, "LogCollector Stopped:ExitValue" + exitvalue);
    }

    /**
     * Stops and starts the log collector again.
     *
     * @param status LogCollector status
     */
    public void restart(LogCollectorStatus status) {
        setCurLogCollectorStatus(status);
        LOGGER.log(Level.INFO, "Restarting LogCollector.\tReason:" + status.name());
        // checkLogCollectorZip increments restartCount between the stop and the start, so any
        // troubleshooting inside the new start sees the next attempt number.
        stop(status);
        TroubleShootLogCollector.checkLogCollectorZip();
        start();
    }

    /**
     * uptime.
     *
     * @return Long
     */
    public long getUptime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Forced Stop of LogCollector.
     *
     */
    public void forceStop() {
        // The Windows branch waits for ProcessUtil to finish, while the killall branch starts the
        // command without waiting; failures in either are only logged.
        if (ServerDetailsBean.getInstance().isWindows()) {
            try {
                Process ProcessUtil = CommonUtil.executeBatch(PROCESSUTIL, LOGCOLLECTOR);
                ProcessUtil.waitFor();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception: Cannot Kill SysEvtCol");
                e.printStackTrace();
            }
        } else {
            try {
                Runtime.getRuntime().exec("killall " + "SysEvtCol");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /*
     * check Prerequisites for log collector.
     * @return boolean
     */

    public boolean checkPrerequisites() {
        // Every failing prerequisite is collected first so all of them are logged together before
        // one is chosen.
        EnumSet<LogCollectorStatus> prerequisites = EnumSet.noneOf(LogCollectorStatus.class);
        /* Don't start Log Collector if it's Admin Server */
        if (DistributedSystemProperties.getInstance().isAdminServer()) {
            prerequisites.add(LogCollectorStatus.STOPPED_ADMINSERVER);
        }
        if (!DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable()) {
            prerequisites.add(LogCollectorStatus.STOPPED_NOFREESPACE);
        }
        if (!EAService.getInstance().licenseCheck()) {
            prerequisites.add(LogCollectorStatus.STOPPED_LICENSEEXPIRED);
        }
        if (!prerequisites.isEmpty()) {
            LOGGER.log(Level.INFO, "LogCollector: failed Prerequisites: " + prerequisites);
            // priority based check
            if (prerequisites.contains(LogCollectorStatus.STOPPED_ADMINSERVER)) {
                setCurLogCollectorStatus(LogCollectorStatus.STOPPED_ADMINSERVER);
            } else if (prerequisites.contains(LogCollectorStatus.STOPPED_LICENSEEXPIRED)) {
                setCurLogCollectorStatus(LogCollectorStatus.STOPPED_LICENSEEXPIRED);
            } else if (prerequisites.contains(LogCollectorStatus.STOPPED_NOFREESPACE)) {
                setCurLogCollectorStatus(LogCollectorStatus.STOPPED_NOFREESPACE);
            }
            LOGGER.log(Level.INFO, "LogCollector: selected failed Prerequisite: " + getCurLogCollectorStatus());
        }
        // When every check passes, the status is left unchanged and false is returned.
        return !prerequisites.isEmpty();
    }

    /**
     *
     * sends mail, shows UI notification, zips logs and restarts LogCollector as configured for the current status
     */
    public void troubleShoot() {
        // Looked up by the status chosen in checkPrerequisites; with no properties for that status
        // nothing is done, not even a restart.
        lcProperties = LCStatusDetails.getInstance().getLCStatusToDetailsProp(getCurLogCollectorStatus()); // gets Autochecking properties defined
        if (lcProperties == null) {
            LOGGER.log(Level.WARNING, "lcProperties  is null");
            return;
        }
        // The restart runs last, so the mail, notification and zip decisions use the attempt
        // number before restart increments restartCount.
        doSendMail(getCurLogCollectorStatus());
        doShowUInotif(getCurLogCollectorStatus());
        doZipNativeLogs(getCurLogCollectorStatus());
        doRestartLogCollector(getCurLogCollectorStatus());
    }

    private void doSendMail(LogCollectorStatus exitStatus) {
        int firstMailOnCount = lcProperties.getFirstMailOnCount();
        int successiveMailOnCount = lcProperties.getSuccessiveMailOnCount();
        // The first mail goes out exactly on attempt firstMailOnCount and later ones every
        // successiveMailOnCount attempts after it; e.g. first 1, successive 3 sends on attempts 1,
        // 4 and 7, while first 0 with successive 3 sends on 3, 6 and 9.
        if (firstMailOnCount != 0 && restartCount + 1 == firstMailOnCount) {
            TroubleShootLogCollector.sendmail(exitStatus);
        } else if (successiveMailOnCount != 0) {
            if (((restartCount + 1) - firstMailOnCount > 0) && ((restartCount + 1) - firstMailOnCount) % successiveMailOnCount == 0) {
                TroubleShootLogCollector.sendmail(exitStatus);
            }
        }
    }

    private void doShowUInotif(LogCollectorStatus exitStatus) {
        int UINotifyOnCount = lcProperties.getUINotifyOnCount();
        if (UINotifyOnCount != 0) {
            // Once the attempt number reaches UINotifyOnCount the flag is set on every later pass;
            // 0 disables it.
            if (restartCount + 1 >= UINotifyOnCount) {
                isShowUInotif = true;
            }
        }
    }

    /**
     *
     * @return whether the UI notification should be shown
     */
    public static boolean isShowUInotif() {
        return isShowUInotif;
    }

    private void doZipNativeLogs(LogCollectorStatus exitStatus) {
        int zipLogsOnCount = lcProperties.getZipLogsOnCount();
        if (zipLogsOnCount != 0) {
            // Zips on every multiple of zipLogsOnCount, e.g. 3 zips on attempts 3, 6 and 9; 0
            // disables zipping.
            if ((restartCount + 1) % zipLogsOnCount == 0) {
                TroubleShootLogCollector.zipLogs();
            }
        }
    }

    private void doRestartLogCollector(LogCollectorStatus exitStatus) {
        int maxRestartCount = lcProperties.getMaxRestartCount();
        // -1 restarts without limit, 0 never restarts, and a positive value allows attempts up to
        // it; e.g. with 3, restarts happen while restartCount is 0, 1 or 2.
        if (maxRestartCount == -1 || (maxRestartCount != 0 && restartCount + 1 <= maxRestartCount)) {
            restart(exitStatus);
        }
    }

    /**
     * construct and return LogCollector command line arguments.
     *
     * @return String
     */
    public String getLogCollectorArguments() {
        // Produces a flag string starting with a space, e.g. " -DBType <type> -buildNo <n>
        // -fwport <ports> ...", with each value appended as LogCollectorUtil returns it.
        StringBuilder startBatchFileArgs = new StringBuilder("");
        startBatchFileArgs.append(" -DBType ");
        startBatchFileArgs.append(LogCollectorUtil.getDataBaseType());
        startBatchFileArgs.append(" -buildNo ");
        startBatchFileArgs.append(LogCollectorUtil.getBuildNumber());
        startBatchFileArgs.append("  -fwport ");
        startBatchFileArgs.append(LogCollectorUtil.getForwardingPorts());
        startBatchFileArgs.append(" -isPremium ");
        startBatchFileArgs.append(LogCollectorUtil.isPremium());
        startBatchFileArgs.append(" -localFacility ");
        startBatchFileArgs.append(LogCollectorUtil.getLocalFacilty());
        startBatchFileArgs.append(" -webserverport ");
        startBatchFileArgs.append(LogCollectorUtil.getWebServerPort());

        if (LogCollectorUtil.isWebServerHTTPS()) {
            // A bare flag with no value, added only for HTTPS, just before -webservername.
            startBatchFileArgs.append(" -webserversecure ");
        }
        startBatchFileArgs.append(" -webservername ");
        startBatchFileArgs.append(LogCollectorUtil.getWebServerName());

        return startBatchFileArgs.toString();
    }

    /**
     * Forms XML file of log formats for log collector.
     *
     */
    public void setupLogCollectorData() {
        CommonUtil.formXmlForLogFormats();
    }

    /**
     * reset restartCount to 0.
     *
     */
    void resetRestartCount() {
        // After a reset the mail, notification, zip and restart thresholds count again from
        // attempt 1.
        restartCount = 0;
        LOGGER.log(Level.INFO, "Resetting restart count of log collector");
    }

    /**
     * If the log Collector started by ALA process will return its Process object. Otherwise return null;
     *
     * @return Process
     */
    public Process getProcess() {
        return runSECProcess;
    }

    /**
     * Checks whether the current LogCollector status is RUNNING.
     *
     * @return boolean
     */
    public boolean isLogCollectorRunning() {
        // Reflects the recorded status only, not whether the launched process is still alive.
        return getCurLogCollectorStatus() == LogCollectorStatus.RUNNING;
    }

}
