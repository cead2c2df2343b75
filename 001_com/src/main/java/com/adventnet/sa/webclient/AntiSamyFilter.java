package com.adventnet.sa.webclient;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Second filter of the chain, after the security wrapper: hands on a CleanServletRequest whose
 * parameter values have their markup characters escaped, so no script text reaches the pages.
 * The wrapped request (the security wrapper, with the uploaded files) stays reachable through
 * getRequest().
 */
public class AntiSamyFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (request instanceof HttpServletRequest && !(request instanceof CleanServletRequest)) {
            request = new CleanServletRequest((HttpServletRequest) request);
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }

    /**
     * Request whose parameter values come back with &lt; and &gt; escaped.
     */
    public static class CleanServletRequest extends HttpServletRequestWrapper {

        public CleanServletRequest(HttpServletRequest request) {
            super(request);
        }

        @Override
        public String getParameter(String name) {
            return clean(super.getParameter(name));
        }

        @Override
        public String[] getParameterValues(String name) {
            return clean(super.getParameterValues(name));
        }

        @Override
        public Map<String, String[]> getParameterMap() {
            Map<String, String[]> cleaned = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> entry : super.getParameterMap().entrySet()) {
                cleaned.put(entry.getKey(), clean(entry.getValue()));
            }
            return cleaned;
        }

        private static String[] clean(String[] values) {
            if (values == null) {
                return null;
            }
            String[] cleaned = new String[values.length];
            for (int index = 0; index < values.length; index++) {
                cleaned[index] = clean(values[index]);
            }
            return cleaned;
        }

        private static String clean(String value) {
            if (value == null) {
                return null;
            }
            return value.replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
