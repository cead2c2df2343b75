/*
 * Collects the IP, URL and domain values that a log map carries into a set of typed threat sources
 * for feed lookups. Each category reads its own list of field names from the constants class. The
 * set is created only when the first value is found, so a log with none of those fields yields
 * null rather than an empty set. When checkForHighlights is true, search highlight markup is
 * stripped from each value before it is stored.
 */
package com.calvodex.ela.server.threat.util;

import com.calvodex.ela.server.search.util.SearchUtil;
import com.calvodex.ela.server.threat.constants.ThreatManagementConstants;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ThreatManagementLogParser {
    public static Set<ThreatSourceValue> getThreatSourcesFromLog(Map log, boolean checkForHighlights) {
        HashSet<ThreatSourceValue> threatSourceValues = null;
        // IP fields that are null or, after trimming, equal to "-" are skipped; the "-" test runs
        // before highlight removal.
        for (String key : ThreatManagementConstants.IP_KEYS) {
            Object threatValueFromLog = log.get(key);
            if (null != threatValueFromLog) {
                String threatValue = threatValueFromLog.toString().trim();
                if (!"-".equals(threatValue)) {
                    if (null == threatSourceValues) {
                        threatSourceValues = new HashSet<>();
                    }
                    if (checkForHighlights) {
                        threatValue = SearchUtil.removeHighlightsfromValue(threatValue);
                    }
                    threatSourceValues.add(new ThreatSourceValue(ThreatFeedType.IP, threatValue));
                }
            }
        }
        for (String key : ThreatManagementConstants.URL_KEYS) {
            for (String protocolKey : ThreatManagementConstants.PROTOCOL_KEYS) {
                Object urlFromLog = log.get(key);
                Object protocolFromLog = log.get(protocolKey);
                if (null != urlFromLog && null != protocolFromLog) {
                    StringBuilder url = new StringBuilder(protocolFromLog.toString()).append("://").append(urlFromLog.toString());
                    Object urlArgsFromLog = log.get("URL_ARG");
                    if (null != urlArgsFromLog) {
                        url.append(urlArgsFromLog.toString());
                    }
                    if (null == threatSourceValues) {
                        threatSourceValues = new HashSet<>();
                    }
                    String urlSource = url.toString().trim();
                    if (checkForHighlights) {
                        urlSource = SearchUtil.removeHighlightsfromValue(urlSource);
                    }
                    threatSourceValues.add(new ThreatSourceValue(ThreatFeedType.URL, urlSource));
                }
            }
        }
        for (String key: ThreatManagementConstants.DOMAIN_KEYS) {
            Object domainFromLog = log.get(key);
            if (null != domainFromLog) {
                if (null == threatSourceValues) {
                    threatSourceValues = new HashSet<>();
                }
                // Domain values are trimmed and then lowercased, and highlight removal runs on the
                // lowercased text.
                String domain = (log.get(key).toString().trim()).toLowerCase();
                if (checkForHighlights) {
                    domain = SearchUtil.removeHighlightsfromValue(domain);
                }
                threatSourceValues.add(new ThreatSourceValue(ThreatFeedType.DOMAIN, domain));
            }
        }
        return threatSourceValues;
    }
}
