package com.adventnet.la.Reports;

import com.adventnet.sa.server.util.CommonUtil;

/**
 * How scheduled reports are delivered (SystemConfigurations scheduleNotifOption) and the
 * folder they are kept in when written to files (scheduleCommonDir).
 */
public class ScheduleOptions {

	public enum ScheduleNotif {
		MAIL,
		FILE,
		MAILANDFILE
	}

	private static final ScheduleOptions INSTANCE = new ScheduleOptions();

	public static ScheduleOptions getInstance() {
		return INSTANCE;
	}

	public ScheduleNotif getNotifOption() {
		Object value = CommonUtil.getSysConfiguration("scheduleNotifOption");
		if (value != null) {
			for (ScheduleNotif notif : ScheduleNotif.values()) {
				if (notif.name().equalsIgnoreCase(value.toString())) {
					return notif;
				}
			}
		}
		return ScheduleNotif.MAIL;
	}

	/** The folder, or null when none is set. */
	public String getCommonDir() {
		Object value = CommonUtil.getSysConfiguration("scheduleCommonDir");
		return value == null || value.toString().trim().isEmpty() ? null : value.toString();
	}
}
