/*
 * String constants that set top-N report rows and views per page to ten.
 */
package com.calvodex.ela.server.common.constants;

public class ECConstants {

    public static final String ROWS_IN_TOP_N_REPORTS = "10";
    public static final String VIEWS_PER_PAGE = "10";
}
