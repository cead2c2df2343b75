package com.calvodex.ela.server.application.webserver.iis.processor;

import com.calvodex.ela.server.application.webserver.iis.IISLogCollector;
import com.calvodex.ela.server.application.webserver.iis.IISLogManager;
import com.calvodex.ela.server.application.webserver.iis.IISLogProperties;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes the queued IIS log files and reads each, with its rotated files, through its parser.
 * The audit is released when the read ends, so its next schedule is accepted.
 */
public class IISLogProcessor extends ConcurrentQueueProcessor<IISLogProperties> {

    private static final Logger LOGGER = Logger.getLogger(IISLogProcessor.class.getName());

    public IISLogProcessor(ConcurrentQueue<IISLogProperties> queue) {
        super(queue, "IISLogProcessor");
    }

    @Override
    public void process(IISLogProperties properties) throws Exception {
        Long auditId = ((IISLogCollector) properties.getFileParser().getResultHandlerInterface()).getAuditId();
        try {
            PatternDetailsBean patterns = properties.getDynamicPatternDetails();
            properties.getFileParser().parseFile(properties, properties.getLineCount(), patterns == null ? null : patterns.getDynamicPatterns());
            LOGGER.log(Level.INFO, "IIS log read : {0}", properties.getCompleteFilePath());
        } finally {
            IISLogManager.removeFromLiveList(auditId);
        }
    }
}
