// Stand-in for the maker's analytics engine TAXII poll task (com.zoho.za.dae.threat.action.taxii): the
// scheduled task of a TAXII server; it queues a poll of each enabled feed of the server whose schedule
// fired (see ThreatManagementAPI.addPollTasks).
package com.zoho.za.dae.threat.action.taxii;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.threat.ThreatManagementAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TAXIIPollTask implements Task {
	private static final Logger LOGGER = Logger.getLogger(TAXIIPollTask.class.getName());

	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		try {
			Map<String, Object> criteria = new HashMap<>();
			criteria.put("SCHEDULE_ID", taskContext.getScheduleID());
			Object serverId = DBManager.getSingleResult("ThreatServers", new String[]{"ID", "SCHEDULE_ID"}, DBManager.formCriteriaMap(criteria), null, "ID");
			if (serverId == null || !ThreatManagementAPI.getEnabledServerIds().contains(((Number) serverId).longValue())) {
				return;
			}
			ThreatManagementAPI.addPollTasks(((Number) serverId).longValue());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "TAXII poll not queued", e);
			throw new TaskExecutionException(e.getMessage());
		}
	}

	@Override
	public void stopTask() {
	}
}
