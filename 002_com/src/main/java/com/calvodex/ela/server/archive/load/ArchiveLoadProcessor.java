package com.calvodex.ela.server.archive.load;

import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes the queued archive loads and loads each into the log store.
 */
public class ArchiveLoadProcessor extends ConcurrentQueueProcessor<ArchiveLoaderProperties> {

    private static final Logger LOGGER = Logger.getLogger(ArchiveLoadProcessor.class.getName());

    public ArchiveLoadProcessor(ConcurrentQueue<ArchiveLoaderProperties> queue) {
        super(queue, "ArchiveLoadProcessor");
    }

    @Override
    public void process(ArchiveLoaderProperties properties) throws Exception {
        LOGGER.log(Level.INFO, "Loading archive {0}", properties.getAlid());
        new ArchiveIndexLoader(properties).load();
    }
}
