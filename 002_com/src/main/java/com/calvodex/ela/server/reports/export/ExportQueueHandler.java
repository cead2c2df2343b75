/*
 * Owns a single shared export queue and the pool of worker threads that drain it. getInstance
 * lazily creates one handler, whose constructor builds the queue and starts the ExportQueue
 * workers; add only enqueues jobs for those threads to process.
 */
package com.calvodex.ela.server.reports.export;

import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Logger;

public class ExportQueueHandler {
    private ConcurrentQueue<ExportDetails> queue = null;
    private static ExportQueueHandler instance = null;
    private static final Logger LOGGER = Logger.getLogger(ExportQueueHandler.class.getName());
    /**
     * Number of worker threads started on the one shared ExportQueue processor.
     */
    private static final int MAX_THREADS = 6;

    public static synchronized ExportQueueHandler getInstance(){
        if(instance == null){
            instance = new ExportQueueHandler();
        }
        return instance;
    }

    /**
     * The constructor is public, so each new handler builds its own queue and six more threads,
     * named ExportQueue-0 to ExportQueue-5.
     */
    public ExportQueueHandler(){
        queue = new CommonQueueImpl<ExportDetails>(new LinkedBlockingDeque());
        ExportQueue processor = new ExportQueue(queue);
        for (int threads = 0; threads < MAX_THREADS; threads++) {
            Thread thread = processor.start();
            thread.setName("ExportQueue-" + threads);
        }
    }

    /**
     * Logs the current queue size and enqueues the job; exceptions are printed and not passed on
     * to the caller.
     */
    public void add(ExportDetails ed){
        try{
            LOGGER.info("Existing exports in Queue : "+queue.size());
                LOGGER.info("Adding export in Queue : "+ed.getReportName());
                queue.add(ed);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
