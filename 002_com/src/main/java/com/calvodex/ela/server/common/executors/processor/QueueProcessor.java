package com.calvodex.ela.server.common.executors.processor;

/**
 * A processor taking items from a queue; start runs it on one more thread.
 */
public interface QueueProcessor<E> extends Runnable {

    Thread start();

    void process(E data) throws Exception;

    void stop();

    void stopIfQueueIsEmpty();

    void waitForCompletion() throws InterruptedException;
}
