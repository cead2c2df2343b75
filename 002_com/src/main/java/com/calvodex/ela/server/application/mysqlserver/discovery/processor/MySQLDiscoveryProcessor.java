package com.calvodex.ela.server.application.mysqlserver.discovery.processor;

import com.calvodex.ela.server.application.mysqlserver.discovery.executors.MySQLCommonDiscoveryExecutor;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes the queued MySQL discoveries and runs each; the executor reports what it finds through its
 * success call-back, and its process call-back is called when it has done.
 */
public class MySQLDiscoveryProcessor extends ConcurrentQueueProcessor<MySQLCommonDiscoveryExecutor> {

    private static final Logger LOGGER = Logger.getLogger(MySQLDiscoveryProcessor.class.getName());

    public MySQLDiscoveryProcessor(ConcurrentQueue<MySQLCommonDiscoveryExecutor> queue) {
        super(queue, "MySQLDiscoveryProcessor");
    }

    @Override
    public void process(MySQLCommonDiscoveryExecutor executor) throws Exception {
        LOGGER.log(Level.FINE, "MySQL discovery of {0} started", executor.getDeviceName());
        try {
            executor.execute();
        } finally {
            // the machine is done, found or not: the discovery that queued it is told
            if (executor.getProcessCallBack() != null) {
                executor.getProcessCallBack().callBack(null);
            }
        }
    }
}
