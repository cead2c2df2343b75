/*
 * Runs Windows Event File discovery for one device at a time, either inline on the caller's thread
 * or on a shared pool of five threads. startEvtFileDiscovery commits an in-progress status, then
 * claims the device through preDiscovery. A second call while the device is still marked commits
 * that status again but starts no discovery. The nested EvtFileDiscovery calls the native
 * discovery under a timeout, passes results to a listener and finalizes the status holder. Each
 * claimed device is released by postDiscovery once, either in the caller's finally block or in the
 * queued task's run.
 */
package com.calvodex.ela.server.windows.evtfile.discovery;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.cache.Cache;
import com.calvodex.ela.server.common.discovery.Discovery;
import com.calvodex.ela.server.common.discovery.DiscoveryParameters;
import com.calvodex.ela.server.common.discovery.DiscoveryStatusHolder;
import com.calvodex.ela.server.common.executors.processor.extended.CommonTimerTask;
import com.calvodex.ela.server.common.jni.windows.ELANativeHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.util.EvtFileDiscoveryUtil;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONException;

public class EvtFileDiscoveryHandler {
    private static final Logger LOGGER = Logger.getLogger(EvtFileDiscoveryHandler.class.getName());
    /**
     * Holds the devices whose discovery is running; an entry exists from preDiscovery until
     * postDiscovery, and only the key's presence is checked, never the value.
     */
    private static final Cache<Long, Boolean> IN_DISCOVERYPROCESS = new Cache<Long, Boolean>();
    /**
     * Makes the check and the put in preDiscovery one step, so two callers for the same device
     * cannot both find it free.
     */
    private static final Lock SYNC = new ReentrantLock();
    /**
     * Tasks beyond the five running ones wait in the pool's queue, and the device stays marked
     * while they wait.
     */
    private static final ExecutorService SERVICE = Executors.newFixedThreadPool(5);

    public static void startEvtFileDiscovery(Long deviceID, boolean isThread) throws Exception {
        DiscoveryParameters parameters = new DiscoveryParameters();
        parameters.setDeviceID(deviceID);
        parameters.setDiscoveryType(3);
        parameters.setDiscoveryUniqueOption(10);
        parameters.initDiscoveryStatusHolder();
        DiscoveryStatusHolder holder = parameters.getStatusHolder();
        BaseStatusCode status = BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_INPROGRESS);
        // Status codes are hex strings parsed in base 16, so a code of "1F4" is stored as 500.
        holder.setStatusCode(Long.parseLong(status.getStatusCode(), 16));
        holder.setStatusMessage(status.getDisplayTextKey());
        parameters.getStatusHolder().commitStatus();

        // False when the device is already being discovered; nothing runs then, and the mark is
        // left to the discovery that owns it.
        if (preDiscovery(deviceID)) {
            boolean queued = false;
            try {
                if (isThread) {
                    // Once queued, the task's run method owns the mark; if execute throws, queued
                    // stays false and the finally block releases it.
                    SERVICE.execute(new EvtFileDiscovery(deviceID, parameters));
                    queued = true;
                } else {
                    new EvtFileDiscovery(deviceID, parameters).startDiscovery();
                }
            } finally {
                // Runs in finally so the mark is cleared even when discovery throws. A queued
                // task clears the mark itself when it finishes.
                if (!queued) {
                    postDiscovery(deviceID);
                }
            }
        }
    }

    private static boolean preDiscovery(Long deviceID) {
        SYNC.lock();
        try {
            if (IN_DISCOVERYPROCESS.containsKey(deviceID)) {
                return false;
            }
            IN_DISCOVERYPROCESS.put(deviceID, Boolean.TRUE);
            return true;
        } finally {
            SYNC.unlock();
        }
    }

    private static void postDiscovery(Long deviceID) {
        SYNC.lock();
        try {
            IN_DISCOVERYPROCESS.remove(deviceID);
        } finally {
            SYNC.unlock();
        }
    }

    private static class EvtFileDiscovery implements Discovery, Runnable {
        private final Long deviceID;
        private final static int DOMAXSIZE = 100;

        private BaseStatusCode status;

        private DiscoveryParameters parameters = null;

        private EvtFileDiscovery(Long deviceID, DiscoveryParameters parameters) {
            this.deviceID = deviceID;
            this.parameters = parameters;
        }

        @Override
        public void stopDiscovery() throws Exception {
        }

        @Override
        public void startDiscovery() throws Exception {
            DiscoveryStatusHolder holder = parameters.getStatusHolder();
            // A fresh listener for each run, created with DOMAXSIZE (100) for this device; flush
            // is called after the native call returns, whatever status it gave.
            final EvtFileDiscoveryListener listner = EvtFileDiscoveryListener.init(DOMAXSIZE, deviceID);
            // Timeouts and failures inside the task come back as a status rather than an
            // exception, so the flush and status updates below still run for them.
            status = callExecutorFutureDetails(deviceID, listner);
            listner.flush();
            holder.setStatusCode(Long.parseLong(status.getStatusCode(), 16));
            holder.setStatusMessage(status.getDisplayTextKey());
            parameters.getStatusHolder().finalizeStatus();
        }

        @Override
        public boolean isCompleted() {
            return false;
        }

        @Override
        public void run() {
            try {
                this.startDiscovery();
            } catch (Exception e) {
                LOGGER.info("Exception in Event Files Discovery " + e);
            } finally {
                // Releases the mark for queued runs even when startDiscovery throws; the exception
                // is only logged because run cannot rethrow it.
                postDiscovery(deviceID);
            }
        }

        private BaseStatusCode callExecutorFutureDetails(long deviceId, final EvtFileDiscoveryListener listener) throws DataAccessException, JSONException {
            // Read outside the try, so a DataAccessException or JSONException from the lookup
            // reaches the caller instead of becoming a status.
            final Map<String, String> cred = DeviceUtil.getDeviceBasicDetails(deviceId);
            try {
                return CommonTimerTask.execute(new Callable<BaseStatusCode>() {
                    @Override
                    public BaseStatusCode call() throws Exception {
                        // The first argument is true when the device has a null or empty USERNAME.
                        int statusCode = ELANativeHandler.discoverEvtFiles(Strings.isNullOrEmpty(cred.get("USERNAME")), cred, listener);
                        return BaseStatusCode.getBaseStatusCode(statusCode);
                    }
                }, EvtFileDiscoveryUtil.getDiscoveryTimeOut());
            } catch (TimeoutException e) {
                LOGGER.info("Exception occurred while discovering :" + e);
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.TIME_OUT);
            } catch ( Exception e) {
                LOGGER.info("Exception occurred while discovering :" + e);
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NETWORK_CONNECTION_FAILURE);
            }
        }
    }
}
