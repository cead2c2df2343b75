/*
 * Runs a worker loop that takes items from a ConcurrentQueue and passes each one to the subclass's
 * process method. run calls preInvoke once. On each pass it checks processStatus, polls with
 * getData and skips null results, and it calls postInvoke after the loop ends. Stop flags are set
 * from other threads and read between items. Entry and exit counts go to static counters shared by
 * all instances and to a per-object count, because start can run one object on several threads.
 */
package com.calvodex.ela.server.common.executors.processor;

import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Common Queue Porcessor methods goes here
 *
 */
public abstract class CommonQueueProcessor<E> implements QueueProcessor<E> {
    
    /**
     * Poll timeout that getData hands to queue.get: 1 * 1000 = 1000, which the trailing note gives
     * as one second.
     */
    private final long defaultDelay = 1 * 1000;//,  1 sec waiting for thread signal

    /**
     * Static, so it is shared across all instances and subclasses; handleEntryCount raises it and
     * handleExitCount lowers it.
     */
    protected static final AtomicInteger TOTAL_RUNNING_THREADS = new AtomicInteger(0);

    /**
     * Counts active loops per processorIdentity, so instances that share an identity, including
     * every unnamed one, add to one entry.
     */
    private static final Map<String,Long> THREAD_DETAILS = new ConcurrentHashMap<>(); 

    protected ConcurrentQueue<E> queue = null;

    protected volatile boolean isCompleted = false;

    protected AtomicBoolean stop = new AtomicBoolean(false);
    
    protected AtomicBoolean stopQueueIfempty = new AtomicBoolean(false);

    protected AtomicInteger threadsPerObject = new AtomicInteger(0);
    
    protected boolean stopIfIntruppted = false;

    private static final Logger LOGGER = Logger.getLogger(CommonQueueProcessor.class.getName());

    protected String processorIdentity = null;

    public CommonQueueProcessor(ConcurrentQueue<E> queue) throws IllegalArgumentException {
        this(queue,null);
    }

    public CommonQueueProcessor(ConcurrentQueue<E> queue,String processorIdentity) throws IllegalArgumentException {
        if (queue == null) {
            throw new IllegalArgumentException("Queue Instance cannot be null");
        }
        this.queue = queue;
        initCounter(processorIdentity);
    }

    /**
     * You can override
     */
    protected E getData() throws InterruptedException{
        return queue.get(defaultDelay);
    }

    public void run(){
        this.preInvoke();
        while(true){
           // Checked before each poll, so a stop takes effect between items and never during
           // process. Example with one thread: with stopIfQueueIsEmpty set and 3 items queued,
           // three passes call process, and the fourth check sees size 0 and returns false.
           if(!this.processStatus()){
                break;
            }
            try{
                E data = getData();
                if(data == null){
                   continue;
                }
                this.process(data);
            }catch(InterruptedException exp){
                LOGGER.fine("Processor interrupted : " + processorIdentity);
                // When stopIfIntruppted is false, which is its default, the interrupt is only
                // logged and the loop polls again.
                if(stopIfIntruppted){
                    //interrupted and stopIfInterrupt is true.
                    LOGGER.info("Dispatcher is trying to stop processor : " + processorIdentity);
                    break;
                }
            }catch(Exception exp){
                // Any other exception from getData or process is logged by its message only; the
                // item is not retried and the loop goes on.
                LOGGER.info("Exception recived from process data, details "  + exp.getMessage()+ " : " + processorIdentity);
            }
       }
       // Reached after either break; only Exception subclasses are caught, so an Error thrown in
       // the loop would leave run without this exit count.
       this.postInvoke();
    }

    public boolean processStatus(){
        if(stop.get()){
           return false;
        } 

        if(stopQueueIfempty.get() && queue.size() == 0){
            return false;
        }
        return true;
    }

    public void preInvoke(){
        this.handleEntryCount();
    }

    public int getCurrentRunningThreads(){
        return TOTAL_RUNNING_THREADS.get();
    }

    public void postInvoke(){
        this.handleExitCount();
    }

    public abstract void process(E data) throws Exception;

    public Thread start(){
        Thread thred = new Thread(this);
        thred.start();
        return thred;
    }

    public void waitForCompletion() throws InterruptedException{
        //can override 
    }

    public boolean isCompleted(){
        return this.isCompleted;
    }

    public void stop(){
        stop.set(true);
    }

    public void stopIfQueueIsEmpty(){
        stopQueueIfempty.set(true);
    }

    protected void initCounter(String processorIdentity){
        if(processorIdentity != null){
            this.processorIdentity = processorIdentity;
        }else{
            // A non-null identity is needed because THREAD_DETAILS is a ConcurrentHashMap, which
            // rejects null keys.
            this.processorIdentity =  "Unknwon";
        }
    }

    protected void handleEntryCount(){
        THREAD_DETAILS.merge(this.processorIdentity, 1L, Long::sum);
        LOGGER.info("Total Processors running ,at new start: " + THREAD_DETAILS + "  Count : " + TOTAL_RUNNING_THREADS.incrementAndGet() + " : " + this.processorIdentity);
        LOGGER.info("Total Processors running for current Object,at start : " + this.threadsPerObject.incrementAndGet() +  " : " + this.processorIdentity);
    }

    protected void handleExitCount(){
        // An absent or zero entry is stored as 0 rather than going negative, and entries are never
        // removed.
        THREAD_DETAILS.compute(this.processorIdentity, (key, count) -> (count != null && count > 0) ? count - 1 : 0l);
        LOGGER.info("Total Processors running ,at end: " + THREAD_DETAILS +"  Count : " + TOTAL_RUNNING_THREADS.decrementAndGet() + " : " + this.processorIdentity);
        LOGGER.info("Total Processors running for current Object ,at end : " + this.threadsPerObject.decrementAndGet() + " : " + this.processorIdentity);
    }
}
