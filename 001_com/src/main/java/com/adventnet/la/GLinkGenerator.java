package com.adventnet.la;

/**
 * Base of the drill-down links of report charts; the pages build each link from the chart item
 * themselves.
 */
public class GLinkGenerator {
}
