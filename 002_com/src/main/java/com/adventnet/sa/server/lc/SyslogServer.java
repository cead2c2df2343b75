/*
 * Base for local UDP and TCP listener threads that pass every received message into RecordStore.
 * The factory methods build a subclass with a configured buffer size and start it, and run simply
 * delegates to the subclass's execute. processlog counts each message in the JVM-wide
 * LogCountHolder and in a static counter shared by all servers, then enqueues the bytes.
 */
package com.adventnet.sa.server.lc;

import com.adventnet.la.util.dm.DataManagement;
import com.adventnet.mfw.service.Service;
import com.adventnet.mfw.service.ServiceUtil;
import com.adventnet.sa.server.lc.tcp.LocalTCPServer;
import com.adventnet.sa.server.lc.udp.LocalUDPServer;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.logflowrate.LogCountHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public abstract class SyslogServer extends Thread {

  private static final Logger LOGGER = Logger.getLogger(SyslogServer.class.getName());

  /**
   * Shared by every server instance; it is read by getLogCount and cleared by resetlogCounter.
   */
  private static AtomicLong logCount = new AtomicLong(0);

  public abstract void shutdownServer() throws Exception;

  public abstract void execute();

  protected final String bindAddress = "localhost";

  private static final LogCountHolder LOGCOUNTHOLDER = LogCountHolder.getJvmHolder();

  public static SyslogServer createUDPServer(int port) {
    String bufferSize = (String) CommonUtil.getSysConfiguration("udp_server_livebuffer_size");
    // Defaults to 32 MiB, which is 33554432 bytes, when the setting is absent.
    int liveMemoryCache = bufferSize == null ? 32 * 1024 * 1024 : Integer.parseInt(bufferSize);
    LocalUDPServer server = new LocalUDPServer(port, liveMemoryCache);
    // Started before being returned, so callers always get a running thread.
    server.start();
    return server;
  }

  public static SyslogServer createTCPServer(int port) throws IOException {
    String bufferSize = (String) CommonUtil.getSysConfiguration("tcp_server_livebuffer_size");
    // Defaults to 15 KiB, which is 15360 bytes, when the setting is absent.
    int liveMemoryCache = bufferSize == null ? 15 * 1024 : Integer.parseInt(bufferSize);
    LocalTCPServer server = new LocalTCPServer(port, liveMemoryCache);
    server.start();
    return server;
  }

  /**
   * Failures from shutdownServer are printed, not thrown to the caller.
   */
  public void stopServer() {
    try {

      shutdownServer();

    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  @Override
  public void run() {
    execute();
  }

  public static void resetlogCounter() {
    logCount.set(0l);
  }

  public static long getLogCount() {
    return (logCount.get());
  }

  /**
   * Counts are taken before enqueueing, so a message the queue rejects is still counted here.
   */
  public void processlog(byte[] data) {
    LOGCOUNTHOLDER.increment();
    logCount.incrementAndGet();
    RecordStore.getInstance().storeRecord(data);
  }

  /**
   * Looks up the DataManagement service by name and runs the named task groups; any failure,
   * including a failed lookup or cast, is printed and not thrown.
   */
  private synchronized void executeTaskGroups(List<String> taskGroups) {
    try {
      Service service = ServiceUtil.lookup("DataManagement");
      DataManagement dmService = (DataManagement) service;
      dmService.executeTaskGroups(taskGroups);
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

}
