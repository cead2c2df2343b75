package com.calvodex.ela.server.archive.config;

import java.io.File;

public class ArchiveConfiguration {
	private boolean enableArchiving = true; // enable archive or disable archive
	private boolean enableArchiveEncryption = false; // an flag to specify the status of archive encryption
	private boolean enableArchiveTimeStamping = false; // an flag to specify the status of archive timestamping service
	private boolean getNativeFileHandle = true; // an flag to specify whether native file handle need to be found
	private String archiveLocation = null; // archive location
	private String oldArchiveLocation = null;

	private long fileCreationTime = 8; // interval to create files
	private String fileCreationIntervalMode = "HOURS"; // interval mode to create files

	private long zipCreationTime = 1; // interval to create zip files
	private String zipCreationIntervalMode = "DAYS"; // interval mode to create zip files

	private String archiveLogType = "RAWLOG_AND_FIELDS";
	private boolean rawLogOnly = false;

	private long archiveStoreRetentionTime = -1; // retention time to store archive logs
	private String archiveStoreRetentionMode = "YEARS"; // retention mode to store archive logs

	private long loadedArchiveRetentionTime = 7; // retention time to retain already loaded logs
	private String loadedArchiveRetentionMode = "DAYS"; // retention mode to retain already loaded logs

	public void setArchivingStatus(boolean enabled) {
		this.enableArchiving = enabled;
	}

	public boolean isArchivingEnabled() {
		return enableArchiving;
	}

	public boolean isEncryptionEnabled() {
		return enableArchiveEncryption;
	}

	public void setEncryptionStatus(boolean isEncryptionEnabled) {
		this.enableArchiveEncryption = isEncryptionEnabled;
	}

	public boolean isTimeStampingEnabled() {
		return enableArchiveTimeStamping;
	}

	public void setTimeStampingStatus(boolean isTimeStampingEnabled) {
		this.enableArchiveTimeStamping = isTimeStampingEnabled;
	}

	public void setArchiveLocation(String archiveLocation) {
		if ("archive".equals(archiveLocation)) {
			this.archiveLocation = System.getProperty("server.dir") + File.separator + "archive";
		} else {
			this.archiveLocation = archiveLocation;
		}
	}

	public String getArchiveLocation() {
		return this.archiveLocation;
	}

	public void setFileCreationTime(long interval) {
		this.fileCreationTime = interval;
	}

	public long getFileCreationTime() {
		return this.fileCreationTime;
	}

	public String getFileCreationIntervalMode() {
		return this.fileCreationIntervalMode;
	}

	public void setFileCreationMode(String mode) {
		this.fileCreationIntervalMode = mode;
	}

	public long getZipCreationtTime() {
		return this.zipCreationTime;
	}

	public void setZipCreationTime(long interval) {
		this.zipCreationTime = interval;
	}

	public String getZipCreationIntervalMode() {
		return this.zipCreationIntervalMode;
	}

	public void setZipCreationMode(String mode) {
		this.zipCreationIntervalMode = mode;
	}

	public boolean storeRawLogsOnly() {
		return rawLogOnly;
	}

	public String getArchiveLogType() {
		return archiveLogType;
	}

	public void setArchiveLogType(String value) {
		this.archiveLogType = value;
		if (value.equals("RAWLOG")) {
			this.rawLogOnly = true;
		} else {
			this.rawLogOnly = false;
		}
	}

	public long getarchiveStoreRetentionTime() {
		return this.archiveStoreRetentionTime;
	}

	public void setArchiveStoreRetentionTime(long interval) {
		this.archiveStoreRetentionTime = interval;
	}

	public String getArchiveStoreRetentionMode() {
		return this.archiveStoreRetentionMode;
	}

	public void setArchiveStoreRetentionMode(String mode) {
		this.archiveStoreRetentionMode = mode;
	}

	public long getLoadedArchiveRetentionTime() {
		return this.loadedArchiveRetentionTime;
	}

	public void setLoadedArchiveRetentionTime(long interval) {
		this.loadedArchiveRetentionTime = interval;
	}

	public String getLoadedArchiveRetentionMode() {
		return this.loadedArchiveRetentionMode;
	}

	public void setLoadedArchiveRetentionMode(String mode) {
		this.loadedArchiveRetentionMode = mode;
	}

	public String getOldArchiveLocation() {
		return oldArchiveLocation;
	}

	public void setOldArchiveLocation(String location) {
		if ("archive".equals(location)) {
			this.oldArchiveLocation = System.getProperty("server.dir") + File.separator + "archive";
		} else {
			this.oldArchiveLocation = location;
		}
	}

	public void setNativeFileHandleProperty(boolean nativeFileHandleProperty) {
		this.getNativeFileHandle = nativeFileHandleProperty;
	}

	public boolean getNativeFileHandleProperty() {
		return this.getNativeFileHandle;
	}
}
