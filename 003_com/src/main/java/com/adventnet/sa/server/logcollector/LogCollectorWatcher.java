package com.adventnet.sa.server.logcollector;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Waits for the started log collector process to end. A failed end nobody asked for (the status
 * is still RUNNING) is a crash: the recovery steps run.
 */
public class LogCollectorWatcher implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(LogCollectorWatcher.class.getName());
    private final LogCollectorProcess logCollectorProcess;

    public LogCollectorWatcher(LogCollectorProcess logCollectorProcess) {
        this.logCollectorProcess = logCollectorProcess;
    }

    @Override
    public void run() {
        Process process = logCollectorProcess.getProcess();
        if (process == null) {
            return;
        }
        int exitValue;
        try {
            exitValue = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        LOGGER.log(Level.INFO, "LogCollector exited with " + Integer.toHexString(exitValue));
        // A collector replaced by a restart meanwhile is no crash of the running one.
        if (exitValue != 0 && logCollectorProcess.getProcess() == process && LogCollectorProcess.getCurLogCollectorStatus() == LogCollectorStatus.RUNNING) {
            logCollectorProcess.setCurLogCollectorStatus(LogCollectorStatus.STOPPED_CRASHED);
            logCollectorProcess.troubleShoot();
        }
    }
}
