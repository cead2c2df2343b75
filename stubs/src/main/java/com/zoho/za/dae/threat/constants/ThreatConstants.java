// Stand-in for the maker's analytics engine threat constants (com.zoho.za.dae.threat.constants): ids of
// the built-in threat feed server (ThreatServers.ID) and of the threat analytics poll tasks.
package com.zoho.za.dae.threat.constants;

public class ThreatConstants {
	public static final Long DEFAULT_SERVER_ID = 1L;
	public static final Long THREAT_ANALYTICS_SERVER_ID = -1L;
}
