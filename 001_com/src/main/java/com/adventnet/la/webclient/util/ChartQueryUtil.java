package com.adventnet.la.webclient.util;

/**
 * Bucket sizes of the trend graphs.
 */
public class ChartQueryUtil {

    private static final long MINUTE = 60L * 1000L;

    private static final long HOUR = 60L * MINUTE;

    private static final long DAY = 24L * HOUR;

    /**
     * The histogram interval, in milliseconds, for a time range of the given length: a minute up
     * to an hour, five minutes up to six hours, an hour up to three days, else a day.
     */
    public static long analyzerForHistogram(long rangeInMillis) {
        if (rangeInMillis <= HOUR) {
            return MINUTE;
        }
        if (rangeInMillis <= 6L * HOUR) {
            return 5L * MINUTE;
        }
        if (rangeInMillis <= 3L * DAY) {
            return HOUR;
        }
        return DAY;
    }
}
