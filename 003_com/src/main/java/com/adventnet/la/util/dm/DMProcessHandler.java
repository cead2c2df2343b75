package com.adventnet.la.util.dm;

import java.sql.Statement;

/**
 * A process of a data management task; it gets the configurations before it runs.
 */
public abstract class DMProcessHandler {

	protected DMProcessConfig processConfig;
	protected DMTaskConfig dmTaskConfig;
	protected DMTask dmTask;

	public void setConfig(DMProcessConfig config, DMTaskConfig taskConfig, DMTask task) {
		this.processConfig = config;
		this.dmTaskConfig = taskConfig;
		this.dmTask = task;
	}

	public abstract void executeProcess(Statement statement) throws Exception;
}
