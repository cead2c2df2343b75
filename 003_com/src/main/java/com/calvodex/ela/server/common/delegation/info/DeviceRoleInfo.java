package com.calvodex.ela.server.common.delegation.info;

import java.util.Collections;
import java.util.Set;

/**
 * The devices a technician's view gives access to.
 */
public class DeviceRoleInfo {

	private final Set<Long> deviceIDs;

	DeviceRoleInfo(Set<Long> deviceIDs) {
		this.deviceIDs = Collections.unmodifiableSet(deviceIDs);
	}

	public Set<Long> getDeviceID() {
		return deviceIDs;
	}
}
