package com.adventnet.sa.server.lc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the event collection of the vCenter servers, one at a time per server, and remembers per
 * server until when its events were collected. Reading the events needs a vSphere web services
 * client, which this build does not include, so a collection is recorded and skipped.
 */
public class VCenterTaskScheduler {

    private static final Logger LOGGER = Logger.getLogger(VCenterTaskScheduler.class.getName());

    private static final VCenterTaskScheduler INSTANCE = new VCenterTaskScheduler();

    /**
     * vCenter name to the time its events were collected up to.
     */
    private static final Map<String, Long> COLLECTED_UNTIL = new ConcurrentHashMap<String, Long>();

    public static VCenterTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void fetchvCenterLogs(String deviceName) {
        synchronized (deviceName.intern()) {
            Long from = COLLECTED_UNTIL.get(deviceName);
            LOGGER.log(Level.WARNING, "vCenter {0} : events since {1} not collected, no vSphere client in this build", new Object[] {deviceName, from});
        }
    }

    /**
     * Forgets where the collection of the vCenter stopped, as when it is removed.
     */
    public static void clearCache(String deviceName) {
        COLLECTED_UNTIL.remove(deviceName);
    }

    /**
     * Forgets every vCenter's collection state.
     */
    public void shutdown() {
        COLLECTED_UNTIL.clear();
    }
}
