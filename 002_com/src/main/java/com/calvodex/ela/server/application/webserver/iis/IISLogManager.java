/*
 * Queues IIS log files for import and runs them on a pool of IISLogProcessor workers that consume
 * one shared queue. getInstance creates the singleton once and adds as many processors as the
 * MaxIISThreads system setting asks, or 1 if it is unset. addNewFile enqueues a file only when its
 * audit ID is not already in liveList, which LOCK guards. shutdown waits for the pool and then
 * stops the processor if nothing is left queued.
 */
package com.calvodex.ela.server.application.webserver.iis;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.application.webserver.iis.processor.IISLogProcessor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutor;
import com.calvodex.ela.server.common.executors.processor.ProcessorPoolExecutorImpl;
import com.calvodex.ela.server.common.executors.queue.CommonQueueImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class IISLogManager {
    /**
     * poolExecutor below is built at class loading with this initial value; the setting read in
     * getInstance only decides how many processors are added.
     */
    private static int maxThreads = 1;
    private static final Logger LOGGER = Logger.getLogger(IISLogManager.class.getName());

    private static CommonQueueImpl<IISLogProperties> logPropertiesCommonQueue = new CommonQueueImpl<>();
    private static IISLogManager iisLogManager = null;
    private static IISLogProcessor logProcessor = new IISLogProcessor(logPropertiesCommonQueue);

    private static ProcessorPoolExecutor poolExecutor =
            new ProcessorPoolExecutorImpl<>(logProcessor, maxThreads);

    /**
     * Audit IDs of files that have been queued, used to keep the same audit from being queued
     * twice.
     */
    private static Set<Long> liveList = new HashSet<>( );
    /**
     * Being reentrant lets addNewFile hold the lock while calling the helpers that lock it again.
     */
    private static final ReentrantLock LOCK = new ReentrantLock( );

    public static synchronized IISLogManager getInstance() {
    	if (iisLogManager == null) {
    		Object val = CommonUtil.getSysConfiguration("MaxIISThreads");
    		if (val == null) {
    			maxThreads = 1;
    		}
    		else {
    			// A non-numeric value makes Integer.valueOf throw before the instance is assigned,
    			// so no instance is created.
    			maxThreads = Integer.valueOf((String) val);
    		}
    		iisLogManager = new IISLogManager();
    		
    		// Example: with MaxIISThreads set to "3", the first call adds three processors; later
    		// calls skip this block.
    		for (int i =0; i < maxThreads; i++) {
    			try {
                    poolExecutor.addProcessor();
    			}
    			catch (IllegalAccessException e) {
                    e.printStackTrace();
    			}
    		}
    	}
    	
        return iisLogManager;
    }

    private static void addToLiveList(Long id) 
    { 
        LOCK.lock( ); 
        try { 
            liveList.add( id ); 
        } finally { 
            LOCK.unlock( ); 
        } 
    } 
  
    public static void removeFromLiveList(Long id)
    { 
        LOCK.lock( ); 
        try { 
            liveList.remove( id ); 
        } finally { 
            LOCK.unlock( ); 
        } 
    }

    private static boolean containsInLiveList(Long id)
    { 
        boolean containsInList = false;
        LOCK.lock( ); 
        try { 
            containsInList =  liveList.contains( id );
        } finally { 
            LOCK.unlock( ); 
        } 
        return containsInList;
    }

    public void addNewFile(IISLogProperties logProperties) throws Exception {
        // The audit ID comes from the IISLogCollector set as the parser's result handler, so the
        // parser must be configured with one.
        Long id = ((IISLogCollector) logProperties.getFileParser().getResultHandlerInterface()).getAuditId();
        boolean added;
        // The check and the insert happen in one lock hold, so two concurrent calls with the same
        // ID cannot both enqueue.
        LOCK.lock( );
        try {
            added = !containsInLiveList(id);
            if (added) {
                addToLiveList(id);
            }
        } finally {
            LOCK.unlock( );
        }
        if(added) {
            LOGGER.info("New Import File Arrived : " + logProperties.getCompleteFilePath());
            try {
                logPropertiesCommonQueue.put(logProperties);
            } catch (Exception e) {
                // Removing the ID on failure lets the same audit be submitted again.
                removeFromLiveList(id);
                throw e;
            }
        }
    }

    public void shutdown() throws InterruptedException{
        // The pool finishes its work before the processor is asked to stop.
        poolExecutor.waitForCompletion();
        logProcessor.stopIfQueueIsEmpty();
    }

}
