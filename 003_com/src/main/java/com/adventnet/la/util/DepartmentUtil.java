package com.adventnet.la.util;

import com.adventnet.sa.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

/**
 * Working hours of the organisation: the SystemConfigurations entry workingHours holds the
 * working hours of the day as a comma separated list, e.g. "9,10,11,12,13,14,15,16,17".
 */
public class DepartmentUtil {

	private static final Logger LOGGER = Logger.getLogger(DepartmentUtil.class.getName());
	private static final String DEFAULT_WORKING_HOURS = "9,10,11,12,13,14,15,16,17";

	public static String getWorkingHours() {
		Object value = CommonUtil.getSysConfiguration("workingHours");
		return value == null || value.toString().trim().isEmpty() ? DEFAULT_WORKING_HOURS : value.toString();
	}

	public static List<Integer> getWorkHourList() {
		List<Integer> hours = new ArrayList<Integer>();
		for (String hour : getWorkingHours().split(",")) {
			if (!hour.trim().isEmpty()) {
				hours.add(Integer.valueOf(hour.trim()));
			}
		}
		return hours;
	}

	public static List<Integer> getNonWorkHourList() {
		List<Integer> workHours = getWorkHourList();
		List<Integer> hours = new ArrayList<Integer>();
		for (int hour = 0; hour < 24; hour++) {
			if (!workHours.contains(hour)) {
				hours.add(hour);
			}
		}
		return hours;
	}

	public static JSONArray getFromToWorkingHours() {
		return new JSONArray(getWorkHourList());
	}

	/** Stores the hours; false when the value is no list of hours between 0 and 23. */
	public static boolean setWorkingHourDetails(String workingHours) {
		try {
			for (String hour : workingHours.split(",")) {
				int value = Integer.parseInt(hour.trim());
				if (value < 0 || value > 23) {
					return false;
				}
			}
		} catch (NumberFormatException e) {
			LOGGER.log(Level.INFO, "Invalid working hours: " + workingHours);
			return false;
		}
		return CommonUtil.updateSysConfiguration("workingHours", workingHours, true);
	}
}
