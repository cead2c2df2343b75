/*
 * Holds the shared keys and defaults for threat handling: the log field names for threat source,
 * reputation and categories, the lists of log fields that may carry an IP, URL or domain, and a
 * default threat type.
 */
package com.calvodex.ela.server.threat.constants;

import java.util.Arrays;
import java.util.List;

public class ThreatManagementConstants {

    public static final String LOG_KEY_THREAT_SOURCE = "THREAT_SOURCE";
    public static final String LOG_KEY_THREAT_REPUTATION = "THREAT_REPUTATION";
    public static final String LOG_KEY_THREAT_CATEGORIES = "THREAT_CATEGORIES";
    /**
     * Entries mix upper-case and lower-case names, so any lookup that compares them exactly must
     * use the same case.
     */
    public static final List<String> IP_KEYS = Arrays.asList("REMOTEIP", "SOURCE_IP", "REMOTEHOST", "c_ip", "s_ip", "ip_address", "DESTINATION_IP", "DEST_IP", "HOSTIP","DEVICENAME");
    public static final  List<String> URL_KEYS = Arrays.asList("URL_SITE");
    public static final  List<String> DOMAIN_KEYS = Arrays.asList("URL_SITE");
    public static final String  PROTOCOL_URL_KEY   = "PROTOCOL_APP";
    public static final String FORTINET_URL_KEY = "SERVICENAME";
    public static final String URL_ARG = "URL_ARG";
    public static final long DEFAULT_THREAT_TYPE = -1000l;




}
