/*
 * Buffers raw log bytes in a disk-backed ByteMessenger queue under ../ES/CachedRecord and drains
 * them with DataProcessor workers, each owning its own RecordReader. The static block reads
 * configuration and sizes the fixed thread pool, then builds the singleton, whose init creates the
 * cache directory and queue and schedules the cached-record check. processRecord must then be
 * called to start the first worker and to schedule pool resizing and stats logging. storeRecord
 * can enqueue before that, so data waits in the queue. Atomic counters track received, processed
 * and failed records for the periodic stats log.
 */
package com.adventnet.sa.server.lc;

import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.notification.CachedRecordNotifier;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;
import com.zoho.za.commons.persistence.queue.ByteMessenger;
import com.zoho.za.commons.persistence.queue.Messenger;
import com.zoho.za.dae.utils.ElasticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecordStore {
  private static final Logger LOGGER = Logger.getLogger(RecordStore.class.getName());
  /**
   * Assigned by init during construction; every worker, storeRecord and getQueueUsage share this
   * one queue.
   */
  private static Messenger<byte[]> messenger;

  /**
   * Workers in the order they were added; shrinking always stops and removes the last one.
   */
  private static final List<DataProcessor> PROCESSORS = new ArrayList<>();

  private static final AtomicLong DATARECIVED = new AtomicLong(0);

  private static final AtomicLong DATAPROCESSED = new AtomicLong(0);

  private static final AtomicLong FAILEDTOPROCESS = new AtomicLong(0);

  private static final ScheduledExecutorService WAKEUPSERVICE;

  private static final ExecutorService EXECUTOR_SERVICE;

  public static final File CACHE_DIR;

  /**
   * Upper bound on live workers, and also the pool size, so each worker can hold its own thread.
   */
  private static final int MAX_EXECUTORS;

  /**
   * Queue capacity in messages, default 100000; the resize thresholds in adjustExecutors are
   * derived from it.
   */
  private static final int MAX_QUEUE_SIZE;

  private static final Map<String, String> CONFIGURATIONS =
    CommonUtil.getSysConfigurations(new String[]{"internal_messenger_reader_maxthreads",
        "internal_messenger_queue_limit",
        "internal_messenger_queue_maxsize",
        "internal_messenger_track_interval_sec",
        "DataPoller_DynamicTiming"});

  private static final RecordStore INSTANCE;

  static {
    String exec = CONFIGURATIONS.get("internal_messenger_reader_maxthreads");
    String queueLimit = CONFIGURATIONS.get("internal_messenger_queue_limit");
    CACHE_DIR = new File(".." + File.separator + "ES" + File.separator + "CachedRecord");
    // Without configuration, the worker limit equals the number of available processors.
    MAX_EXECUTORS = exec != null ? Integer.parseInt(exec) : Runtime.getRuntime()
                    .availableProcessors();
    EXECUTOR_SERVICE = Executors.newFixedThreadPool(MAX_EXECUTORS);
    MAX_QUEUE_SIZE = queueLimit != null ? Integer.parseInt(queueLimit) : 100000;
    WAKEUPSERVICE = Executors.newSingleThreadScheduledExecutor();
    // Created last because the constructor needs CACHE_DIR, MAX_QUEUE_SIZE and WAKEUPSERVICE to be
    // set already.
    INSTANCE = new RecordStore();
  }

  private RecordStore() {
    init();
  }

  public static RecordStore getInstance() {
    return INSTANCE;
  }

  /**
   * Calling this more than once adds another worker and duplicates both schedules.
   */
  public void processRecord() {
    String trackInterval = CONFIGURATIONS.get("internal_messenger_track_interval_sec");
    addProcessor();
    // Resizing runs 2 seconds after each previous run ends, so the pool changes by at most one
    // worker per run.
    WAKEUPSERVICE.scheduleWithFixedDelay(() -> adjustExecutors(), 1, 2, TimeUnit.SECONDS);
    // Stats are logged every track interval seconds, 10 when unset.
    WAKEUPSERVICE.scheduleAtFixedRate(() -> printProcessedeData(), 10,
      (trackInterval == null ? 10 : Integer.parseInt(trackInterval)), TimeUnit.SECONDS);
  }

  private void init() {
    String queueSize = CONFIGURATIONS.get("internal_messenger_queue_maxsize");
    String cachePollTiming = CONFIGURATIONS.get("DataPoller_DynamicTiming");
    // Stays 300 seconds when the setting is missing or not numeric, because parseInt throws and
    // the catch keeps the default.
    int schedulerTiming = 300;
    try {
      schedulerTiming = Integer.parseInt(cachePollTiming);
    } catch (Exception ex) {
      LOGGER.log(Level.INFO, "Exception while getting maxThread : {0}" + ex.getMessage());
    }
    // Ensures a directory exists at the cache path; a plain file with that name is deleted and
    // replaced.
    if (!CACHE_DIR.exists()) {
      CACHE_DIR.mkdir();
    } else if (CACHE_DIR.isFile()) {
      CACHE_DIR.delete();
      CACHE_DIR.mkdir();
    }
    // Queue limits are MAX_QUEUE_SIZE messages and a size limit taken from the queue maxsize
    // setting, default 50000000.
    messenger = new ByteMessenger(CACHE_DIR.getAbsolutePath(), "CachedRecord.dmp", MAX_QUEUE_SIZE,
      queueSize != null ? Long.parseLong(queueSize) : 50000000l);
    WAKEUPSERVICE.scheduleWithFixedDelay(() -> analyzeCachedRecordStats(), 0, schedulerTiming, TimeUnit.SECONDS);
  }

  /**
   * With MAX_QUEUE_SIZE 100000, a queue of 25000 or more adds one worker, up to MAX_EXECUTORS. A
   * queue under 10000 removes one, never going below one worker. Sizes in between leave the pool
   * unchanged.
   */
  private void adjustExecutors() {
    int size = messenger.size();
    if (size >= (MAX_QUEUE_SIZE / 4)) {
      if (MAX_EXECUTORS > PROCESSORS.size()) {
        addProcessor();
      }
    } else if (size < (MAX_QUEUE_SIZE / 10)) {
      int totalExecutors = PROCESSORS.size();
      if (totalExecutors > 1) {
        LOGGER.log(Level.FINE, "Going to remove existing processor, current processors {0}",
          PROCESSORS.size());
        // stop only clears the worker's flag; the worker finishes its current loop pass before its
        // thread returns to the pool.
        PROCESSORS.get(totalExecutors - 1).stop();
        PROCESSORS.remove(totalExecutors - 1);
        LOGGER.log(Level.FINE, "Successfully removed existing processor, current processors {0}",
          PROCESSORS.size());
      }
    }
  }

  private void addProcessor() {
    LOGGER.log(Level.FINE, "Going to add new executor, current processors {0}", PROCESSORS.size());
    DataProcessor processor = new DataProcessor();
    // Submitted before being listed, so the list counts only workers already handed to the pool.
    EXECUTOR_SERVICE.execute(processor);
    PROCESSORS.add(processor);
    LOGGER.log(Level.FINE, "New executor added successfully, current processors {0}",
      PROCESSORS.size());
  }

  private void printProcessedeData() {
    LOGGER.log(Level.FINE, "Recived Log cout  {0}", DATARECIVED.get());
    LOGGER.log(Level.FINE, "Processed Log cout  {0}", DATAPROCESSED.get());
    LOGGER.log(Level.FINE, "Faild Log cout  {0}", FAILEDTOPROCESS.get());
    LOGGER.log(Level.FINE, "Total executors running  {0}", PROCESSORS.size());
  }

  /**
   * The scheduler is shut down first so no worker is added while the others are being stopped. The
   * pool is shut down without interrupts, and the queue is closed last.
   */
  public void destroy() {
    try {
      WAKEUPSERVICE.shutdown();
      PROCESSORS.forEach(proc -> proc.stop());
      EXECUTOR_SERVICE.shutdown();
      messenger.shutdown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only messages the queue accepts are counted; a rejected message is dropped without any log
   * entry.
   */
  public void storeRecord(byte[] data) {
    if (messenger.storeMessage(data)) {
      DATARECIVED.incrementAndGet();
    }
  }

  /**
   * Compares the number of entries in CACHE_DIR with the DataPoller_CachedRecordCount limit,
   * default 30. When the limit is reached, it flags the notifier and may mail the user. A
   * successful send sets the CachedRecordMail property to true, which stops later mails in this
   * JVM. A null directory listing makes requireNonNull throw, which ends the check early.
   */
  public void analyzeCachedRecordStats() {
    try {
      int cachedRecordLimitCount = 30;
      int cachedRecordCount;
      try {
        cachedRecordCount = Objects.requireNonNull(CACHE_DIR.list()).length;
      } catch (Exception e) {
        LOGGER.log(Level.INFO, "Exception while getting cachedRecordCount : {0}", e.getMessage());
        return;
      }
      try {
        String cacheRecordLimit = System.getProperty("DataPoller_CachedRecordCount", "30");
        cachedRecordLimitCount = cacheRecordLimit != null ? Integer.parseInt(cacheRecordLimit) : 30;
      } catch (Exception ex) {
        LOGGER.log(Level.INFO, "Exception while getting cachedRecordLimit : " + ex.getMessage());
      }
      if (cachedRecordCount >= cachedRecordLimitCount) {
        CachedRecordNotifier.getInstance().setCachedRecordLimitStatus(true);
        if (Boolean.parseBoolean(ProductNotificationManager.getProductNotificationDetail("CacheRecordNotification", "IS_ENABLED")) && System.getProperty("CachedRecordMail", "false").equalsIgnoreCase("false")) {
          LOGGER.log(Level.INFO, "Sending mail to user since cachedRecord >= {0}. Actual count = {1}", new Object[]{cachedRecordLimitCount, cachedRecordCount});
          boolean result = EAService.getInstance().sendMail("CachedRecordGrowth");
          if(result) {
            System.setProperty("CachedRecordMail","true");
          }
        }
      }
    } catch (Exception exp) {
      LOGGER.log(Level.INFO, "Exception while checking cached record stats {0}", exp.getMessage());
    }
  }

  /**
   * Worker loop that polls the shared queue until stopped; a null message is skipped and polling
   * continues.
   */
  private static class DataProcessor implements Runnable {
    private final AtomicBoolean status = new AtomicBoolean(true);
    private final RecordReader recordReader = new RecordReader();
    /**
     * Static, so the template update is done once for all workers.
     */
    private static final AtomicBoolean INDEXSTATUS = new AtomicBoolean(false);

    @Override
    public void run() {
      // Records are not consumed until the index templates have been updated.
      waitforEsTemplateUpdate();
      while (status.get()) {
        byte[] data = messenger.getMessage();
        if (data != null) {
          try {
            recordReader.processLogs(data);
            DATAPROCESSED.incrementAndGet();
          } catch (Exception exp) {
            LOGGER.log(Level.FINE, "exception while process logs {0}", exp);
            FAILEDTOPROCESS.incrementAndGet();
          }
        }
      }
    }

    /**
     * The first caller retries every 200 ms until the update succeeds, ignoring interrupts. Other
     * workers wait on the class lock, then find the flag set and return at once.
     */
    private static synchronized void waitforEsTemplateUpdate() {
      if (!INDEXSTATUS.get()) {
        LOGGER.log(Level.INFO, "Waiting for ES to update templates");
        while (!ElasticUtils.updateIndicesTemplate()) {
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
          }
        }
        INDEXSTATUS.set(true);
        LOGGER.log(Level.INFO, "Index Template updated.");
      }
    }

    public void stop() {
      this.status.set(false);
    }
  }

  /**
   * Fraction of message capacity in use; for example 25000 of 100000 gives 0.25. The float cast
   * avoids integer division, which would give 0.
   */
  public static float getQueueUsage() {
    return ((float) messenger.size() / MAX_QUEUE_SIZE);
  }
}
