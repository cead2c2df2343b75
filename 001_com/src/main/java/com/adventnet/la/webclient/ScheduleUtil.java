package com.adventnet.la.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores the schedule of a report from its form: the task (TaskDetails), its schedule (Schedule,
 * TaskToScheduleMap, Calendar with the time of day in seconds) and its run (Task_Input, with the
 * next run time, and ReportTaskInput of the report).
 */
public class ScheduleUtil {

	private static final Logger LOGGER = Logger.getLogger(ScheduleUtil.class.getName());

	private static final int ENABLED = 3;

	/** Adds the schedule named by the form's task name; a task of that name must not exist yet. */
	public void execute(AddScheduleForm form, String reportID) throws Exception {
		String taskName = form.getTaskName();
		Long reportId = Long.valueOf(reportID);
		Persistence persistence = PersistenceDBUtil.getPersistence();
		if (!persistence.get("TaskDetails", equal("TaskDetails", "TASKNAME", taskName)).isEmpty()) {
			throw new Exception("A schedule named " + taskName + " exists already");
		}
		persistence.delete("TaskToScheduleMap", equal("TaskToScheduleMap", "TASKNAME", taskName));
		persistence.delete("Schedule", equal("Schedule", "SCHEDULE_NAME", taskName));

		String type = form.getTaskType() == null ? "Once" : form.getTaskType();
		Calendar next = getNextRun(type, form);

		DataObject scheduleDO = persistence.constructDataObject();
		Row schedule = new Row("Schedule");
		schedule.set("SCHEDULE_NAME", taskName);
		scheduleDO.addRow(schedule);
		persistence.add(scheduleDO);
		Long scheduleId = (Long) schedule.get("SCHEDULE_ID");

		DataObject dobj = persistence.constructDataObject();
		Row task = new Row("TaskDetails");
		task.set("TASKNAME", taskName);
		task.set("TYPE", type);
		task.set("REPORTID", reportId);
		task.set("REPORT_CRITERIA", form.getReportCriteria() == null ? "1" : form.getReportCriteria());
		task.set("DETAILS", type + " at " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(next.getTime()));
		dobj.addRow(task);

		Row map = new Row("TaskToScheduleMap");
		map.set("TASKNAME", taskName);
		map.set("SCHEDULENAME", taskName);
		dobj.addRow(map);

		Row calendar = new Row("Calendar");
		calendar.set("SCHEDULE_ID", scheduleId);
		calendar.set("REPEAT_FREQUENCY", type.toLowerCase());
		calendar.set("UNIT_OF_TIME", "seconds");
		calendar.set("TIME_OF_DAY", (long) (next.get(Calendar.HOUR_OF_DAY) * 3600 + next.get(Calendar.MINUTE) * 60));
		calendar.set("SKIP_MISSED_SCHEDULE", Boolean.TRUE);
		if ("Weekly".equalsIgnoreCase(type)) {
			calendar.set("DAY_OF_WEEK", (long) next.get(Calendar.DAY_OF_WEEK));
		} else if ("Monthly".equalsIgnoreCase(type)) {
			calendar.set("DATE_OF_MONTH", (long) next.get(Calendar.DAY_OF_MONTH));
		}
		dobj.addRow(calendar);
		persistence.add(dobj);

		DataObject runDO = persistence.constructDataObject();
		Row taskInput = new Row("Task_Input");
		taskInput.set("SCHEDULE_ID", scheduleId);
		taskInput.set("SCHEDULE_TIME", new Timestamp(next.getTimeInMillis()));
		taskInput.set("ADMIN_STATUS", ENABLED);
		runDO.addRow(taskInput);
		persistence.add(runDO);

		persistence.delete("ReportTaskInput", equal("ReportTaskInput", "REPORTID", reportId));
		DataObject reportDO = persistence.constructDataObject();
		Row reportTask = new Row("ReportTaskInput");
		reportTask.set("INSTANCE_ID", taskInput.get("INSTANCE_ID"));
		reportTask.set("REPORTID", reportId);
		reportDO.addRow(reportTask);
		persistence.add(reportDO);
		LOGGER.log(Level.FINER, "Schedule {0} of report {1}: {2} from {3}", new Object[] {taskName, reportID, type, next.getTime()});
	}

	/** The first run: the form's time (today, or the given day), moved on by periods while it is past. */
	private static Calendar getNextRun(String type, AddScheduleForm form) throws ParseException {
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		String time = form.getScheduleTime();
		if ("Once".equalsIgnoreCase(type)) {
			if (time != null) {
				next.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.trim()));
			}
			return next;
		}
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (time != null) {
			next.setTime(new SimpleDateFormat("HH:mm").parse(time.trim()));
			next.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		}
		int field = Calendar.DAY_OF_MONTH;
		if ("Hourly".equalsIgnoreCase(type)) {
			next.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			field = Calendar.HOUR_OF_DAY;
		} else if ("Weekly".equalsIgnoreCase(type)) {
			if (form.getDayOfWeek() != null) {
				next.set(Calendar.DAY_OF_WEEK, Integer.parseInt(form.getDayOfWeek().trim()));
			}
			field = Calendar.WEEK_OF_YEAR;
		} else if ("Monthly".equalsIgnoreCase(type)) {
			if (form.getDateOfMonth() != null) {
				next.set(Calendar.DAY_OF_MONTH, Integer.parseInt(form.getDateOfMonth().trim()));
			}
			field = Calendar.MONTH;
		}
		while (next.before(now)) {
			next.add(field, 1);
		}
		return next;
	}

	private static Criteria equal(String table, String column, Object value) {
		return new Criteria(new Column(table, column), value, QueryConstants.EQUAL);
	}
}
