package com.calvodex.ela.server.reports.views;

/**
 * The earlier period a comparison report sets against the chosen one: the previous day, week,
 * month (30 days) or year (365 days), or AUTO, the shortest of them that is at least as long as
 * the chosen period.
 */
public enum ComparisonRange {
    AUTO(0, 0L),
    PREVIOUS_DAY(1, 24 * 60 * 60 * 1000L),
    PREVIOUS_WEEK(2, 7 * 24 * 60 * 60 * 1000L),
    PREVIOUS_MONTH(3, 30 * 24 * 60 * 60 * 1000L),
    PREVIOUS_YEAR(4, 365 * 24 * 60 * 60 * 1000L);

    private final int value;
    private final long offSetInMillis;

    ComparisonRange(int value, long offSetInMillis) {
        this.value = value;
        this.offSetInMillis = offSetInMillis;
    }

    public int getValue() {
        return value;
    }

    /** How far back the compared period lies. */
    public long getOffSetInMillis() {
        return offSetInMillis;
    }

    /** The range stored under this value; AUTO for an unknown one. */
    public static ComparisonRange getComparisonRange(int value) {
        for (ComparisonRange range : values()) {
            if (range.value == value) {
                return range;
            }
        }
        return AUTO;
    }

    /** The range written as its value or its name; AUTO for null or an unknown one. */
    public static ComparisonRange getComparisonRange(String range) {
        if (range == null) {
            return AUTO;
        }
        if (range.trim().matches("\\d+")) {
            return getComparisonRange(Integer.parseInt(range.trim()));
        }
        for (ComparisonRange candidate : values()) {
            if (candidate.name().equalsIgnoreCase(range.trim())) {
                return candidate;
            }
        }
        return AUTO;
    }

    /** The shortest range at least as long as the period (a year for longer ones). */
    public static ComparisonRange getComparisonRange(long startTime, long endTime) {
        long duration = endTime - startTime;
        for (ComparisonRange range : values()) {
            if (range != AUTO && duration <= range.offSetInMillis) {
                return range;
            }
        }
        return PREVIOUS_YEAR;
    }
}
