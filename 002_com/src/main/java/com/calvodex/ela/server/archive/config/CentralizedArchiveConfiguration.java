/*
 * Holds the centralized archiving switch and its two retention settings.
 * ArchiveConfigurationManager's loader overwrites the defaults below from the database. The
 * archive location is not stored here; it is read from the SSH configuration singleton on each
 * call.
 */
package com.calvodex.ela.server.archive.config;

public class CentralizedArchiveConfiguration {
	
	private boolean enableCentralizedArchiving = false;
	
	/**
	 * These defaults apply until the first load: loaded archives are kept 7 DAYS, and store
	 * retention is -1 in YEARS.
	 */
	private long loadedArchiveRetentionTime = 7;
	
	private String loadedArchiveRetentionMode = "DAYS";
	
	private long archiveStoreRetentionTime = -1;
	
	private String archiveStoreRetentionMode = "YEARS";
	
	public void setCentralizedArchivingEnabled(boolean enabled) {
		enableCentralizedArchiving = enabled;
	}
	
	public boolean isCentralizedArchivingEnabled() {
		return enableCentralizedArchiving;
	}
	
	public long getLoadedArchiveRetentionTime() {
		return loadedArchiveRetentionTime;
	}
	
	public void setLoadedArchiveRetentionTime(long interval) {
		loadedArchiveRetentionTime = interval;
	}
	
	public String getLoadedArchiveRetentionMode() {
		return loadedArchiveRetentionMode;
	}

	public void setLoadedArchiveRetentionMode(String mode) {
		loadedArchiveRetentionMode = mode;
	}
	
	/**
	 * Returns the live SSH value, so it follows every SSH reload.
	 */
	public String getArchiveLocation() {
		return CentralizedArchiveSSHConfiguration.getInstance().getArchiveLocation();
	}
	
	public long getarchiveStoreRetentionTime() {
		return archiveStoreRetentionTime;
	}
	
	public void setArchiveStoreRetentionTime(long interval) {
		archiveStoreRetentionTime = interval;
	}
	
	public String getArchiveStoreRetentionMode() {
		return archiveStoreRetentionMode;
	}
	
	public void setArchiveStoreRetentionMode(String mode) {
		archiveStoreRetentionMode = mode;
	}
}
