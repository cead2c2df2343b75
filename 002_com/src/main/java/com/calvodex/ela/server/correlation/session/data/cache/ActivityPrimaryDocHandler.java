/*
 * Holds activity document entries until each one's document can be found in its index, then hands
 * it to a per-provider listener. insert adds entries under a fair lock that is also held by
 * resolution and by the shutdown hook. A single-thread scheduler runs resolveCachedData when a
 * successful bulk callback has set the flag, or when entries stayed pending across two earlier
 * ticks without a callback. Entries not yet indexed, not processed, or failing stay for the next
 * pass. init must be called to register the bulk callback, reload entries saved at the last
 * shutdown, and install the hook that saves the remaining ones.
 */
package com.calvodex.ela.server.correlation.session.data.cache;

import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.correlation.auditdata.CorrNosqlIndexHandler;
import com.calvodex.ela.server.correlation.common.handler.ExecutorServiceHandler;
import com.calvodex.ela.server.correlation.core.config.CorrConfigInfo;
import com.calvodex.ela.server.correlation.session.config.ActivityProfileContainer;
import com.calvodex.ela.server.correlation.session.data.ActivityDocData;
import com.calvodex.ela.server.correlation.session.info.ActivityProviderInfo;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.zoho.za.dae.elastic.BulkProcessListener;
import com.zoho.za.dae.elastic.LogIndexer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.action.bulk.BulkProcessor;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;

public class ActivityPrimaryDocHandler {
    
    private static final Logger LOGGER = Logger.getLogger(ActivityPrimaryDocHandler.class.getName());
    
    /**
     * One thread, so resolution passes never overlap each other.
     */
    private static final ScheduledExecutorService DISPATCHER;
    /**
     * Guarded by lock for add, iterate-and-remove and the shutdown dump; entries persist across
     * restarts through the dump file.
     */
    public static List<ActivityDocData> primaryDocIDCache = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the successful-bulk callback and cleared after each resolution attempt.
     */
    private static AtomicBoolean flag = new AtomicBoolean(Boolean.FALSE);
    /**
     * Fair, so insert calls and the resolver take turns in arrival order rather than one side
     * starving the other.
     */
    private static ReentrantLock lock = new ReentrantLock(true);
    /**
     * Counts consecutive ticks that saw pending entries but no bulk callback.
     */
    private static AtomicInteger rejectCount = new AtomicInteger(0);
 
    static {
        DISPATCHER = new ScheduledThreadPoolExecutor(1){
            @Override
            protected void beforeExecute(Thread thread, Runnable runnable){
                thread.setName("correlation[session][data][dispatcher]");
                super.beforeExecute(thread, runnable);
            }
        };
        // Resolve when a bulk callback arrived, or force it after pending data was skipped more than once
        DISPATCHER.scheduleWithFixedDelay(() -> {
            try{
                // With entries pending and no callback, two ticks raise the count to 1 and 2, and
                // the third tick sees 2 > 1 and forces resolution.
                if(flag.get() || rejectCount.get() > 1){
                    try{
                        resolveCachedData();
                    }finally {
                        // Both are reset after every attempt, so entries still unresolved wait for
                        // the next callback or for three more ticks.
                        flag.set(Boolean.FALSE);
                        rejectCount.set(0);
                    }
                }else if(!primaryDocIDCache.isEmpty()){
                    rejectCount.incrementAndGet();
                }
            }catch(Throwable th){
                LOGGER.log(Level.WARNING,"Exception occurred during activity cache resolve {0}",th.getMessage());
            }
        }, 0, 10000, TimeUnit.MILLISECONDS);
        ExecutorServiceHandler.registerExecutorForShutdown(DISPATCHER);
    }
    
