// Stand-in for the maker's shared framework: the text keys of incident activities, rows of
// ADSIncidentActivities (ACTIVITY_NAME, HEADER_KEY, MESSAGE_KEY), read once.
package com.calvodex.ads.fw.common.incident.data.repository;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class IncidentActivityRepository {

	private static final Logger LOGGER = Logger.getLogger(IncidentActivityRepository.class.getName());
	private static IncidentActivityRepository instance;
	private final Map<String, JSONObject> activities = new ConcurrentHashMap<>();

	private IncidentActivityRepository() {
		try {
			Iterator<?> it = DataAccess.get("ADSIncidentActivities", (Criteria) null).getRows("ADSIncidentActivities");
			while (it.hasNext()) {
				Row row = (Row) it.next();
				activities.put((String) row.get("ACTIVITY_NAME"), new JSONObject().put("HEADER_KEY", row.get("HEADER_KEY")).put("MESSAGE_KEY", row.get("MESSAGE_KEY")));
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read the incident activities", e);
		}
	}

	public static synchronized IncidentActivityRepository getInstance() {
		if (instance == null) {
			instance = new IncidentActivityRepository();
		}
		return instance;
	}

	/** HEADER_KEY and MESSAGE_KEY of the activity; the activity name as both when it is unknown. */
	public JSONObject getMessageKeyFromActivityName(String activityName) {
		JSONObject keys = activityName == null ? null : activities.get(activityName);
		return keys != null ? new JSONObject(keys.toString()) : new JSONObject().put("HEADER_KEY", activityName).put("MESSAGE_KEY", activityName);
	}
}
