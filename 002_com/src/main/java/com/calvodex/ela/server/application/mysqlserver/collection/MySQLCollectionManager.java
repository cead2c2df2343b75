/*
 * Queues MySQL server ids for log collection and runs them on a pool of processor threads that
 * drain the shared queue. The queue, the processor and the executor are static and are created
 * when the class loads. The static block then starts one processor thread per configured count,
 * read from MAX_MYSQL_COLLECTION_THREADS, or 4 if that setting is absent. addScheduleForCollection
 * only puts an id on the queue, and the processors take it from there.
 */
package com.calvodex.ela.server.application.mysqlserver.collection;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.application.mysqlserver.collection.processor.MySQLCollectionProcessor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MySQLCollectionManager
{
	private static MySQLCollectionManager instance = null;

	private static int maxThreads = 4;

	private static CommonQueueImpl<Long> mySQLCollectionSchedules = new CommonQueueImpl<Long>();

	private static MySQLCollectionProcessor mySQLCollectionProcessor = new MySQLCollectionProcessor(mySQLCollectionSchedules);

	private static ProcessorPoolExecutor executor = new ProcessorPoolExecutorImpl<>(mySQLCollectionProcessor, maxThreads);

	private static final Logger LOGGER = Logger.getLogger(MySQLCollectionManager.class.getName());

	public static MySQLCollectionManager getInstance()
	{
		if(instance == null){
			instance = new MySQLCollectionManager();
		}
		return instance;
	}

	static {
		// The system configuration value is read once, during class initialisation.
		Object val = CommonUtil.getSysConfiguration("MAX_MYSQL_COLLECTION_THREADS");
		if(val == null)
		{
			maxThreads = 4;
		}
		else
		{
			// The value must be a numeric string; for example "8" starts eight processors. A
			// non-numeric value throws during class initialisation.
			maxThreads = Integer.valueOf((String) val);
		}
		// Each pass adds one processor thread. A failed addProcessor is printed and the loop goes
		// on, so fewer threads than configured may run.
		for(int i=0;i<maxThreads;i++)
		{
			try
			{
				executor.addProcessor();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void addScheduleForCollection(final Long serverId)
	{
		LOGGER.log(Level.INFO, "Log collection is being scheduled for {0} mysql server", serverId);
		try{
			// Skips an id that is already waiting, so repeated schedules for the same server do
			// not queue duplicate work.
			if(!mySQLCollectionSchedules.contains(serverId)){
				mySQLCollectionSchedules.add(serverId);
			}
		}
		catch (Exception ex){
			// Queueing failures are logged only at FINE, and the id is not retried.
			LOGGER.log(Level.FINE, "Exception while adding {0} in collection queue", serverId);
		}
	}
}
