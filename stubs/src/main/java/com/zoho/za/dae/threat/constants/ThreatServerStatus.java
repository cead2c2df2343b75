// Stand-in for the maker's analytics engine threat constants (com.zoho.za.dae.threat.constants): status
// of a threat feed server, stored in the database as the ordinal (POLLING_FAILED is 4).
package com.zoho.za.dae.threat.constants;

public enum ThreatServerStatus {
	IDLE,
	POLLING,
	DISCOVERY_RUNNING,
	DISCOVERY_FAILED,
	POLLING_FAILED,
	DISCOVERY_FAILED_FAILURE,
	DISCOVERY_FAILED_BAD_MESSAGE,
	DISCOVERY_FAILED_UNAUTHORIZED,
	DISCOVERY_FAILED_UNSUPPORTED_MESSAGE,
	POLLING_FAILED_FAILURE,
	POLLING_FAILED_BAD_MESSAGE,
	POLLING_FAILED_UNAUTHORIZED,
	POLLING_FAILED_UNSUPPORTED_MESSAGE,
	DISABLED
}
