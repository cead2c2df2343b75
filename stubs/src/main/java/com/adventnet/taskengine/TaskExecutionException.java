// Stand-in for the maker's task engine (com.adventnet.taskengine): the failure of one task run.
package com.adventnet.taskengine;

public class TaskExecutionException extends Exception {

	public TaskExecutionException() {
		super();
	}

	public TaskExecutionException(String message) {
		super(message);
	}

	public TaskExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
