// Stand-in for the maker's task engine (com.adventnet.taskengine): what the Scheduler hands a task
// for one run: the schedule's id, its rows (Task_Input, Schedule, Periodic or Calendar,
// TaskEngine_Task) and the time the run was due.
package com.adventnet.taskengine;

import com.adventnet.persistence.DataObject;

public class TaskContext {

	private final Long scheduleID;
	private final Long instanceID;
	private final DataObject taskInputDO;
	private final long actualScheduleTime;

	public TaskContext(Long scheduleID, Long instanceID, DataObject taskInputDO, long actualScheduleTime) {
		this.scheduleID = scheduleID;
		this.instanceID = instanceID;
		this.taskInputDO = taskInputDO;
		this.actualScheduleTime = actualScheduleTime;
	}

	public Long getScheduleID() {
		return scheduleID;
	}

	/** The id of the schedule this run belongs to (the same as getScheduleID()). */
	public Long getID() {
		return scheduleID;
	}

	public DataObject getTaskInputDO() {
		return taskInputDO;
	}

	/** The time in milliseconds at which this run was due. */
	public long getActualScheduleTime() {
		return actualScheduleTime;
	}
}
