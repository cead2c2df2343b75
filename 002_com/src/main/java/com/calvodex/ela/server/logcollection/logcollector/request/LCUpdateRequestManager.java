/*
 * Accepts notices that a device's log collection setup changed and queues them for background
 * handling. All instances share one static queue, which is drained by an LCUpdateProcessor inside
 * a pool executor built with a count of 1. The first getInstance call runs under the class lock,
 * creates the instance and adds the processor to the executor. handleUpdateRequest only enqueues
 * and returns, and it prints any enqueue failure instead of throwing it.
 */
package com.calvodex.ela.server.logcollection.logcollector.request;

import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCUpdateProcessor;

public class LCUpdateRequestManager {

    private static LCUpdateRequestManager requestManager = null;

    private static CommonQueueImpl<LCModifiedData> updateHandlerQueue = new CommonQueueImpl<>();

    private static LCUpdateProcessor updateProcessor = new LCUpdateProcessor(updateHandlerQueue);

    private static ProcessorPoolExecutor executor = new ProcessorPoolExecutorImpl(updateProcessor,1);

    public static synchronized LCUpdateRequestManager getInstance() throws IllegalAccessException {
        if(requestManager==null)
        {
            requestManager = new LCUpdateRequestManager();
            executor.addProcessor();
        }
        return requestManager;
    }

    /**
     * The LCModifiedData constructor takes category before operation, which is the reverse of this
     * method's parameter order.
     */
    public void handleUpdateRequest(Long deviceId, LCModifiedOperation operation, LCModifiedCategory category) {
        LCModifiedData modifiedData = new LCModifiedData(deviceId, category, operation);
        handleUpdateRequest(modifiedData);
    }

    public void handleUpdateRequest(LCModifiedData modifiedData) {
        try {
            updateHandlerQueue.add(modifiedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
