/*
 * Writes repeated dumps of every JVM thread into one timestamped text file, sleeping between
 * rounds. generateThreadDump runs the generator on the calling thread. dumpThread picks the file
 * once and then calls dumpThreadDump for each round, and each round reopens the file in append
 * mode, so the rounds stack up in order.
 */
package com.calvodex.ela.server.performance.cpu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CPUUtil {

  /**
   * Blocks the caller for roughly times × interval milliseconds, plus the time taken to write the
   * dumps.
   */
  public static void generateThreadDump(int times,int interval){
    ThreadDumpGenerator threadDumpGenerator = new ThreadDumpGenerator();
    threadDumpGenerator.dumpThread(times,interval);
  }

  public static class ThreadDumpGenerator {

    /**
     * METHOD TO DUMP THREAD AT REGULAR INTERVALS
     */
    public void dumpThread(int times, long interval){
      // The name is fixed once here, so every round goes into the same file rather than one file
      // per round.
      File file = getFile();
      for (int i = 0; i < times; i++) {
        dumpThreadDump(file, i);
        try {
          // The sleep also runs after the last round.
          Thread.sleep(interval);
        } catch (InterruptedException e) {
          // Restores the interrupt flag so callers can still see it, and skips any remaining
          // rounds.
          Thread.currentThread().interrupt();
          return;
        }
      }
    }

    /**
     * METHOD TO WRITE ALL THREADS IN A FILE
     *
     * @param file
     * @param time
     */
    private void dumpThreadDump(File file, int time) {
      ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();
      BufferedWriter writer = null;
      try {
        // The append flag keeps earlier rounds in the file instead of overwriting them.
        writer = new BufferedWriter(new FileWriter(file,true));
        for (int i=0;i<10;i++){
          writer.newLine();
        }
        // The round number is 1-based, so loop index 0 prints "1 time".
        writer.write("--------------------------------------------------"
            + (time + 1) + " time Thread Dump -------------------------------------------------");
        // Passing true for both flags includes locked monitors and ownable synchronizers.
        // ThreadInfo.toString prints only a limited number of stack frames per thread.
        for (ThreadInfo ti : threadMxBean.dumpAllThreads(true, true)) {
          writer.write(ti.toString());
          writer.newLine();
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (writer != null) {
            writer.close();
          }
        } catch (IOException e) {
        }
      }
    }

    /**
     * METHOD TO CREATE FILE
     *
     * @return file
     */
    private File getFile() {
      File file =null;
      try {
        file = new File(getFileName());
        file.createNewFile();
      } catch (IOException e) {

      }
      return file;
    }

    /**
     * GET FILE NAME
     *
     * @return file name
     */
    private String getFileName() {
      SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date now = new Date();
      String strDate = sdfDate.format(now);
      // Removing whitespace and colons turns the pattern into yyyy-MM-ddHHmmss, which is usable in
      // a file name.
      strDate = strDate.replaceAll("\\s+","");
      strDate = strDate.replaceAll(":","");
      String fileSeparator = System.getProperty("file.separator");
      // The path is relative to the working directory: a logs folder beside it.
      String absoluteFilePath = ".." + fileSeparator + "logs" + fileSeparator;
      return absoluteFilePath + "threadDump_"+strDate+".txt";
    }
  }
}
