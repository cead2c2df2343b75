package com.calvodex.ela.server.common.schedule.config;

import java.sql.Timestamp;
import java.util.Date;

import com.adventnet.persistence.Row;

/**
 * A schedule that runs every TIME_PERIOD units from its start (now unless set).
 */
public class PeriodicScheduleImpl extends ELABaseScheduleImpl {

	private Long timePeriod = null;
	private Date startDate = null;

	public PeriodicScheduleImpl(String scheduleName, String className, String description) {
		super(scheduleName, className, description);
	}

	public PeriodicScheduleImpl(String scheduleName, Long taskID) {
		super(scheduleName, taskID);
	}

	public void setTimePeriod(long timePeriod) {
		this.timePeriod = timePeriod;
	}

	public void setTimePeriod(Long timePeriod) {
		this.timePeriod = timePeriod;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	protected Row getTimingRow(Row scheduleRow) {
		Row periodic = new Row("Periodic");
		periodic.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		periodic.set("START_DATE", new Timestamp(startDate != null ? startDate.getTime() : System.currentTimeMillis()));
		periodic.set("TIME_PERIOD", timePeriod);
		periodic.set("UNIT_OF_TIME", unitsOfTime.name());
		return periodic;
	}
}
