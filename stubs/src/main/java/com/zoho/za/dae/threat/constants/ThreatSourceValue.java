// Stand-in for the maker's analytics engine threat constants (com.zoho.za.dae.threat.constants): one
// threat source (an IP, IP range "a-b", URL or domain) with its kind.
package com.zoho.za.dae.threat.constants;

import java.io.Serializable;
import java.util.Objects;

public class ThreatSourceValue implements Serializable {
	private static final long serialVersionUID = 1L;
	public ThreatFeedType threatFeedType;
	public String threatValue;

	public ThreatSourceValue(ThreatFeedType threatFeedType, String threatValue) {
		this.threatFeedType = threatFeedType;
		this.threatValue = threatValue;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ThreatSourceValue)) {
			return false;
		}
		ThreatSourceValue that = (ThreatSourceValue) other;
		return threatFeedType == that.threatFeedType && Objects.equals(threatValue, that.threatValue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(threatFeedType, threatValue);
	}

	@Override
	public String toString() {
		return threatFeedType + ":" + threatValue;
	}
}
