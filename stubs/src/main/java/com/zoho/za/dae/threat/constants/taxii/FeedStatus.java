// Stand-in for the maker's analytics engine TAXII constants (com.zoho.za.dae.threat.constants.taxii):
// poll status of a threat feed, stored in ThreatFeeds.FEED_STATUS as the value.
package com.zoho.za.dae.threat.constants.taxii;

public enum FeedStatus {
	POLLING(1),
	POLL_WAITING(2),
	POLL_FAILED(3);

	private final int value;

	FeedStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
