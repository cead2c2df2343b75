package com.calvodex.ela.server.correlation.common.handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stops correlation's executors when the server shuts down.
 */
public class ExecutorServiceHandler {

    private static final Logger LOGGER = Logger.getLogger(ExecutorServiceHandler.class.getName());

    private static final List<ExecutorService> EXECUTORS = new CopyOnWriteArrayList<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (ExecutorService executor : EXECUTORS) {
                executor.shutdown();
            }
            for (ExecutorService executor : EXECUTORS) {
                try {
                    if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                        executor.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    executor.shutdownNow();
                }
            }
            LOGGER.log(Level.INFO, "Correlation executors stopped : {0}", EXECUTORS.size());
        }));
    }

    public static void registerExecutorForShutdown(ExecutorService executor) {
        EXECUTORS.add(executor);
    }
}
