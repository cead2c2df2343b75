package com.calvodex.ela.server.importlog;

import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.importlog.processors.BaseLogProcessor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The queue of files to import and the processors that import them, two at a time.
 */
public class ImportLogManager {

    private static final Logger LOGGER = Logger.getLogger(ImportLogManager.class.getName());
    private static final int MAX_PROCESSORS = 2;
    private static ImportLogManager instance;

    private final CommonQueueImpl<LogProperties> queue = new CommonQueueImpl<LogProperties>();
    private final ProcessorPoolExecutor executor;

    private ImportLogManager() throws IllegalAccessException {
        executor = new ProcessorPoolExecutorImpl<LogProperties>(new BaseLogProcessor(queue), MAX_PROCESSORS);
        for (int i = 0; i < MAX_PROCESSORS; i++) {
            executor.addProcessor();
        }
    }

    public static synchronized ImportLogManager getInstance() throws IllegalAccessException {
        if (instance == null) {
            instance = new ImportLogManager();
        }
        return instance;
    }

    /** Queues the file; a file already waiting is not queued twice. */
    public void addNewFile(LogProperties logProperties) {
        if (!queue.contains(logProperties)) {
            queue.add(logProperties);
            LOGGER.log(Level.INFO, "IMPLOG : Queued " + logProperties.getCompleteFilePath());
        }
    }
}
