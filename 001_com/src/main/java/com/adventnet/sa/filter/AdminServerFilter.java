package com.adventnet.sa.filter;

import HTTPClient.NVPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Passes requests of the admin server on to a managed server.
 */
public class AdminServerFilter {

    /**
     * The request's form parameters (every value of each) as name-value pairs for the managed
     * server, leaving out the named ones (none when null).
     */
    public NVPair[] getNVPairArrOfForm(Collection<String> excludedParams, HttpServletRequest request) {
        List<NVPair> pairs = new ArrayList<>();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            if (excludedParams != null && excludedParams.contains(name)) {
                continue;
            }
            String[] values = request.getParameterValues(name);
            if (values != null) {
                for (String value : values) {
                    pairs.add(new NVPair(name, value));
                }
            }
        }
        return pairs.toArray(new NVPair[pairs.size()]);
    }
}
