package com.calvodex.ela.server.common.schedule.config;

import java.util.Iterator;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.taskengine.Scheduler;

/**
 * A schedule of the task engine that runs one task: the Schedule row, the task (TaskEngine_Task,
 * found by its class or given by id) and the enabled task instance (Task_Input), plus the timing
 * row each kind of schedule adds. createSchedule stores them and has the task engine plan them.
 */
public abstract class ELABaseScheduleImpl {

	public enum UnitofTime {
		SECONDS, MINUTES, HOURS, DAYS
	}

	protected final String scheduleName;
	private final String className;
	private final String description;
	private final Long taskID;
	protected UnitofTime unitsOfTime = UnitofTime.MINUTES;
	private Object scheduleId = null;

	protected ELABaseScheduleImpl(String scheduleName, String className, String description) {
		this.scheduleName = scheduleName;
		this.className = className;
		this.description = description;
		this.taskID = null;
	}

	protected ELABaseScheduleImpl(String scheduleName, Long taskID) {
		this.scheduleName = scheduleName;
		this.className = null;
		this.description = null;
		this.taskID = taskID;
	}

	public void setUnitsOfTime(UnitofTime unitsOfTime) {
		this.unitsOfTime = unitsOfTime;
	}

	/**
	 * The timing row (Periodic or Calendar) of the schedule, for the given Schedule row.
	 */
	protected abstract Row getTimingRow(Row scheduleRow);

	/**
	 * Stores the schedule with its task instance and plans it; returns the stored rows.
	 */
	public DataObject createSchedule() throws DataAccessException {
		DataObject scheduleDO = new WritableDataObject();
		Row scheduleRow = new Row("Schedule");
		scheduleRow.set("SCHEDULE_NAME", scheduleName);
		scheduleDO.addRow(scheduleRow);
		scheduleDO.addRow(getTimingRow(scheduleRow));

		Row taskInput = new Row("Task_Input");
		taskInput.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		taskInput.set("TASK_ID", taskID != null ? taskID : getTaskID(scheduleDO));
		taskInput.set("ADMIN_STATUS", Scheduler.ENABLED);
		scheduleDO.addRow(taskInput);

		PersistenceDBUtil.getScheduler().updateSchedule(scheduleDO);
		this.scheduleId = scheduleRow.get("SCHEDULE_ID");
		return scheduleDO;
	}

	public Object getScheduleId() {
		return scheduleId;
	}

	/**
	 * The id of the task running the class, adding the task to the data object when there is none.
	 */
	private Object getTaskID(DataObject scheduleDO) throws DataAccessException {
		DataObject tasks = PersistenceDBUtil.getPersistence().get("TaskEngine_Task", new Criteria(Column.getColumn("TaskEngine_Task", "CLASS_NAME"), className, QueryConstants.EQUAL));
		Iterator<?> rows = tasks.getRows("TaskEngine_Task");
		if (rows.hasNext()) {
			return ((Row) rows.next()).get("TASK_ID");
		}
		Row task = new Row("TaskEngine_Task");
		task.set("TASK_NAME", className.substring(className.lastIndexOf('.') + 1));
		task.set("CLASS_NAME", className);
		task.set("DESCRIPTION", description);
		scheduleDO.addRow(task);
		return task.get("TASK_ID");
	}
}
