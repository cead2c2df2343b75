package com.calvodex.ela.server.common.executors.processor;

/**
 * Runs one queue processor on up to a fixed number of threads.
 */
public interface ProcessorPoolExecutor {

    /**
     * One more thread for the processor; IllegalAccessException when the maximum already runs.
     */
    void addProcessor() throws IllegalAccessException;

    long getMaxProcessors();

    /**
     * Returns when the processor has finished the work queued so far.
     */
    void waitForCompletion() throws InterruptedException;

    /**
     * Stops the processor at once and waits for its threads to end.
     */
    void forceShutdown() throws InterruptedException;
}
