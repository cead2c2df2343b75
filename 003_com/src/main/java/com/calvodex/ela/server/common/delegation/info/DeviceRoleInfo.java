package com.calvodex.ela.server.common.delegation.info;

public class DeviceRoleInfo {
	
}
