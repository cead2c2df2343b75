/*
 * Pairs a Windows event ID with a condition value, which WindowsLogStoreHandler copies into an
 * ELAEVTLogEventIDConfig row.
 */
package com.calvodex.ela.server.logcollection.logstore.windows;

public class EvtEventIDConfig {

	private Long eventID = null;
	private Integer condn = null;

	public Long getEventID() {
		return eventID;
	}

	public void setEventID(Long eventID) {
		this.eventID = eventID;
	}

	public Integer getCondn() {
		return condn;
	}

	public void setCondn(Integer condn) {
		this.condn = condn;
	}
}
