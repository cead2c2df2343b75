package com.calvodex.ela.server.common.executors.processor;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessorPoolExecutorImpl<E> implements ProcessorPoolExecutor {

    private static final Logger LOGGER = Logger.getLogger(ProcessorPoolExecutorImpl.class.getName());

    private final QueueProcessor<E> processor;
    private final long maxProcessors;
    private final List<Thread> threads = new ArrayList<Thread>();

    public ProcessorPoolExecutorImpl(QueueProcessor<E> processor, long maxProcessors) {
        if (processor == null) {
            throw new IllegalArgumentException("Processor cannot be null");
        }
        this.processor = processor;
        this.maxProcessors = maxProcessors;
    }

    @Override
    public synchronized void addProcessor() throws IllegalAccessException {
        threads.removeIf(thread -> !thread.isAlive());
        if (threads.size() >= maxProcessors) {
            throw new IllegalAccessException("Maximum of " + maxProcessors + " processors already running");
        }
        threads.add(processor.start());
        LOGGER.log(Level.FINE, "Processor threads running : {0}", threads.size());
    }

    @Override
    public long getMaxProcessors() {
        return maxProcessors;
    }

    @Override
    public void waitForCompletion() throws InterruptedException {
        processor.waitForCompletion();
    }

    @Override
    public void forceShutdown() throws InterruptedException {
        processor.stop();
        List<Thread> running;
        synchronized (this) {
            running = new ArrayList<Thread>(threads);
            threads.clear();
        }
        for (Thread thread : running) {
            thread.interrupt();
            thread.join();
        }
    }
}
