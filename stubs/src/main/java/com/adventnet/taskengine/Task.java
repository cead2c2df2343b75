// Stand-in for the maker's task engine (com.adventnet.taskengine): the contract of a class that
// the Scheduler runs, once or on its schedule.
package com.adventnet.taskengine;

public interface Task {

	void executeTask(TaskContext taskContext) throws TaskExecutionException;

	void stopTask() throws TaskExecutionException;
}
