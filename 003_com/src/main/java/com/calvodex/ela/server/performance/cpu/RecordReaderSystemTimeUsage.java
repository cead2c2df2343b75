/*
 * Accumulates wall-clock nanoseconds and call counts per processing stage in static arrays shared
 * by all instances. Each instance tracks its own current stage and start times. A caller runs
 * setStartTime, then stopLastAndStart at each stage switch, then setStopTime. printStats turns the
 * shared totals into each stage's percentage of the summed per-stage averages.
 */
package com.calvodex.ela.server.performance.cpu;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;

public class RecordReaderSystemTimeUsage {

  /**
   * Indexed by Module ordinal and shared across all instances and threads.
   */
  private static volatile AtomicLongArray atomicTotalTime = null;
  private static AtomicLongArray atomicCount = null;
  private long[] startTime;
  /**
   * Labels must stay in the same order as the Module constants, because printStats pairs them by
   * position.
   */
  private static String[] modules = new String[] {"PARSELOG","TRYANDTRANSFORM","THREAT","INDEX","FORWARD","ARCHIVE", "NOTIFICATION"};
  private int currentModule;

  public RecordReaderSystemTimeUsage(){
    int size = modules.length;
    this.startTime = new long[size];
    // Double-checked lazy creation. atomicCount is assigned before the volatile atomicTotalTime,
    // so a thread that sees a non-null total also sees the count array.
    if (atomicTotalTime == null) {
      synchronized (RecordReaderSystemTimeUsage.class) {
        if (atomicTotalTime == null) {
          atomicCount = new AtomicLongArray(size);
          atomicTotalTime = new AtomicLongArray(size);
        }
      }
    }
  }

  /**
   * Returns a fresh instance on every call. Only the counters are shared; start times and the
   * current stage are per instance.
   */
  public static RecordReaderSystemTimeUsage getInstance(){
    return new RecordReaderSystemTimeUsage();
  }

  public enum Module{
    PARSELOG,
    TRYANDTRANSFORM,
    THREAT,
    INDEX,
    FORWARD,
    ARCHIVE,
    NOTIFICATION
  }

  public void setStartTime(Module index){
    try{

      // Any exception here, such as one from a null module, is swallowed and the instance is left
      // unchanged.
      this.currentModule = index.ordinal();
      startTime[this.currentModule] = System.nanoTime();
    }catch (Exception e){}
  }

  public void stopLastAndStart(Module index){
    // A single timestamp both closes the previous stage and opens the next, so no time falls
    // between them.
    long time = System.nanoTime();
    try{
      // The elapsed time is charged to the stage that was current, not to the argument.
      atomicTotalTime.addAndGet(this.currentModule, (time - startTime[this.currentModule]));
      atomicCount.incrementAndGet(this.currentModule);
      this.currentModule = index.ordinal();
      startTime[this.currentModule] = time;
    }catch (Exception e){}
  }

  public void setStopTime(){
    try{
      atomicTotalTime.addAndGet(this.currentModule,(System.nanoTime()-startTime[this.currentModule]));
      atomicCount.incrementAndGet(this.currentModule);
    }catch (Exception e){}
  }

  public static double getAverageTime(Integer index){
    // Average time in milliseconds (nanoseconds / 10^6)
    if(atomicCount.get(index)!=0)
      return (double) atomicTotalTime.get(index)/(atomicCount.get(index)*1000000);
    return 0;
  }

  public static String printStats(){
    StringBuilder stringBuilder = new StringBuilder();
    try {
      // Takes one average per stage. Their sum is the base that each stage's percentage is
      // measured against.
      double[] averages = IntStream.range(0,atomicTotalTime.length()).parallel().mapToDouble(RecordReaderSystemTimeUsage::getAverageTime).toArray();
      double totalAvg = DoubleStream.of(averages).sum();

      stringBuilder.append("Execution time stats :: ");
      DecimalFormat df = new DecimalFormat("#.##");
      // If every average is zero, only the prefix is returned.
      if(totalAvg!=0 ) {
        for (int i = 0; i < atomicTotalTime.length(); i++) {
          // Averages of 1 ms and 3 ms print as 25% and 75%. The trailing figure is total
          // milliseconds, truncated by integer division.
          stringBuilder.append(modules[i]).append(": ").append(df.format((averages[i] * 100) / totalAvg)).append("% | ").append(atomicTotalTime.get(i)/1000000).append(", ");
        }
      }
    }catch (Exception e){e.printStackTrace();}
    return stringBuilder.toString();
  }

}
