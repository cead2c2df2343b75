package com.calvodex.ela.server.logflowrate;

/**
 * Log flow figures built from the hourly counts of LogCountHolder.
 */
public class LogFlowRateUtil {

    /** Logs received in the previous clock hour, from all sources. */
    public static long getPreviousHourLogCount() {
        long previousHour = System.currentTimeMillis() - 3600 * 1000L;
        return LogCountHolder.getJvmHolder().getCount(previousHour) + LogCountHolder.getAgentHolder().getCount(previousHour)
                + LogCountHolder.getNativeHolder().getCount(previousHour);
    }
}
