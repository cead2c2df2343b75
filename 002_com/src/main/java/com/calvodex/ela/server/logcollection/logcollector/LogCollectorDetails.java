/*
 * Mutable bean describing one log collector: identity, version, type, status, device, credential,
 * timing and sync settings. Its fields start with defaults, and only setters change them. Building
 * one reads the native collector type ID from LCCommonDataProvider, which runs that class's
 * database-backed static setup if it has not run yet.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCConfigurationType;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

public class LogCollectorDetails {
    private String uuid = null;
	/**
	 * Version string until a setter replaces it.
	 */
	private String collectorVersion="3.6";
	private String installedLocation=null;
	
	private Long collector_id=null;
	/**
	 * Log level defaults to 2.
	 */
	private Long loglevel=2L;
	/**
	 * Evaluated at each construction; if LCCommonDataProvider failed before resolving the native
	 * type ID, this starts as null.
	 */
	private Long collectorType=LCCommonDataProvider.getNativeCollectorTypeID();
	
	private Long credentialID=null;
	/**
	 * Error code defaults to 0.
	 */
	private Long errorCode=0L;
	private Long registeredTime=null;
	private Long installedTime=null;
	/**
	 * A new bean starts in RUNNING status until a caller sets another status.
	 */
	private LogCollectorStatus collectorStatus=LogCollectorStatus.RUNNING;
	
	/**
	 * Null until a caller sets how the collector was configured.
	 */
	private LCConfigurationType intallType=null;
	/**
	 * False until set; LCUpdateTask stores a fresh result of this check in the TWOWAY_COM_ENABLED
	 * column.
	 */
	private boolean is2wayCommunication = false;
	private Long lastSyncTime=null;
	
	private NetworkNodeInfo deviceIdentityInfo=null;
	private HostCredential credential=null;
	
	private String descritpion=null;
	/**
	 * Null means no interval of its own; LCCommonDataProvider.getDefSyncInterval(Long) gives 10
	 * for the native type and the general interval otherwise.
	 */
	private Long syncInterval=null;

    private String zipPassword=null;
    private Long platFormId = null;

    public Long getCollector_id() {
		return collector_id;
	}
	public void setCollector_id(Long collector_id) {
		this.collector_id = collector_id;
	}


	public LCConfigurationType getIntallType() {
		return intallType;
	}

	public void setIntallType(LCConfigurationType intallType) {
		this.intallType = intallType;
	}

    public Long getLoglevel() {
		return loglevel;
	}
	public void setLoglevel(Long loglevel) {
		this.loglevel = loglevel;
	}
	public Long getCollectorType() {
		return collectorType;
	}
	public void setCollectorType(Long collectorType) {
		this.collectorType = collectorType;
	}
	public String getCollectorVersion() {
		return collectorVersion;
	}
	public void setCollectorVersion(String collectorVersion) {
		this.collectorVersion = collectorVersion;
	}
	
	
	/**
	 * The device accessors read and write deviceIdentityInfo despite the shorter name.
	 */
	public NetworkNodeInfo getDeviceInfo() {
		return deviceIdentityInfo;
	}
	public void setDeviceInfo(NetworkNodeInfo deviceinfo) {
		this.deviceIdentityInfo = deviceinfo;
	}
	public Long getCredentialID() {
		return credentialID;
	}
	public void setCredentialID(Long credentialID) {
		this.credentialID = credentialID;
	}
	/**
	 * Holds the credential object, while credentialID keeps its ID; the two setters are
	 * independent and neither updates the other.
	 */
	public HostCredential getCredential() {
		return credential;
	}
	public void setCredential(HostCredential credential) {
		this.credential = credential;
	}
	public Long getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(Long errorCode) {
		this.errorCode = errorCode;
	}
	public LogCollectorStatus getCollectorStatus() {
		return collectorStatus;
	}
	public void setCollectorStatus(LogCollectorStatus collectorStatus) {
		this.collectorStatus = collectorStatus;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getInstalledLocation() {
		return installedLocation;
	}
	public void setInstalledLocation(String installedLocation) {
		this.installedLocation = installedLocation;
	}
	public Long getRegisteredTime() {
		return registeredTime;
	}
	/**
	 * Stores the value in registeredTime.
	 */
	public void setRegisteredTime(Long registered) {
		this.registeredTime = registered;
	}
	public Long getInstalledTime() {
		return installedTime;
	}
	public void setInstalledTime(Long installedTime) {
		this.installedTime = installedTime;
	}
	
	public String getDescritpion() {
		return descritpion;
	}
	public void setDescritpion(String descritpion) {
		this.descritpion = descritpion;
	}
	public Long getSyncInterval() {
		return syncInterval;
	}
	public void setSyncInterval(Long syncInterval) {
		this.syncInterval = syncInterval;
	}
	public boolean isIs2wayCommunication() {
		return is2wayCommunication;
	}
	public void setIs2wayCommunication(boolean is2wayCommunication) {
		this.is2wayCommunication = is2wayCommunication;
	}
    public String getZipPassword() {
		return zipPassword;
	}
    public void setZipPassword(String zipPassword) {
		this.zipPassword = zipPassword;
	}
	public Long getLastSyncTime() {
		return lastSyncTime;
	}
	public void setLastSyncTime(Long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

    /**
     * Platform ID of the kind LCCommonDataProvider.getversion takes, where only a Windows platform
     * gives the Windows agent version.
     */
    public Long getPlatFormId() {
        return platFormId;
    }

    public void setPlatFormId(Long platFormId) {
        this.platFormId = platFormId;
    }
}
