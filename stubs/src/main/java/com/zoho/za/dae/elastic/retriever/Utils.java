// Stand-in for the maker's analytics engine retriever utilities (com.zoho.za.dae.elastic.retriever.Utils):
// script filters on the log TIME (epoch milliseconds) for working hours and working days, as
// {"script":{"script":"<painless source>"}}, in the server's time zone.
package com.zoho.za.dae.elastic.retriever;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class Utils {
	private static final long HOUR = 3600000L;
	private static final long DAY = 86400000L;

	/**
	 * Hours as "9,10,11" or ranges "9-17" (from 9:00 up to 17:00; a range whose end is not after its
	 * start wraps over midnight).
	 */
	public static String getWorkingHourQuery(String workingHours) {
		List<String> conditions = new ArrayList<>();
		for (String part : workingHours.split(",")) {
			part = part.trim();
			if (part.isEmpty()) {
				continue;
			}
			if (part.contains("-")) {
				String[] range = part.split("-");
				int from = Integer.parseInt(range[0].trim());
				int to = Integer.parseInt(range[1].trim());
				conditions.add(from < to ? "(h >= " + from + " && h < " + to + ")" : "(h >= " + from + " || h < " + to + ")");
			} else {
				conditions.add("h == " + Integer.parseInt(part));
			}
		}
		String test = conditions.isEmpty() ? "false" : String.join(" || ", conditions);
		return wrap("long t = doc['TIME'].value + " + offset() + "L; long h = (t % " + DAY + "L) / " + HOUR + "L; return " + test + ";");
	}

	/**
	 * Days as numbers 1 (Sunday) to 7 (Saturday). The range bounds are not needed: the day is read
	 * from each log's own time.
	 */
	public static String getWeekDaysQuery(long startTime, long endTime, String[] workingDays) {
		List<String> conditions = new ArrayList<>();
		for (String day : workingDays) {
			conditions.add("d == " + Integer.parseInt(day.trim()));
		}
		String test = conditions.isEmpty() ? "false" : String.join(" || ", conditions);
		// 1 January 1970 was a Thursday (5)
		return wrap("long t = doc['TIME'].value + " + offset() + "L; long d = (t / " + DAY + "L + 4L) % 7L + 1L; return " + test + ";");
	}

	private static long offset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}

	private static String wrap(String source) {
		return new JSONObject().put("script", new JSONObject().put("script", source)).toString();
	}
}
