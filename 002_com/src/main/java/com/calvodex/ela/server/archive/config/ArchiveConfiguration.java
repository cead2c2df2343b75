/*
 * Holds one set of archive settings as a mutable bean whose fields start with defaults: archiving
 * on, encryption and timestamping off, a new file every 8 hours, a zip every day, raw logs with
 * fields, and loaded archives kept 7 days. Each time setting is a count paired with a mode string
 * naming the unit, and setters store what they are given without checking either. The literal
 * location "archive" is turned into an archive folder under the server.dir system property, and
 * the raw-log-only flag follows the log type.
 */
package com.calvodex.ela.server.archive.config;

import java.io.File;

public class ArchiveConfiguration {

    private boolean enableArchiving = true;
    private boolean enableArchiveEncryption = false;
    private boolean enableArchiveTimeStamping = false;
    private String archiveLocation = null;
    private String oldArchiveLocation = null;
    private long fileCreationTime = 8;
    private String fileCreationIntervalMode = "HOURS";
    private long zipCreationTime = 1L;
    private String zipCreationIntervalMode = "DAYS";
    private String archiveLogType = "RAWLOG_AND_FIELDS";
    private boolean rawLogOnly = false;
    private long archiveStoreRetentionTime = -1L;
    private String archiveStoreRetentionMode = "YEARS";
    private long loadedArchiveRetentionTime = 7;
    private String loadedArchiveRetentionMode = "DAYS";

    public void setArchivingStatus(boolean enabled) {
        enableArchiving = enabled;
    }

    public boolean isArchivingEnabled() {
        return enableArchiving;
    }

    public boolean isEncryptionEnabled() {
        return enableArchiveEncryption;
    }

    public void setEncryptionStatus(boolean isEncryptionEnabled) {
        enableArchiveEncryption = isEncryptionEnabled;
    }

    public boolean isTimeStampingEnabled() {
        return enableArchiveTimeStamping;
    }

    public void setTimeStampingStatus(boolean isTimeStampingEnabled) {
        enableArchiveTimeStamping = isTimeStampingEnabled;
    }

    /**
     * For example, with server.dir set to /opt/server on a system using "/" as separator,
     * "archive" is stored as /opt/server/archive; any other value, including a relative path, is
     * kept unchanged.
     */
    public void setArchiveLocation(String archiveLocation) {
        if("archive".equals(archiveLocation)) {
            this.archiveLocation = System.getProperty("server.dir") + File.separator + "archive";
        }
        else {
            this.archiveLocation = archiveLocation;
        }
    }

    public String getArchiveLocation() {
        return archiveLocation;
    }

    public void setFileCreationTime(long interval) {
        fileCreationTime = interval;
    }

    public long getFileCreationTime() {
        return fileCreationTime;
    }

    public String getFileCreationIntervalMode() {
        return fileCreationIntervalMode;
    }

    public void setFileCreationMode(String mode) {
        fileCreationIntervalMode = mode;
    }

    public long getZipCreationtTime() {
        return zipCreationTime;
    }

    public void setZipCreationTime(long interval) {
        zipCreationTime = interval;
    }

    public String getZipCreationIntervalMode() {
        return zipCreationIntervalMode;
    }

    public void setZipCreationMode(String mode) {
        zipCreationIntervalMode = mode;
    }

    /**
     * Derived flag: true only after setArchiveLogType was given exactly "RAWLOG"; the default
     * false matches the default type RAWLOG_AND_FIELDS.
     */
    public boolean storeRawLogsOnly() {
        return rawLogOnly;
    }

    public String getArchiveLogType(){
        return archiveLogType;
    }

    /**
     * The comparison is exact and case-sensitive, so "rawlog" leaves rawLogOnly false; a null
     * value is stored and then throws NullPointerException at equals, leaving the flag as it was.
     */
    public void  setArchiveLogType(String value){
        this.archiveLogType = value;
        if(value.equals("RAWLOG")){
            rawLogOnly = true;
        }else {
            rawLogOnly = false;
        }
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

    public String getOldArchiveLocation() {
        return oldArchiveLocation;
    }

    /**
     * Resolves "archive" the same way as setArchiveLocation, so both locations are stored in the
     * same resolved form.
     */
    public void setOldArchiveLocation(String location) {
        if("archive".equals(location)) {
            oldArchiveLocation = System.getProperty("server.dir") + File.separator + "archive";
        }
        else {
            oldArchiveLocation = location;
        }
    }
}
