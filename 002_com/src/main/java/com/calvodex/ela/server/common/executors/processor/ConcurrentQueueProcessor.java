/*
 * Adds lock-guarded shutdown and completion waiting to the base loop. stop and stopIfQueueIsEmpty
 * set their flag and then call queue.releaseAll, so threads blocked in getData wake and re-check
 * processStatus. postInvoke marks the object completed when its last running thread exits and
 * signals isExited. waitForCompletion waits on that signal, so it returns once every thread
 * started on the object has left run.
 */
package com.calvodex.ela.server.common.executors.processor;

import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public abstract class ConcurrentQueueProcessor<E> extends CommonQueueProcessor<E> {

    private static final Logger LOGGER = Logger.getLogger(ConcurrentQueueProcessor.class.getName());

    /**
     * Fair, so waiting threads get the lock in arrival order; it serialises the counter updates
     * and guards isCompleted for isExited.
     */
    protected final ReentrantLock lock = new ReentrantLock(true);

    protected final Condition isExited = lock.newCondition(); 

    public ConcurrentQueueProcessor(ConcurrentQueue<E> queue) throws IllegalArgumentException {
        this(queue,null);
    }

    public ConcurrentQueueProcessor(ConcurrentQueue<E> queue,String processorIdentity) throws IllegalArgumentException {
        super(queue,processorIdentity);
    }

    /**
     * Waits for data unless the processor is set to stop once the queue is empty.
     * Waiting threads are woken by queue.releaseAll, in which case null may be returned.
     */
    @Override
    protected E getData() throws InterruptedException {
        return queue.get(!this.stopQueueIfempty.get());
    }

    @Override
    public void stop(){
        lock.lock();
        try{
            LOGGER.info("Stop processor hook called in ConcurrentQueueProcessor : " + this.processorIdentity);
            super.stop();
            // The release comes after the flag is set, so a woken thread sees the flag on its next
            // processStatus check instead of blocking again.
            queue.releaseAll();
        }finally{
            lock.unlock();
        }
    }

    @Override
    public void stopIfQueueIsEmpty(){
        lock.lock();
        try{
            LOGGER.info("stopIfQueueIsEmpty hook called in ConcurrentQueueProcessor , current queue size :" + queue.size() + " : " + this.processorIdentity);
            super.stopIfQueueIsEmpty();
            queue.releaseAll();
        }finally{
            lock.unlock();
        }
    }

    @Override
    public void preInvoke(){
        lock.lock();
        try{
            super.handleEntryCount();
        }finally{
            lock.unlock();
        }
    }

    @Override
    public void postInvoke(){
        lock.lock();
        try{
            super.handleExitCount();
            // Read after handleExitCount has decremented it. Example: two starts raise it to 2;
            // the first exit leaves 1 and signals nothing, and the second leaves 0 and completes.
            if(this.threadsPerObject.get() == 0){
                this.isCompleted = true;
                LOGGER.info("going to process SignalAll : " + this.processorIdentity);
                isExited.signalAll();
                LOGGER.info("SignalAll sent : " + this.processorIdentity);
            }
        }finally{
            lock.unlock();
        }
    }

    @Override
    public void waitForCompletion() throws InterruptedException{
        lock.lock();
        try{
            if(!this.isCompleted){
                LOGGER.info("Processor is queued in wait block : " + this.processorIdentity);
                // Loops to absorb spurious wakeups; isCompleted is never reset, so once it is set,
                // later calls return at once.
                while(!this.isCompleted){
                    isExited.await();
                }
                LOGGER.info("Processor is dequeued from wait block : " + this.processorIdentity);
            }else{
                LOGGER.info("Processor already completed its itearations : " + this.processorIdentity);
            }
        }finally{
            lock.unlock();
        }
    }
}
