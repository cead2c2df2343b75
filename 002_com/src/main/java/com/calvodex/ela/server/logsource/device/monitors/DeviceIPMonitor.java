/*
 * Keeps one lazily created, process-wide queue of device node IDs waiting for IP validation. The
 * queue is backed by a PriorityBlockingQueue, so entries leave in priority order. Construction
 * also starts worker threads on a single DeviceIPValidator that drains the queue. Callers get the
 * instance through getInstance and enqueue IDs with either add overload, with or without a
 * Priority.
 */
package com.calvodex.ela.server.logsource.device.monitors;

import com.calvodex.ela.server.common.executors.processor.ELAMaxProcessorInfo;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.executors.queue.priority.Priority;
import com.calvodex.ela.server.common.executors.queue.priority.PriorityQueueField;

import java.util.concurrent.PriorityBlockingQueue;

public class DeviceIPMonitor {
    private static DeviceIPMonitor instance = null;
    private ConcurrentQueue<PriorityQueueField<Long>> queue = null;

    private DeviceIPMonitor() {
        this.queue = new CommonQueueImpl<>(new PriorityBlockingQueue<>());
        DeviceIPValidator processor = new DeviceIPValidator(queue);
        // The thread count comes from ELAMaxProcessorInfo, and each thread returned by start is
        // named with its index, for example EventlogIPMonitor-0.
        for (int threads = 0; threads < ELAMaxProcessorInfo.getIpvalidator_static(); threads++) {
            Thread thread = processor.start();
            thread.setName("EventlogIPMonitor-"+threads);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, which means the worker
     * threads are started only once.
     */
    public static synchronized DeviceIPMonitor getInstance() {
        if (instance == null) {
            instance = new DeviceIPMonitor();
        }
        return instance;
    }
    
    public void add(Long data) throws Exception {
        PriorityQueueField<Long> entry = new PriorityQueueField<>(data);
        // An entry the queue already reports as contained is not queued again, so repeated
        // requests for one node before it is processed collapse into a single entry.
        if(!queue.contains(entry)){
            this.queue.add(entry);
        }
    }

    public void add(Long data, Priority priority) throws Exception {
        PriorityQueueField<Long> entry = new PriorityQueueField<>(data, priority);
        if(!queue.contains(entry)){
            this.queue.add(entry);
        }
    }

}
