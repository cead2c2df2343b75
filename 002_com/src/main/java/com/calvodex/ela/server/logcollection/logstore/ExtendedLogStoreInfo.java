/*
 * Holds the parent store ID and the extended log format configuration IDs for the extended log
 * store handlers.
 */
package com.calvodex.ela.server.logcollection.logstore;

public class ExtendedLogStoreInfo {

	/**
	 * Store ID that both extended handlers use as the key for the rows they add.
	 */
	private Long parentStoreID = null;
	private Long[] extLogFormatConfIDs = null;

	public Long[] getExtLogFormatConfIDs() {
		return extLogFormatConfIDs;
	}

	public void setExtLogFormatConfIDs(Long[] extLogFormatConfIDs) {
		this.extLogFormatConfIDs = extLogFormatConfIDs;
	}

	public Long getParentStoreID() {
		return parentStoreID;
	}

	public void setParentStoreID(Long parentStoreID) {
		this.parentStoreID = parentStoreID;
	}
}
