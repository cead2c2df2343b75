package com.calvodex.ela.server.application.mysqlserver.discovery.processor;

import com.calvodex.ela.server.application.mysqlserver.discovery.executors.MySQLCommonDiscoveryExecutor;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes the queued MySQL discoveries and runs each; the executor reports through its callbacks.
 */
public class MySQLDiscoveryProcessor extends ConcurrentQueueProcessor<MySQLCommonDiscoveryExecutor> {

    private static final Logger LOGGER = Logger.getLogger(MySQLDiscoveryProcessor.class.getName());

    public MySQLDiscoveryProcessor(ConcurrentQueue<MySQLCommonDiscoveryExecutor> queue) {
        super(queue, "MySQLDiscoveryProcessor");
    }

    @Override
    public void process(MySQLCommonDiscoveryExecutor executor) throws Exception {
        LOGGER.log(Level.FINE, "MySQL discovery of {0} started", executor.getDeviceName());
        executor.execute();
    }
}
