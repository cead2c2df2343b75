package com.adventnet.la.util.dm;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the processes of a data management task one after the other; a failing process is
 * logged and the next one still runs.
 */
public class DMTask {

	private static final Logger LOGGER = Logger.getLogger(DMTask.class.getName());
	private final DMTaskConfig taskConfig;
	private final List<DMProcessConfig> processes;

	public DMTask(DMTaskConfig taskConfig, List<DMProcessConfig> processes) {
		this.taskConfig = taskConfig;
		this.processes = new ArrayList<DMProcessConfig>(processes);
	}

	public void run(Statement statement) {
		for (DMProcessConfig process : processes) {
			try {
				DMProcessHandler handler = (DMProcessHandler) Class.forName(process.getClassName()).getDeclaredConstructor().newInstance();
				handler.setConfig(process, taskConfig, this);
				handler.executeProcess(statement);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Data management process " + process.getName() + " of " + taskConfig.getName() + " failed", e);
			}
		}
	}
}
