package com.calvodex.ela.server.archive.load;

import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes the queued archive loads. Loading needs an ArchiveLoader subclass for the archive's
 * format, and the program ships none, so each load is marked failed.
 */
public class ArchiveLoadProcessor extends ConcurrentQueueProcessor<ArchiveLoaderProperties> {

    private static final Logger LOGGER = Logger.getLogger(ArchiveLoadProcessor.class.getName());

    public ArchiveLoadProcessor(ConcurrentQueue<ArchiveLoaderProperties> queue) {
        super(queue, "ArchiveLoadProcessor");
    }

    @Override
    public void process(ArchiveLoaderProperties properties) throws Exception {
        LOGGER.log(Level.SEVERE, "No archive loader for load {0}, marked failed", properties.getAlid());
        ArchiveUtil.updateArchiveStatus("ArchiveLoader", properties.getAlid(), "LOAD_STATUS", ArchiveConstants.ARCHIVE_LOAD_STATUS_FAILED);
    }
}
