package com.calvodex.ela.server.common.network.node.cache;

import java.util.List;

import com.calvodex.ela.server.common.network.node.CacheStatusContainer;

/**
 * A machine on the network as the node cache (ELANetworkNodeInfo) knows it: its names, addresses,
 * OS and vendor, the site, domain or workgroup it belongs to, and the cache's bookkeeping (the
 * record id, the reference count, whether it is refreshed from DNS, and its status).
 */
public class NetworkNodeInfo {

	private Long serialID = null;
	private String siteID = null;
	private String vendor = null;
	private Long domainID = null;
	private Long workgroupID = null;
	private String name = null;
	private String displayname = null;
	private String fqdn = null;
	private String ipaddress = null;
	private List<String> availableIPAddress = null;
	private String deviceOS = null;
	private Boolean refeshEnabled = Boolean.TRUE;
	private Long refHitCount = null;
	private CacheStatusContainer.NodeStatus status = CacheStatusContainer.NodeStatus.UNKNOWN;
	private boolean newRecord = false;

	public Long getSerialID() {
		return serialID;
	}

	public void setSerialID(Long serialID) {
		this.serialID = serialID;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public Long getDomainID() {
		return domainID;
	}

	public void setDomainID(Long domainID) {
		this.domainID = domainID;
	}

	public Long getWorkgroupID() {
		return workgroupID;
	}

	public void setWorkgroupID(Long workgroupID) {
		this.workgroupID = workgroupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getFqdn() {
		return fqdn;
	}

	public void setFqdn(String fqdn) {
		this.fqdn = fqdn;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public List<String> getAvailableIPAddress() {
		return availableIPAddress;
	}

	public void setAvailableIPAddress(List<String> availableIPAddress) {
		this.availableIPAddress = availableIPAddress;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	/**
	 * True when the OS is a Windows one.
	 */
	public boolean isWindows() {
		return deviceOS != null && deviceOS.toLowerCase().contains("windows"); //No I18N
	}

	/**
	 * Refreshing is on unless it was turned off.
	 */
	public boolean isRefeshEnabled() {
		return refeshEnabled == null || refeshEnabled.booleanValue();
	}

	public void setRefeshEnabled(Boolean refeshEnabled) {
		this.refeshEnabled = refeshEnabled;
	}

	public void setRefHitCount(Long refHitCount) {
		this.refHitCount = refHitCount;
	}

	public void setStatus(CacheStatusContainer.NodeStatus status) {
		this.status = status;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public void setNewRecord(boolean newRecord) {
		this.newRecord = newRecord;
	}

	@Override
	public String toString() {
		return "NetworkNodeInfo[" + serialID + ", " + name + ", " + fqdn + ", " + ipaddress + ", " + deviceOS + ", site " + siteID //No I18N
				+ ", domain " + domainID + ", workgroup " + workgroupID + ", hits " + refHitCount + ", " + status + "]"; //No I18N
	}
}
