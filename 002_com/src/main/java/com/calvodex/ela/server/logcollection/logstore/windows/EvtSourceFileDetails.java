/*
 * Describes one Windows event log source file with optional provider and event ID filter lists and
 * read-position fields. WindowsLogStoreHandler reads the name and both lists when it adds source
 * file rows. A null or empty list adds no filter rows for that file.
 */
package com.calvodex.ela.server.logcollection.logstore.windows;

import java.util.List;

public class EvtSourceFileDetails {

	private String sourceFile = null;
	private Long lastmessagetime = null;
	private Long recordnumber = null;
	/**
	 * New details start as not discovered and as a Windows source.
	 */
	private boolean isDiscovered = false;
	private boolean isWindowsSource = true;

	private List<EvtProviderConfig> providerDetails = null;
	private List<EvtEventIDConfig> eventIDDetails = null;

	/**
	 * Leaves both filter lists null, as for the predefined source files.
	 */
	public EvtSourceFileDetails(String sourceFile) {
		this(sourceFile, null);
	}

	public EvtSourceFileDetails(String sourceFile, List<EvtProviderConfig> providerDetails) {
		setSourceFile(sourceFile);
		setProviderDetails(providerDetails);
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public List<EvtProviderConfig> getProviderDetails() {
		return providerDetails;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show through.
	 */
	public void setProviderDetails(List<EvtProviderConfig> providerDetails) {
		this.providerDetails = providerDetails;
	}

	public List<EvtEventIDConfig> getEventIDDetails() {
		return eventIDDetails;
	}

	public void setEventIDDetails(List<EvtEventIDConfig> eventIDDetails) {
		this.eventIDDetails = eventIDDetails;
	}

	public Long getLastmessagetime() {
		return lastmessagetime;
	}

	public void setLastmessagetime(Long lastmessagetime) {
		this.lastmessagetime = lastmessagetime;
	}

	public Long getRecordnumber() {
		return recordnumber;
	}

	public void setRecordnumber(Long recordnumber) {
		this.recordnumber = recordnumber;
	}

	public boolean isDiscovered() {
		return isDiscovered;
	}

	public void setDiscovered(boolean isDiscovered) {
		this.isDiscovered = isDiscovered;
	}

	public boolean isWindowsSource() {
		return isWindowsSource;
	}

	public void setWindowsSource(boolean windowsSource) {
		isWindowsSource = windowsSource;
	}
}
