/*
 * Holds the task ID of a JDK API collection task; only code in this package can create it, and the
 * ID is fixed once constructed.
 */
package com.calvodex.ela.server.logcollection.logstore.jdkapi;

public class JDKAPIInfo {

	private Long taskID = null;

	JDKAPIInfo(Long taskID) {
		setTaskID(taskID);
	}

	public Long getTaskID() {
		return taskID;
	}

	private void setTaskID(Long taskID) {
		this.taskID = taskID;
	}

}
