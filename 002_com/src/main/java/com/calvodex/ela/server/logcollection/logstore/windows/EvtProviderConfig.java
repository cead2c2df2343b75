/*
 * Pairs an event log provider name with a condition value, which WindowsLogStoreHandler stores as
 * PROVIDER_NAME and CONDN_CRITERIA of an ELAEVTLogProviderConfig row.
 */
package com.calvodex.ela.server.logcollection.logstore.windows;

public class EvtProviderConfig {

	private String providerName = null;
	private Integer condn = null;

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public Integer getCondn() {
		return condn;
	}

	public void setCondn(Integer condn) {
		this.condn = condn;
	}

}
