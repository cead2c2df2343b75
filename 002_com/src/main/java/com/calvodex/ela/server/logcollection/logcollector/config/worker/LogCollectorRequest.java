/*
 * Holds one lazily created, process-wide queue of collector requests and starts a fixed number of
 * processor threads that drain it. Callers get the single instance through getInstance and enqueue
 * listeners with add. An entry that the queue reports as already contained is dropped instead of
 * being queued twice.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.worker;

import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.executors.queue.priority.Priority;
import com.calvodex.ela.server.common.executors.queue.priority.PriorityQueueField;

import java.util.concurrent.PriorityBlockingQueue;

public class LogCollectorRequest {
    private static final int MAX_THREADS=2;
    private static LogCollectorRequest instance=null;
    private ConcurrentQueue<PriorityQueueField<LogCollectorRequestListener>> queue=null;
    private LogCollectorRequest(int maxThreads){
        // The backing PriorityBlockingQueue hands out entries by the entries' own ordering, not by
        // insertion order.
        queue=new CommonQueueImpl<>(new PriorityBlockingQueue<>());

        LogCollectorRequestProcessor processor=new LogCollectorRequestProcessor(queue);

        // Each start call's returned thread gets the loop index as a suffix, so MAX_THREADS of 2
        // yields names ending in -0 and -1.
        for (int threads = 0; threads < maxThreads; threads++) {
            Thread thread = processor.start();
            thread.setName(LogCollectorRequestProcessor.class.getSimpleName()+"-"+threads);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one set of worker
     * threads.
     */
    public static synchronized LogCollectorRequest getInstance() {
        if(instance==null){
            instance=new LogCollectorRequest(MAX_THREADS);
        }
        return instance;
    }

    public void add(LogCollectorRequestListener data) throws Exception{
        PriorityQueueField<LogCollectorRequestListener> entry = new PriorityQueueField<>(data);

        // Duplicates are judged by the queue's contains on the wrapped entry, so a listener
        // already waiting is not added again.
        if (queue.contains(entry))
            return;
        queue.add(entry);
    }

    /**
     * Same as add above, but the entry carries an explicit priority instead of the field's
     * default.
     */
    public void add(LogCollectorRequestListener data, Priority priority) throws Exception{
        PriorityQueueField<LogCollectorRequestListener> entry = new PriorityQueueField<>(data, priority);

        if (queue.contains(entry))
            return;
        queue.add(entry);
    }
}
