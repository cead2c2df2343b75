// Stand-in for the maker's analytics engine threat constants (com.zoho.za.dae.threat.constants): kinds of
// threat source. The ordinal is what the whitelist table filter sends.
package com.zoho.za.dae.threat.constants;

public enum ThreatFeedType {
	IP,
	URL,
	DOMAIN,
	CIDR
}
