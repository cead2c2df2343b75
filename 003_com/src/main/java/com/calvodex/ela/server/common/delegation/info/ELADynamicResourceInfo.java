package com.calvodex.ela.server.common.delegation.info;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

/**
 * What one view of a technician gives access to: everything (IS_FULLACCESS), or the groups of
 * the view with their devices and the devices given directly.
 */
public class ELADynamicResourceInfo {

	private final boolean fullAccess;
	private final GroupRoleInfo groupInfo;
	private final DeviceRoleInfo deviceRoleInfo;

	private ELADynamicResourceInfo(boolean fullAccess, GroupRoleInfo groupInfo, DeviceRoleInfo deviceRoleInfo) {
		this.fullAccess = fullAccess;
		this.groupInfo = groupInfo;
		this.deviceRoleInfo = deviceRoleInfo;
	}

	/**
	 * Reads the view rows (ELATechnicianViewConfig with ELAViewGroupMapping, HostGroupMapping and
	 * ELAViewDeviceMapping); null when the user has no such view.
	 */
	static ELADynamicResourceInfo getRole(DataObject dobj) throws DataAccessException {
		Row view = dobj.getFirstRow("ELATechnicianViewConfig");
		if (view == null) {
			return null;
		}
		Set<Long> groups = values(dobj, "ELAViewGroupMapping", "GROUP_ID"); //No I18N
		Set<Long> groupDevices = values(dobj, "HostGroupMapping", "HOSTID"); //No I18N
		Set<Long> devices = values(dobj, "ELAViewDeviceMapping", "HOST_ID"); //No I18N
		return new ELADynamicResourceInfo(Boolean.TRUE.equals(view.get("IS_FULLACCESS")), new GroupRoleInfo(groups, new DeviceRoleInfo(groupDevices)), new DeviceRoleInfo(devices));
	}

	private static Set<Long> values(DataObject dobj, String table, String column) throws DataAccessException {
		Set<Long> values = new HashSet<>();
		if (!dobj.containsTable(table)) {
			return values;
		}
		Iterator<?> rows = dobj.getRows(table);
		while (rows.hasNext()) {
			Object value = ((Row) rows.next()).get(column);
			if (value instanceof Number) {
				values.add(((Number) value).longValue());
			}
		}
		return values;
	}

	public boolean isFullAccess() {
		return fullAccess;
	}

	public GroupRoleInfo getGroupInfo() {
		return groupInfo;
	}

	public DeviceRoleInfo getDeviceRoleInfo() {
		return deviceRoleInfo;
	}
}
