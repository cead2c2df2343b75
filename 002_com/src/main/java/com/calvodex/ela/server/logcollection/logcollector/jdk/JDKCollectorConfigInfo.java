package com.calvodex.ela.server.logcollection.logcollector.jdk;

import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;

/**
 * Mutable holder for one device's collection settings, filled by ESXICollectorUtil from the query
 * result. Every field starts as null or false and is set one at a time, so readers must allow for
 * values that were never set. In the ESXi path configRow holds the HostDetails row, and credential
 * comes either from an explicit credential ID or from a lookup.
 */
public class JDKCollectorConfigInfo {
	
	private Long deviceID = null;
	private String deviceName = null;
	private Long storeID = null;
	private boolean isEnabled = false;
	private Long collectorID = null;
	private Long formatID = null;
    private HostCredential credential = null; 
    private Row configRow = null;
    private NetworkNodeInfo nodeInfo = null;
	
	/**
	 * @return the storeID
	 */
	public Long getStoreID() {
		return storeID;
	}
	/**
	 * @param storeID the storeID to set
	 */
	public void setStoreID(Long storeID) {
		this.storeID = storeID;
	}
	/**
	 * @return the isEnabled
	 */
	public boolean isEnabled() {
		return isEnabled;
	}
	/**
	 * @param isEnabled the isEnabled to set
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	/**
	 * @return the deviceID
	 */
	public Long getDeviceID() {
		return deviceID;
	}
	/**
	 * @param deviceID the deviceID to set
	 */
	public void setDeviceID(Long deviceID) {
		this.deviceID = deviceID;
	}
	/**
	 * @return the collectorID
	 */
	public Long getCollectorID() {
		return collectorID;
	}
	/**
	 * @param collectorID the collectorID to set
	 */
	public void setCollectorID(Long collectorID) {
		this.collectorID = collectorID;
	}
	/**
	 * @return the formatID
	 */
	public Long getFormatID() {
		return formatID;
	}
	/**
	 * @param formatID the formatID to set
	 */
	public void setFormatID(Long formatID) {
		this.formatID = formatID;
	}
	/**
	 * @return the credential
	 */
	public HostCredential getCredential() {
		return credential;
	}
	/**
	 * @param credential the credential to set
	 */
	public void setCredential(HostCredential credential) {
		this.credential = credential;
	}
	/**
	 * @return the configRow
	 */
	public Row getConfigRow() {
		return configRow;
	}
	/**
	 * @param configRow the configRow to set
	 */
	public void setConfigRow(Row configRow) {
		this.configRow = configRow;
	}
	/**
	 * @return the nodeInfo
	 */
	public NetworkNodeInfo getNodeInfo() {
		return nodeInfo;
	}
	/**
	 * @param nodeInfo the nodeInfo to set
	 */
	public void setNodeInfo(NetworkNodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}
	/**
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
