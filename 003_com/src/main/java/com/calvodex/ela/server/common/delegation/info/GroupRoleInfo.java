package com.calvodex.ela.server.common.delegation.info;

import java.util.Collections;
import java.util.Set;

/**
 * The device groups a technician's view gives access to, with the devices in them.
 */
public class GroupRoleInfo {

	private final Set<Long> groupIDs;
	private final DeviceRoleInfo deviceInfo;

	GroupRoleInfo(Set<Long> groupIDs, DeviceRoleInfo deviceInfo) {
		this.groupIDs = Collections.unmodifiableSet(groupIDs);
		this.deviceInfo = deviceInfo;
	}

	public Set<Long> getGroupID() {
		return groupIDs;
	}

	public DeviceRoleInfo getDeviceInfo() {
		return deviceInfo;
	}
}
