// Stand-in for the maker's task engine (com.adventnet.taskengine): the encoding of the days of a
// weekly schedule in the Calendar row's DAY_OF_WEEK column, as the Scheduler reads it.
package com.adventnet.taskengine.util;

public class CalendarRowConfig {

	private CalendarRowConfig() {
	}

	/**
	 * Days are java.util.Calendar day numbers (1 Sunday to 7 Saturday), written as the digits of
	 * one number in the given order: {2, 3, 4, 5, 6} gives 23456, and a single day 3 gives 3.
	 */
	public static int encodeDaysOfWeek(int[] days) {
		int encoded = 0;
		for (int day : days) {
			if (day < 1 || day > 7) {
				throw new IllegalArgumentException("Not a day of the week: " + day);
			}
			encoded = encoded * 10 + day;
		}
		return encoded;
	}
}
