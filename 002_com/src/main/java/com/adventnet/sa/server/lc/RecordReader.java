package com.adventnet.sa.server.lc;

import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.univlogparser.SyslogHandler;
import com.adventnet.sa.server.univlogparser.SyslogHandlerInitializer;
import com.calvodex.ela.server.archive.store.ArchiveManager;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/*
 * Parses incoming log data and passes the parsed log to the syslog handler,
 * the indexer, the log forwarder, the archive and the notifications.
 */

/**
 * The Class RecordReader.
 */
public class RecordReader {

  /** The logger. */
  private static Logger logger = Logger.getLogger(RecordReader.class.toString());

  /** The af manager. */
  private ArchiveManager afManager = null;

  /** The nf manager. */
  private NotificationManager nfManager = null;

  /** The s handler. */
  private SyslogHandler sHandler = null;

  /** The logforwarder. */
  private LogForwarderFilter logforwarder = null;

  /** The log. */
  private Log log = null;

  /**
   * Instantiates a new record reader.
   */
  public RecordReader() {
    // Each reader has its own syslog handler and one reused Log buffer, so a reader must serve one
    // thread at a time.
    afManager = ArchiveManager.getInstance();
    nfManager = NotificationManager.getInstance();
    sHandler = SyslogHandlerInitializer.getInstance().getNewSyslogHandler();
    logforwarder = LogForwarderFilter.getInstance();
    log = new Log();
  }

  /**
   * Process logs.
   *
   * @param paramMap the param map
   */
  public void processLogs(Hashtable<String, Object> paramMap) {
    // The caller's table is cleared once the handlers finish.
    callHandlers(paramMap);
  }

  /**
   * Adds the raw bytes to the log object and dispatches it to the handlers
   * if it can be parsed; otherwise the log object is cleared.
   *
   * @param data the data
   */
  public void processLogs(byte[] data) {
    // adds to this byte array to the log object.
    log.putData(data);
    // call the parseLog method to check for parsable record for correctness and format
    if (log.parseLog()) {
      callHandlers(log);
    } else {
      // Clearing keeps an unparsable fragment out of the next call.
      log.clear();
    }
  }

  /**
   * Parses the given data for the host type and dispatches it to the handlers.
   *
   * @param hostType the host type
   * @param data the data
   */
  public void processLogs(String hostType, Hashtable data) {
    // The parse result is not checked here; the log is dispatched either way.
    log.parseLog(hostType, data);
    callHandlers(log);
  }

  /**
   * Dispatcher for the table data. It passes the log to the syslog handler,
   * the indexer, the log forwarder, the archive and the notifications.
   *
   * @param log the log
   */
  private void callHandlers(Hashtable log) {

    // Stays null if parsing or indexing throws, and the archive is still called with it.
    JSONObject indexrecord = null;
    try {
      // parsed data is sent to defined handler for transformation
      sHandler.parseLog((String) log.get("HOSTNAME"), (Integer) log.get("SOURCEPORT") + "", log);
      // index the parsed log
      indexrecord = LogDataIndexer.getInstance().indexLogData(log);
    } catch (Exception ee) {
      logger.log(Level.INFO, "Log Print : {0}", log.toString());
      ee.printStackTrace();
    }

    // Each stage has its own try, so one failure does not skip the others.
    try {
      logforwarder.filterAndForward(log);
    } catch (Exception e) {

      e.printStackTrace();

    }

    try {
      afManager.archiveLog(indexrecord);
    } catch (Exception ee) {

      ee.printStackTrace();

    }

    // checks if profiles are defined and performs notification.
    if (nfManager.isProfilesEnabled()) {
      // Notifications get a copy because the table is cleared on the next line.
      nfManager.notify((Hashtable) log.clone());
    }

    log.clear();
  }
}
