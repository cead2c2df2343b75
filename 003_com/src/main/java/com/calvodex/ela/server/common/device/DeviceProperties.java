package com.calvodex.ela.server.common.device;

import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;

/**
 * What is known of one device (log source): its names, address, category and type, its log
 * collection status, group and collector, and whether it was synced from another server.
 */
public class DeviceProperties {

	private long deviceID;
	private DeviceCategory deviceCategory = null;
	private String deviceName = null;
	private String deviceDns_name = null;
	private String deviceAddress = null;
	private String deviceFQDN = null;
	private String deviceDisplayName = null;
	private LogCollectionStatus deviceStatus = null;
	private String deviceType = null;
	private Long deviceGroup = null;
	private Long logCollectorID = null;
	private boolean syncedDevice = false;

	public void setDeviceID(long deviceID) {
		this.deviceID = deviceID;
	}

	public DeviceCategory getDeviceCategory() {
		return deviceCategory;
	}

	public void setDeviceCategory(DeviceCategory deviceCategory) {
		this.deviceCategory = deviceCategory;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceDns_name() {
		return deviceDns_name;
	}

	public void setDeviceDns_name(String deviceDns_name) {
		this.deviceDns_name = deviceDns_name;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public void setDeviceFQDN(String deviceFQDN) {
		this.deviceFQDN = deviceFQDN;
	}

	public void setDeviceDisplayName(String deviceDisplayName) {
		this.deviceDisplayName = deviceDisplayName;
	}

	public void setDeviceStatus(LogCollectionStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceGroup(Long deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public void setLogCollectorID(Long logCollectorID) {
		this.logCollectorID = logCollectorID;
	}

	public void setSyncedDevice(boolean syncedDevice) {
		this.syncedDevice = syncedDevice;
	}

	@Override
	public String toString() {
		return "DeviceProperties[" + deviceID + ", " + deviceName + ", " + deviceType + ", " + deviceAddress + ", " + deviceFQDN //No I18N
				+ ", " + deviceDisplayName + ", " + deviceCategory + ", " + deviceStatus + ", group " + deviceGroup //No I18N
				+ ", collector " + logCollectorID + (syncedDevice ? ", synced" : "") + "]"; //No I18N
	}
}
