/*
 * Drains the shared request queue and runs each listener's process call on its own short-lived
 * executor thread. The wait for that call is capped at the listener's processTimeOut, in seconds.
 * getData blocks on the queue, and process submits the work, waits, and shuts the executor down in
 * a finally block whatever the outcome.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.worker;

import com.calvodex.ela.server.common.executors.processor.CommonQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.executors.queue.priority.PriorityQueueField;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

class LogCollectorRequestProcessor  extends CommonQueueProcessor<PriorityQueueField<LogCollectorRequestListener>> {

    private static final Logger LOGGER= Logger.getLogger(LogCollectorRequestProcessor.class.getName());

    public LogCollectorRequestProcessor(ConcurrentQueue<PriorityQueueField<LogCollectorRequestListener>> queue) throws IllegalArgumentException {
       super(queue,LogCollectorRequestProcessor.class.getName());

    }

    @Override
    protected PriorityQueueField<LogCollectorRequestListener> getData() throws InterruptedException {
        // Takes the next entry from the shared queue; an interrupt while waiting surfaces as
        // InterruptedException to the base processor.
        return queue.get();
    }

    @Override
    public void process(final PriorityQueueField<LogCollectorRequestListener> field) {
        // A fresh executor per request lets shutdownNow target only this request's thread after a
        // timeout, without touching other work.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try{
            // run the request on its own thread so that it can be bounded by the listener's timeout
            executorService.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    field.getData().process();
                    return Boolean.TRUE;
                }
            }).get(field.getData().processTimeOut(), TimeUnit.SECONDS);
        }catch(Exception exp){
            // Timeouts, interrupts and any exception thrown by process all end here: they are
            // logged and printed, never rethrown, so the worker moves on to the next entry.
            LOGGER.info("Exception occured while processing collector request");
            exp.printStackTrace();
        }finally{
            // shutdownNow interrupts the task if it is still running after a timeout; the listener
            // stops only if its process call reacts to interruption.
            executorService.shutdownNow();
        }
    }


}
