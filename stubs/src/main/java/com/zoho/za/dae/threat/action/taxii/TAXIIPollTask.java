// Stand-in for the maker's analytics engine TAXII poll task (com.zoho.za.dae.threat.action.taxii): the
// scheduled task of a TAXII server; it queues a poll of each enabled feed of the server whose schedule
// fired (see ThreatManagementAPI.addPollTask).
package com.zoho.za.dae.threat.action.taxii;

import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.taxii.FeedStatus;

import java.util.HashMap;
import java.util.Iterator;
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
			long server = ((Number) serverId).longValue();
			criteria.clear();
			criteria.put("SERVER_ID", server);
			criteria.put("IS_FEED_ENABLED", true);
			Iterator feeds = DBManager.executeSELECTQuery("ThreatFeeds", new String[]{"FEEDS_ID", "SERVER_ID", "IS_FEED_ENABLED"}, DBManager.formCriteriaMap(criteria), null);
			while (feeds.hasNext()) {
				long feedId = ((Number) ((Row) feeds.next()).get("FEEDS_ID")).longValue();
				ThreatManagementAPI.updateFeedStatus(feedId, FeedStatus.POLL_WAITING.getValue());
				ThreatManagementAPI.addPollTask(server, feedId);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "TAXII poll not queued", e);
			throw new TaskExecutionException(e.getMessage());
		}
	}

	@Override
	public void stopTask() {
	}
}
