package com.adventnet.sa.webclient.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the report export pages.
 */
public class ReportUtils {

    /**
     * True for requests forwarded from the integrated suite, which marks them with the request
     * attribute isLog360Request set to "true".
     */
    public static boolean isLog360Request(HttpServletRequest request) {
        return "true".equals(request.getAttribute("isLog360Request"));
    }
}