    public static void init() {
        String path = CorrConfigInfo.ACTIVITY_STORE_PATH + "docCache.dmp";
        BulkProcessListener.registerCallBack(new BulkProcessor.Listener() {
            @Override
            public void beforeBulk(long executionId, BulkRequest request) {
            }

            @Override
            public void afterBulk(long executionId, BulkRequest request, BulkResponse response) {
                try {
                    flag.set(true);
                }catch (Throwable exp){
                    LOGGER.log(Level.WARNING,"Error occurred during activity doc cache processing {0}",new Object[]{exp.getMessage()});
                }
            }

            // A failed bulk does not set the flag, so pending entries then rely on the
            // skipped-tick path.
            @Override
            public void afterBulk(long executionId, BulkRequest request, Throwable failure) {
                
            }
        });

        try {
            File file = new File(path);
            if (file.exists()) {
                LOGGER.log(Level.INFO, "Loading activity unprocessed data");
                // Raw cast because the file holds the list written by the shutdown hook below.
                primaryDocIDCache.addAll((List) FileHandler.readObjectFromFile(file));
            }
        } catch (Exception exp) {
            LOGGER.log(Level.INFO, "Failed to read activity data. {0}", exp.getMessage());
        } finally {
            // Registered in finally so the dump is written on exit even if reading the old file
            // failed.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                lock.lock();
                try {
                    int size = primaryDocIDCache.size();
                    if (size > 0) {
                        LOGGER.log(Level.INFO, "Shutdown hook : Backing up unprocessed {0} logs to disk.", size);
                        FileHandler.storeObjectInFIle(primaryDocIDCache, new File(path));
                    } else {
                        // Removes the old dump so entries already processed are not reloaded at
                        // next start.
                        new File(path).delete();
                    }
                } finally {
                    lock.unlock();
                }
            }));
        }
    }
    
    public static void insert(ActivityDocData data){
        lock.lock();
        try{
            primaryDocIDCache.add(data);
            LOGGER.log(Level.FINER, "Primary docID cached {0} for rule {1}", new Object[]{data.getDocID(),data.getRuleType()});
        }finally {
            lock.unlock();
        }
        
    }
    
    /**
     * Runs under the lock so no insert or shutdown dump sees the list while entries are being
     * removed.
     */
    private static void resolveCachedData(){
        lock.lock();
        try{
            LOGGER.log(Level.FINE, "Bulkprocessor listener callback received for activity. Total docs to process = {0}", primaryDocIDCache.size());
            Iterator<ActivityDocData> cacheIterator = primaryDocIDCache.iterator();
            boolean isEverythingIndexed = true;
            while (cacheIterator.hasNext()) {
                ActivityDocData docEntry = cacheIterator.next();
                try {
                    String primaryDocID = docEntry.getDocID();
                    String indexName = LogIndexer.getIndexName(docEntry.getTime());
                    // A null result means the document is not yet searchable; the entry is kept
                    // and retried later.
                    Map<String, Object> data = CorrNosqlIndexHandler.getIndexedDocInfo(indexName, primaryDocID, null);
                    if (data == null) {
                        LOGGER.log(Level.FINE, "Cached doc is not yet indexed {0}", new Object[]{primaryDocID});
                        isEverythingIndexed = false;
                        continue;
                    }
                    ActivityProviderInfo providerInfo = ActivityProfileContainer.get().getProviderInfo(docEntry.getProfileID(), docEntry.getProviderID());
                    // The listener decides completion; a false result leaves the entry cached for
                    // another attempt.
                    boolean isProcessed = ActivityUtil.getListener(providerInfo).processResolvedLog(docEntry, data, false);
                    if (isProcessed) {
                        // Removal goes through the iterator so the loop can continue over the same
                        // list.
                        cacheIterator.remove();
                    } else {
                        LOGGER.log(Level.FINER, "[Z]processResolvedLog returned false.");
                    }
                } catch (Exception exp) {
                    // The entry stays cached, so a failing entry is retried on every later pass.
                    LOGGER.log(Level.WARNING, "Error occurred during activity data processing for entry {0}. StackTrace = {1}", new Object[]{docEntry, exp.getMessage()});
                }
            }
            if (isEverythingIndexed) {
                flag.set(Boolean.FALSE);
            }
        }catch (Throwable err){
            LOGGER.log(Level.WARNING, "Error occurred during data resolution", err);
        }finally {
            lock.unlock();
        }
    }
    
}
