package com.zoho.za.ela.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Security checks of the pages shown inside the integrated suite.
 */
public class SecurityProvider {

    /**
     * True for requests the integrated suite forwarded (request attribute isLog360Request "true"),
     * whose pages may be framed by it.
     */
    public static boolean isRequestFromLog360(HttpServletRequest request) {
        return "true".equals(request.getAttribute("isLog360Request"));
    }
}
