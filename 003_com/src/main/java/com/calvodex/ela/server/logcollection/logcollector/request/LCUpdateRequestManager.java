/*
 * Queues collector change notices so they are handled away from the caller's thread. A lazily
 * created singleton adds LCModifiedData items to a static queue, and an LCUpdateProcessor built on
 * that same queue is run by a ProcessorPoolExecutor. Callers reach the enqueue methods only
 * through getInstance, whose first call also calls addProcessor on the executor.
 */
package com.calvodex.ela.server.logcollection.logcollector.request;

import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LCUpdateRequestManager {
    private static LCUpdateRequestManager requestManager = null;
    /**
     * The queue, processor and executor are static and built at class load, so the processor holds
     * this same queue instance and sees every item added in handleUpdateRequest.
     */
    private static CommonQueueImpl<LCModifiedData> updateHandlerQueue = new CommonQueueImpl<>();
    private static LCUpdateProcessor updateProcessor = new LCUpdateProcessor(updateHandlerQueue);
    private static ProcessorPoolExecutor executor = new ProcessorPoolExecutorImpl<>(updateProcessor, 1);
    private static final Logger LOGGER = Logger.getLogger(LCUpdateRequestManager.class.getName());

    /**
     * Synchronized so that concurrent first calls create a single instance and call addProcessor
     * exactly once.
     */
    public static synchronized LCUpdateRequestManager getInstance() throws IllegalAccessException {
        if(requestManager == null) {
            requestManager = new LCUpdateRequestManager();
            executor.addProcessor();
        }
        return requestManager;
    }

    /**
     * Packs the three values into one LCModifiedData, then enqueues it through the overload below.
     */
    public void handleUpdateRequest(Long deviceId , LCModifiedOperation operation, LCModifiedCategory category) {
        LCModifiedData modifiedData = new LCModifiedData(deviceId, category, operation);
        handleUpdateRequest(modifiedData);
    }

    /**
     * Any exception from adding is logged and printed but not rethrown, so the caller gets no sign
     * that the item was not queued.
     */
    public void handleUpdateRequest(LCModifiedData modifiedData) {
        try {
            updateHandlerQueue.add(modifiedData);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception during handleUpdateRequest for colID: {0} deviceID: {1}: {2}", new Object[] {modifiedData.getCollectorId(), modifiedData.getDeviceId(), e.getMessage()});
            e.printStackTrace();
        }
    }
}
