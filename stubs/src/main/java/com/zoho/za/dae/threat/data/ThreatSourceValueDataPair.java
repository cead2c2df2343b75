// Stand-in for the maker's analytics engine threat data (com.zoho.za.dae.threat.data): a malicious source
// with what the feeds say of it (null when only a STIX/TAXII feed flagged it).
package com.zoho.za.dae.threat.data;

import com.zoho.za.dae.threat.constants.ThreatSourceValue;

public class ThreatSourceValueDataPair {
	public final ThreatSourceValue threatSourceValue;
	public final ThreatSourceData threatSourceData;

	public ThreatSourceValueDataPair(ThreatSourceValue threatSourceValue, ThreatSourceData threatSourceData) {
		this.threatSourceValue = threatSourceValue;
		this.threatSourceData = threatSourceData;
	}
}
