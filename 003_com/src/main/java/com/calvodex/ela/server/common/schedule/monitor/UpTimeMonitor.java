/*
 * Stores the current time on every scheduled run. On the first run after startup it first keeps
 * the timestamp the previous session last wrote, which getUpTime then returns.
 */
package com.calvodex.ela.server.common.schedule.monitor;

import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UpTimeMonitor implements Task {

    private static Long upTime = 0L;
    private static final Logger LOGGER = Logger.getLogger(UpTimeMonitor.class.getName());

    public static Long getUpTime() {
        return upTime;
    }

    public static void setUpTime() {
        UpTimeMonitor.upTime = Long.parseLong((String) CommonUtil.getSysConfiguration("ELA_LAST_KNOWN_UP_TIME"));
        LOGGER.log(Level.INFO, "upTimeTracker of ELA started, upTimeBeforeRestart: {0}", upTime);
    }

    @Override
    public void executeTask(TaskContext taskInput) throws TaskExecutionException {
        // Zero means not yet loaded, so the stored value is read once, before this run overwrites
        // it.
        if (upTime == 0) {
            setUpTime();
        }
        CommonUtil.updateSysConfiguration("ELA_LAST_KNOWN_UP_TIME", System.currentTimeMillis(), true);
    }

    @Override
    public void stopTask() throws TaskExecutionException {
    }
}
