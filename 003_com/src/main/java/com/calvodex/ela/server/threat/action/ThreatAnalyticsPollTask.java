/*
 * Queues the threat analytics poll through ThreatManagementAPI each time the task engine runs this
 * task. Any exception is logged as severe and swallowed, so a failed check or queue call never
 * escapes executeTask.
 */
package com.calvodex.ela.server.threat.action;

import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.threat.ThreatManagementAPI;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreatAnalyticsPollTask implements Task {
    public static final Logger LOGGER = Logger.getLogger(ThreatAnalyticsPollTask.class.getName());
    @Override
    public void executeTask(TaskContext taskContext) {
        try {
            // The poll is queued if threat support is configured and enabled or the product runs
            // in demo mode; otherwise the run does nothing.
            if(ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled() || CommonUtil.isDemo()) {
                ThreatManagementAPI.addThreatAnalyticsPollTask();
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: ", e);
        }
    }

    /**
     * Nothing is held between runs, so stopping needs no cleanup.
     */
    @Override
    public void stopTask() {

    }
}
