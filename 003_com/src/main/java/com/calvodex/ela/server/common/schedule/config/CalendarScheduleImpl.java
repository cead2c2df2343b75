package com.calvodex.ela.server.common.schedule.config;

import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.CalendarRowConfig;

/**
 * A schedule that runs daily, weekly (on a day of the week) or monthly at a time of day, given
 * in the schedule's units from midnight.
 */
public class CalendarScheduleImpl extends ELABaseScheduleImpl {

	public enum RepeatFrequency {
		DAILY, WEEKLY, MONTHLY
	}

	private RepeatFrequency repeatFrequency = RepeatFrequency.DAILY;
	private int timeOfDay = 0;
	private Integer dayOfWeek = null;
	private boolean skipMissedSchedule = false;

	public CalendarScheduleImpl(String scheduleName, String className, String description) {
		super(scheduleName, className, description);
	}

	public void setRepeatFrequency(RepeatFrequency repeatFrequency) {
		this.repeatFrequency = repeatFrequency;
	}

	public void setTimeOfDay(int timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	/**
	 * The java.util.Calendar day number (1 Sunday to 7 Saturday) of a weekly schedule.
	 */
	public void setDayOfWeek(Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Whether a run missed while the server was down is skipped rather than run at start.
	 */
	public void setSkipMissedSchedule(boolean skipMissedSchedule) {
		this.skipMissedSchedule = skipMissedSchedule;
	}

	@Override
	protected Row getTimingRow(Row scheduleRow) {
		Row calendar = new Row("Calendar");
		calendar.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		calendar.set("REPEAT_FREQUENCY", repeatFrequency.toString());
		calendar.set("TIME_OF_DAY", timeOfDay);
		calendar.set("UNIT_OF_TIME", unitsOfTime.name());
		if (repeatFrequency == RepeatFrequency.WEEKLY && dayOfWeek != null) {
			calendar.set("DAY_OF_WEEK", CalendarRowConfig.encodeDaysOfWeek(new int[] { dayOfWeek }));
		}
		calendar.set("SKIP_MISSED_SCHEDULE", skipMissedSchedule);
		return calendar;
	}
}
