package com.adventnet.sa.server.lc;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the event collection of the vCenter servers. Reading the events needs a vSphere web
 * services client, which this build does not include, so a collection is logged and skipped, and
 * no collection state is kept.
 */
public class VCenterTaskScheduler {

    private static final Logger LOGGER = Logger.getLogger(VCenterTaskScheduler.class.getName());

    private static final VCenterTaskScheduler INSTANCE = new VCenterTaskScheduler();

    public static VCenterTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void fetchvCenterLogs(String deviceName) {
        LOGGER.log(Level.WARNING, "vCenter {0} : events not collected, no vSphere client in this build", deviceName);
    }

    /**
     * Called when the vCenter is removed; there is no collection state to forget.
     */
    public static void clearCache(String deviceName) {
    }

    public void shutdown() {
    }
}
