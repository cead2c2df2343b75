package com.calvodex.ela.server.correlation.core.criteria;

/**
 * How often and how close together an action's logs must happen for the action to count: at
 * least occurrence docs within period milliseconds (both ends included).
 */
public class ActionDelimiter {

    private final int occurrence;
    private final long period;

    public ActionDelimiter(int occurrence, long period) {
        this.occurrence = occurrence < 1 ? 1 : occurrence;
        this.period = period < 0 ? 0 : period;
    }

    public int getOccurrence() {
        return occurrence;
    }

    public long getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        return "{ OCCURRENCE: " + occurrence + ", PERIOD: " + period + " }";
    }
}
