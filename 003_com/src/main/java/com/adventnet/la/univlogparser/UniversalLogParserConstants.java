package com.adventnet.la.univlogparser;

/**
 * Constants of the log parser.
 */
public class UniversalLogParserConstants {

    public static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;
}
