package com.calvodex.ela.server.logflowrate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts received logs per clock hour, separately for the logs the server itself receives
 * (syslog), those agents send and those the native log collector reports.
 */
public class LogCountHolder {

    private static final long HOUR = 3600 * 1000L;
    /** Hours kept; older counts are dropped. */
    private static final int HOURS_KEPT = 48;

    private static final LogCountHolder JVM_HOLDER = new LogCountHolder();
    private static final LogCountHolder AGENT_HOLDER = new LogCountHolder();
    private static final LogCountHolder NATIVE_HOLDER = new LogCountHolder();

    private final Map<Long, AtomicLong> hourCounts = new ConcurrentHashMap<Long, AtomicLong>();

    public static LogCountHolder getJvmHolder() {
        return JVM_HOLDER;
    }

    public static LogCountHolder getAgentHolder() {
        return AGENT_HOLDER;
    }

    static LogCountHolder getNativeHolder() {
        return NATIVE_HOLDER;
    }

    /** Adds the count the native collector reports for the hour holding startTime (millis). */
    public static void updateNativeLogCount(long startTime, long count) {
        NATIVE_HOLDER.add(startTime, count);
    }

    public void increment() {
        add(System.currentTimeMillis(), 1);
    }

    void add(long time, long count) {
        long hour = time - time % HOUR;
        hourCounts.computeIfAbsent(hour, h -> new AtomicLong()).addAndGet(count);
        long oldest = hour - HOURS_KEPT * HOUR;
        hourCounts.keySet().removeIf(h -> h < oldest);
    }

    /** Logs counted in the clock hour that holds the given time. */
    long getCount(long time) {
        AtomicLong count = hourCounts.get(time - time % HOUR);
        return count == null ? 0 : count.get();
    }
}
