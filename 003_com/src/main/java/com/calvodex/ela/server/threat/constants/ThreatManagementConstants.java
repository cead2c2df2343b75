/*
 * Shared constants for the threat code: log field keys for threat source, reputation and
 * categories, a search key, lists of log field names that hold IP, URL, domain and protocol
 * values, a URL argument key, and a default threat-type value.
 */
package com.calvodex.ela.server.threat.constants;

import java.util.Arrays;
import java.util.List;

public class ThreatManagementConstants {

    public static final String LOG_KEY_THREAT_SOURCE = "THREAT_SOURCE";
    public static final String LOG_KEY_THREAT_REPUTATION = "THREAT_REPUTATION";
    public static final String LOG_KEY_THREAT_CATEGORIES = "THREAT_CATEGORIES";

    /**
     * The search key is plural (THREAT_SOURCES) while the log key above is singular, so one cannot
     * stand in for the other.
     */
    public static final String SEARCH_KEY_THREAT_SOURCE = "THREAT_SOURCES";

    //logKey to ThreatType mapping
    public static final List<String> IP_KEYS = Arrays.asList("REMOTEIP", "SOURCE_IP", "REMOTEHOST", "c_ip", "s_ip", "ip_address","DESTINATION_IP","DEST_IP","HOSTIP","DEVICENAME");
    /**
     * Arrays.asList gives fixed-size lists: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> URL_KEYS = Arrays.asList("URL_SITE");
    /**
     * URL_SITE appears in both the URL and domain lists, so one log field can be read as either
     * kind.
     */
    public static final List<String> DOMAIN_KEYS = Arrays.asList("URL_SITE");
    public static final List<String> PROTOCOL_KEYS = Arrays.asList("SERVICENAME","PROTOCOL_APP");

    public static final String URL_ARG = "URL_ARG";

    public static final long DEFAULT_THREAT_TYPE = -1000l;
}
