// Stand-in for the maker's analytics engine TAXII utilities (com.zoho.za.dae.threat.util.taxii): state of
// the configured STIX/TAXII servers.
package com.zoho.za.dae.threat.util.taxii;

import com.zoho.za.dae.threat.ThreatManagementAPI;

public class TAXIIServerUtils {

	public static boolean isAllServerDisabled() {
		return ThreatManagementAPI.getEnabledServerIds().isEmpty();
	}
}
