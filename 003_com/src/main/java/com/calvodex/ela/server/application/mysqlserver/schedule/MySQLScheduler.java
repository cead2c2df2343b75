package com.calvodex.ela.server.application.mysqlserver.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ela.server.application.mysqlserver.collection.processor.MySQLCollectionProcessor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The collection task of a MySQL server's schedule: the servers of the schedule
 * (MySQLServers.SCHEDULE_ID) are queued for the collection processors.
 */
public class MySQLScheduler implements Task {

    private static final Logger LOGGER = Logger.getLogger(MySQLScheduler.class.getName());
    private static final int MAX_PROCESSORS = 2;
    private static final CommonQueueImpl<Long> QUEUE = new CommonQueueImpl<Long>();
    private static ProcessorPoolExecutor executor;

    private static synchronized void startProcessors() throws IllegalAccessException {
        if (executor == null) {
            executor = new ProcessorPoolExecutorImpl<Long>(new MySQLCollectionProcessor(QUEUE), MAX_PROCESSORS);
            for (int i = 0; i < MAX_PROCESSORS; i++) {
                executor.addProcessor();
            }
        }
    }

    @Override
    public void executeTask(TaskContext context) throws TaskExecutionException {
        executeSchedule(context.getScheduleID());
    }

    @Override
    public void stopTask() throws TaskExecutionException {
    }

    public void executeSchedule(Long scheduleId) {
        try {
            startProcessors();
            DataObject servers = PersistenceDBUtil.getPersistence().get("MySQLServers", new Criteria(Column.getColumn("MySQLServers", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
            Iterator<?> rows = servers.getRows("MySQLServers");
            while (rows.hasNext()) {
                Long serverId = (Long) ((Row) rows.next()).get("SERVER_ID");
                if (!QUEUE.contains(serverId)) {
                    QUEUE.add(serverId);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to run the MySQL schedule " + scheduleId, e);
        }
    }
}
