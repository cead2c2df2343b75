package com.calvodex.ela.server.importlog.processors;

import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;
import com.calvodex.ela.server.importlog.LogProperties;

/**
 * Imports a file at once, in the caller's thread, instead of through the import queue.
 */
public class CustomLogProcessor extends BaseLogProcessor {

    public CustomLogProcessor() {
        super(new CommonQueueImpl<LogProperties>());
    }
}
