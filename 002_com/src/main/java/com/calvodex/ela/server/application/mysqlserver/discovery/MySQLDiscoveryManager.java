/*
 * Lazily created singleton that owns a queue of MySQLCommonDiscoveryExecutor items and a pool of
 * processors consuming it. The constructor sizes the pool from MAX_MYSQL_DISCOVERY_THREADS,
 * defaulting to 4. It builds one MySQLDiscoveryProcessor over the queue and adds that many
 * processors. addDeviceToDiscovery enqueues work. stopAndReInit force-stops the pool and drops the
 * singleton, so the next getInstance builds a new queue and pool.
 */
package com.calvodex.ela.server.application.mysqlserver.discovery;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.application.mysqlserver.discovery.executors.MySQLCommonDiscoveryExecutor;
import com.calvodex.ela.server.application.mysqlserver.discovery.processor.MySQLDiscoveryProcessor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

class MySQLDiscoveryManager {
	private static MySQLDiscoveryManager instance = null;
	
	private CommonQueueImpl<MySQLCommonDiscoveryExecutor> mysqlPropertiesQueue;
	private ProcessorPoolExecutor executor;
	private static final Logger LOGGER = Logger.getLogger(MySQLDiscoveryManager.class.getName());
	
	private MySQLDiscoveryManager() {
		int maxThreads;
		Object val = CommonUtil.getSysConfiguration("MAX_MYSQL_DISCOVERY_THREADS");
		if(val == null) {
			maxThreads = 4;
		} else {
			// The stored value must be a numeric String, for example "8" gives 8 processors.
			// Otherwise the exception escapes the constructor and getInstance.
			maxThreads = Integer.valueOf((String) val);
		}
		mysqlPropertiesQueue = new CommonQueueImpl<>();
		MySQLDiscoveryProcessor mySQLDiscoveryProcessor = new MySQLDiscoveryProcessor(mysqlPropertiesQueue);
		executor = new ProcessorPoolExecutorImpl<>(mySQLDiscoveryProcessor, maxThreads);
		// An IllegalAccessException is printed and the loop goes on, so the pool may end up with
		// fewer processors than maxThreads.
		for (int i=0; i<maxThreads; i++){
			try {
				executor.addProcessor();
			}catch (IllegalAccessException e){
				e.printStackTrace();
			}
		}
	}
	
	static MySQLDiscoveryManager getInstance() {
		if(instance == null) {
			instance = new MySQLDiscoveryManager();
		}
		return instance;
	}
	
	/**
	 * Returns false instead of throwing when the queue rejects the item.
	 */
	boolean addDeviceToDiscovery(MySQLCommonDiscoveryExecutor data) {
		try {
			LOGGER.log(Level.FINE, "New device {0} is being added into discovery queue", data.getDeviceName());
			mysqlPropertiesQueue.add(data);
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Exception while adding device to queue", data.getDeviceName());
			return false;
		}
	}
	
	void stopAndReInit() throws InterruptedException{
		// the next getInstance() call creates a fresh processor pool
		executor.forceShutdown();
		// The replacement instance builds its own empty queue, so items still waiting in this one
		// are not carried over.
		instance = null;
	}
}
